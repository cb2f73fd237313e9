/*
 * TV search on Trakt: asks for shows matching the title, first page only with at most 20 results.
 * Each show becomes a TVShow with its poster, fanart, Trakt id and overview. A show's date is its
 * first airing, or null when that is unknown.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.widget.ProgressBar;

import com.obvevik.remindmeapp.fragments.SearchFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.TVShow;
import com.uwetrottmann.trakt.v2.TraktV2;
import com.uwetrottmann.trakt.v2.entities.SearchResult;
import com.uwetrottmann.trakt.v2.entities.Show;
import com.uwetrottmann.trakt.v2.enums.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches Trakt's shows by title; a show's date is its first airing.
 */
public class SearchTVTask extends SearchReleasesTask {
    /**
     * One client shared by all instances of this task; the key is set on it again before each
     * search.
     */
    private static final TraktV2 trakt = new TraktV2();

    public SearchTVTask(String query, Activity currActivity, SearchFragment searchFragment, ProgressBar progressBar) {
        super(query, currActivity, searchFragment, progressBar);
    }

    @Override
    protected List<Release> search() {
        List<Release> releaseList = new ArrayList<>();
        for (SearchResult result : trakt.setApiKey("YOUR_TRAKT_API_KEY").search().textQuery(query, Type.SHOW, null, 1, 20)) {
            Show show = result.show;
            // A null first_aired stays null; otherwise it is converted with toDate.
            releaseList.add(new TVShow(show.title, show.first_aired == null ? null : show.first_aired.toDate(),
                    show.images.poster.medium, String.valueOf(show.ids.trakt), show.images.fanart.full, show.overview));
        }
        return releaseList;
    }
}
