/*
 * Fetches the full summary and cast of one TV show from Trakt on a background thread and writes
 * the results into the release it was given. doInBackground first checks for an active network and
 * returns false with nothing changed if there is none. Otherwise it makes two calls keyed by the
 * release's id number. It turns each cast member into a TVPerson with headshot, name, profile link
 * and Trakt id, and hands that list to the release. It also sets the video URL when the show has a
 * trailer.
 */
package com.obvevik.remindmeapp.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.releaseTypes.Person;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.TVPerson;
import com.uwetrottmann.trakt.v2.TraktV2;
import com.uwetrottmann.trakt.v2.entities.CastMember;
import com.uwetrottmann.trakt.v2.entities.Credits;
import com.uwetrottmann.trakt.v2.entities.Show;
import com.uwetrottmann.trakt.v2.enums.Extended;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Get tv show details task.
 */
public class GetTVShowDetailsTask extends GetReleaseDetailsTask{
    /**
     * A profile link is this prefix followed by the person's slug from Trakt.
     */
    private static final String TRAKT_PEOPLE_BASE = "https://trakt.tv/people/";
	/**
	 * Static, so every task instance shares one client; setApiKey is called on it before each
	 * request.
	 */
	private static final TraktV2 trakt = new TraktV2();

	/**
	 * Instantiates a new Get tv show details task.
	 *
	 * @param movieToGet  the movie to get
	 * @param currActivity the curr activity
	 */
	public GetTVShowDetailsTask(Release movieToGet, ReleaseDetailsActivity currActivity) {
		super(movieToGet, currActivity);
	}

	/**
	 * Make the web call to retrive more info about the show in the background
	 * @param params
	 * @return True is the data was retrieved, false otherwise
	 */
	@Override
	protected Boolean doInBackground(Void... params) {
        boolean isConnected = false;
        ConnectivityManager cm =
                (ConnectivityManager)currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why the
        // null check comes first.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isConnected = true;
        }

        if(!isConnected) {
            return false;
        } else {
            // The numeric id becomes a string by concatenation with an empty string; Extended.FULL
            // asks for the full summary, which is where the trailer field comes from.
            Show detailedShow = trakt.setApiKey("YOUR_TRAKT_API_KEY")
                    .shows()
                    .summary(releaseToGet.getIdNum() + "", Extended.FULL);

            Credits credits = trakt.setApiKey("YOUR_TRAKT_API_KEY")
                    .shows()
                    .people(releaseToGet.getIdNum() + "");
            // The list is built fresh each run, so a show with no cast members ends with an empty
            // person list.
            List<Person> castList = new ArrayList<>();
            for(CastMember c : credits.cast) {
                // Defaults to an empty path when Trakt gives no images or no headshot, so TVPerson
                // always receives a non-null string.
                String imagePath = "";
                if(c.person.images != null && c.person.images.headshot != null) {
                    imagePath = c.person.images.headshot.medium;
                }
                String url = TRAKT_PEOPLE_BASE + c.person.ids.slug;
                Person p = new TVPerson(imagePath, c.person.name, url, c.person.ids.trakt + "");
                castList.add(p);
            }
            releaseToGet.setPersonList(castList);

            // A null or empty trailer leaves the release's video URL as it was.
            if(detailedShow.trailer != null && !detailedShow.trailer.isEmpty()) {
                releaseToGet.setVideoURL(detailedShow.trailer);
            }
            return true;
        }
	}
}
