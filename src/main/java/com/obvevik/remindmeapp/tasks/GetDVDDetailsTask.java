/*
 * Looks up a release on TMDB by its title and, for each matching search result, fills in the
 * release's TMDB id, a trailer URL, a list of similar movies and the cast. The work runs in
 * doInBackground, and the inherited onPostExecute from GetReleaseDetailsTask then shows the
 * trailer button and hands the lists to the activity. The result is false only when there is no
 * network, so a caller cannot tell a found movie from an empty or failed search.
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
import com.uwetrottmann.tmdb.entities.MovieResultsPage;
import com.uwetrottmann.tmdb.entities.Videos;
import com.uwetrottmann.tmdb.services.MoviesService;

import retrofit.RetrofitError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Asynch task to get additional DVD details from TMDB.
 */
public class GetDVDDetailsTask extends GetReleaseDetailsTask {

    public GetDVDDetailsTask(Release movieToGet, ReleaseDetailsActivity currActivity) {
        super(movieToGet, currActivity);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Without an active or connecting network the method returns false before any request,
        // leaving the release unchanged.
        ConnectivityManager cm =
                (ConnectivityManager)currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if(!isConnected)
            return false;

        Tmdb tmdb = new Tmdb();
        tmdb.setApiKey("YOUR_TMDB_API_KEY");
        MoviesService movieService = tmdb.moviesService();

        final Calendar cal = Calendar.getInstance();
        cal.setTime(releaseToGet.getReleaseDate());
        final int year = cal.get(Calendar.YEAR);
        // A failed request ends the lookup, keeping what was set before it.
        try {
            // Only the first results page of the title search is examined, so a matching movie
            // ranked beyond it is never found.
            MovieResultsPage movieResultsPage = tmdb.searchService().movie(
                           releaseToGet.getTitle(), 1, null,
                            true, null,null, null);

            // A result counts only when its title equals the release's title, ignoring case. If
            // several match, each later one overwrites the id and both lists, and also the trailer
            // when it has one.
            for(com.uwetrottmann.tmdb.entities.Movie m : movieResultsPage.results) {
                if(m.title.equalsIgnoreCase(releaseToGet.getTitle())) {
                    releaseToGet.setIdNum(m.id);
                    // Only the first video is considered, and only when its site string contains
                    // "YouTube"; its key is appended to the watch URL prefix.
                    Videos videos = movieService.videos(releaseToGet.getIdNum(), null);
                    if(videos.results != null && !videos.results.isEmpty() &&
                            videos.results.get(0).site.contains("YouTube"))
                        releaseToGet.setVideoURL("https://www.youtube.com/watch?v=" + videos.results.get(0).key);

                    // Every poster, backdrop and profile URL below is the configuration's base
                    // URL, then a size name from the base class, then the item's path, e.g. base +
                    // "w342" + poster_path.
                    final Configuration.ImagesConfiguration config = tmdb.configurationService().configuration().images;
                    final String imageBase = config.base_url;

                    MovieResultsPage resultsPage =
                            movieService.similar(releaseToGet.getIdNum(), null, null);
                    final List<Release> movieList = new ArrayList<>();
                    for (com.uwetrottmann.tmdb.entities.Movie movie : resultsPage.results) {
                        final com.obvevik.remindmeapp.releaseTypes.Movie newMovie =
                                new com.obvevik.remindmeapp.releaseTypes.Movie(movie.title,
                                        movie.release_date, imageBase + posterSize +
                                        movie.poster_path, String.valueOf(movie.id),
                                        imageBase + backDropSize + movie.backdrop_path, movie.overview);
                        newMovie.setImageBasePath(imageBase + posterSize);
                        movieList.add(newMovie);
                    }
                    releaseToGet.setSimilarList(movieList);

                    Credits credits =
                            movieService.credits(releaseToGet.getIdNum());
                    List<Person> castList = new ArrayList<>();
                    // Each cast entry's page URL is MOVIEDB_PERSON_BASE plus the numeric person
                    // id, while the credit_id, not the person id, is passed as the last value.
                    for(CastMember c : credits.cast) {
                        final String imagePath = imageBase + personSize + c.profile_path;
                        final String url = MOVIEDB_PERSON_BASE + c.id;
                        final Person p = new Person(imagePath, c.name,url,c.credit_id);
                        castList.add(p);
                    }
                    releaseToGet.setPersonList(castList);
                }
            }
        } catch (RetrofitError e) {
        }



        // True here means only that a network was present; it is also returned after a failed
        // request or when nothing matched.
        return true;
    }
}
