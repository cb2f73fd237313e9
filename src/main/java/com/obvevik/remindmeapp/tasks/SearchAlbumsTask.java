/*
 * Album search: queries iTunes through AlbumClient and turns each result into an Album with its
 * title, date, artwork, store link and artist. The connectivity check, error handling and delivery
 * to the search screen come from SearchReleasesTask.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.widget.ProgressBar;

import com.obvevik.remindmeapp.fragments.SearchFragment;
import com.obvevik.remindmeapp.releaseTypes.Album;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.retrofit.AlbumClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches iTunes' albums by name or artist.
 */
public class SearchAlbumsTask extends SearchReleasesTask {

    public SearchAlbumsTask(String query, Activity currActivity, SearchFragment searchFragment, ProgressBar progressBar) {
        super(query, currActivity, searchFragment, progressBar);
    }

    @Override
    protected List<Release> search() {
        List<Release> releaseList = new ArrayList<>();
        // A RetrofitError from this call reaches the base task, which then hands an empty list to
        // the screen.
        for (AlbumClient.AlbumResult a : AlbumClient.instance().searchAlbums(query).results) {
            // The date's "yyyy-MM-dd" head is read; the time after it is left out.
            releaseList.add(new Album(a.collectionName, GetUpcomingHelper.formatDate(a.releaseDate),
                    a.artworkUrl100, a.collectionViewUrl, a.artistName));
        }
        return releaseList;
    }
}
