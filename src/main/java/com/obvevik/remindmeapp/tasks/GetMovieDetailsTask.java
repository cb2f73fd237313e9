/*
 * Uses the release's existing TMDB id to fetch similar movies, the cast and a trailer, storing
 * each on the release in that order. All three requests share one try block that swallows any
 * exception, so a failure keeps what was set before it and skips the rest; a failed credits
 * request, for instance, leaves no trailer either. The inherited onPostExecute then shows the
 * trailer button and hands both lists to the activity.
 */
package com.obvevik.remindmeapp.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.releaseTypes.Person;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.uwetrottmann.tmdb.Tmdb;
import com.uwetrottmann.tmdb.entities.CastMember;
import com.uwetrottmann.tmdb.entities.Configuration;
import com.uwetrottmann.tmdb.entities.Credits;
import com.uwetrottmann.tmdb.entities.Movie;
import com.uwetrottmann.tmdb.entities.MovieResultsPage;
import com.uwetrottmann.tmdb.entities.Videos;
import com.uwetrottmann.tmdb.services.MoviesService;

import java.util.ArrayList;
import java.util.List;

/**
 * Asynch task to get additional movie details from TMDB.
 */
public class GetMovieDetailsTask extends GetReleaseDetailsTask {

    public GetMovieDetailsTask(Release movieToGet,
                               ReleaseDetailsActivity currActivity) {
        super(movieToGet, currActivity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConnectivityManager cm =
                (ConnectivityManager)currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if(!isConnected)
            return false;

        // A new client is created for each run.
        Tmdb tmdb = new Tmdb();
        tmdb.setApiKey("YOUR_TMDB_API_KEY");
        MoviesService movieService = tmdb.moviesService();

        try {
            // The configuration's base URL is joined with the size names from the base class to
            // build every image URL, e.g. base + "w185" + profile_path for a cast photo.
            final Configuration.ImagesConfiguration config = tmdb.configurationService().configuration().images;
            final String imageBase = config.base_url;

            MovieResultsPage resultsPage =
                    movieService.similar(releaseToGet.getIdNum(), null, null);
            final List<Release> movieList = new ArrayList<>();
            for (Movie m : resultsPage.results) {
                final com.obvevik.remindmeapp.releaseTypes.Movie newMovie =
                        new com.obvevik.remindmeapp.releaseTypes.Movie(m.title,
                                m.release_date, imageBase + posterSize +
                                m.poster_path, String.valueOf(m.id),
                                imageBase + backDropSize + m.backdrop_path, m.overview);
                // Similar movies take the release's own image base path, not one built from this
                // configuration as GetDVDDetailsTask does.
                newMovie.setImageBasePath(releaseToGet.getImageBasePath());
                movieList.add(newMovie);
            }
            releaseToGet.setSimilarList(movieList);

            Credits credits =
                    movieService.credits(releaseToGet.getIdNum());
            List<Person> castList = new ArrayList<>();
            // Each cast member's page URL is MOVIEDB_PERSON_BASE plus the person id, and the
            // credit_id is passed as the last value.
            for (CastMember c : credits.cast) {
                final String imagePath = imageBase + personSize + c.profile_path;
                final String url = MOVIEDB_PERSON_BASE + c.id;
                final Person p = new Person(imagePath, c.name, url, c.credit_id);
                castList.add(p);
            }
            releaseToGet.setPersonList(castList);
            Videos videos = movieService.videos(releaseToGet.getIdNum(), null);
            // Only the first video counts, and only when its site contains "YouTube".
            if (videos.results != null && !videos.results.isEmpty() &&
                    videos.results.get(0).site.contains("YouTube"))
                releaseToGet.setVideoURL("https://www.youtube.com/watch?v=" + videos.results.get(0).key);
        }
        catch(Exception e) {

        }

        // True only means that a network was present; it is returned even after a failure.
        return true;
    }
}
