/*
 * Movie search on TMDB. Each search builds a client and fetches the configuration to learn the
 * image base URL. It then asks for the first page of title matches and turns each match into a
 * release through toRelease. Subclasses override toRelease to produce another result type.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.widget.ProgressBar;

import com.obvevik.remindmeapp.fragments.SearchFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.uwetrottmann.tmdb.Tmdb;
import com.uwetrottmann.tmdb.entities.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches TMDB's movies by title.
 */
public class SearchMoviesTask extends SearchReleasesTask {
    /**
     * Size segment placed between the image base URL and a poster path.
     */
    protected static final String POSTER_SIZE = "w342";
    /**
     * Size segment placed between the image base URL and a backdrop path.
     */
    protected static final String BACKDROP_SIZE = "original";

    public SearchMoviesTask(String query, Activity currActivity, SearchFragment searchFragment, ProgressBar progressBar) {
        super(query, currActivity, searchFragment, progressBar);
    }

    @Override
    protected List<Release> search() {
        Tmdb tmdb = new Tmdb();
        tmdb.setApiKey("YOUR_TMDB_API_KEY");
        // An extra request made before the search; its base URL prefixes every image URL built
        // below.
        String imageBase = tmdb.configurationService().configuration().images.base_url;

        List<Release> releaseList = new ArrayList<>();
        // Only page 1 of the results is requested.
        for (Movie m : tmdb.searchService().movie(query, 1, null, false, null, null, null).results) {
            releaseList.add(toRelease(m, imageBase));
        }
        return releaseList;
    }

    /**
     * Image URLs are built as GetMovieDetailsTask builds them: base + size + path.
     */
    protected Release toRelease(Movie m, String imageBase) {
        com.obvevik.remindmeapp.releaseTypes.Movie movie =
                new com.obvevik.remindmeapp.releaseTypes.Movie(m.title, m.release_date,
                        imageBase + POSTER_SIZE + m.poster_path, String.valueOf(m.id),
                        imageBase + BACKDROP_SIZE + m.backdrop_path, m.overview);
        // Stores base plus poster size on the movie, for example "Bw342" for base B.
        movie.setImageBasePath(imageBase + POSTER_SIZE);
        return movie;
    }
}
