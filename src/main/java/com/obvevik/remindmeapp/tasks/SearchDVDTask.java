/*
 * DVD search that reuses SearchMoviesTask's TMDB flow and overrides only toRelease, so each movie
 * becomes a DVD.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.widget.ProgressBar;

import com.obvevik.remindmeapp.fragments.SearchFragment;
import com.obvevik.remindmeapp.releaseTypes.DVD;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.uwetrottmann.tmdb.entities.Movie;

/**
 * Searches TMDB's movies by title, as DVD/BluRay releases.
 */
public class SearchDVDTask extends SearchMoviesTask {

    public SearchDVDTask(String query, Activity currActivity, SearchFragment searchFragment, ProgressBar progressBar) {
        super(query, currActivity, searchFragment, progressBar);
    }

    @Override
    protected Release toRelease(Movie m, String imageBase) {
        // Image URLs join base, size and path: base B, "w342" and "/p.jpg" give "Bw342/p.jpg".
        // Unlike the movie version, this one sets no image base path.
        return new DVD(m.title, m.release_date, imageBase + POSTER_SIZE + m.poster_path,
                String.valueOf(m.id), imageBase + BACKDROP_SIZE + m.backdrop_path, m.overview);
    }
}
