package com.obvevik.remindmeapp.tasks;

import android.os.AsyncTask;

import com.obvevik.remindmeapp.releaseTypes.TVShow;
import com.uwetrottmann.trakt.v2.TraktV2;
import java.lang.reflect.UndeclaredThrowableException;

public class GetTVShowReleaseDateTask extends AsyncTask<TVShow, Void, Void> {

	private static final String TEST_START_DATE = "2014-09-01"; //yyyy-MM-dd
	private static final int TEST_DAYS = 7; 
	private static final TraktV2 trakt = new TraktV2();
	
	public static final String API_KEY = "YOUR_TRAKT_API_KEY";
	public static final String TEST_ACCESS_TOKEN = "YOUR_TRAKT_ACCESS_TOKEN";
	
	@Override
	protected Void doInBackground(TVShow... params) {

		// The access token is cleared for this calendar call and set again afterwards, so the call
		// runs with the API key alone. An unauthorized response is ignored: seasonPremieres does not
		// declare the library's OAuthUnauthorizedException, so it arrives wrapped in this exception.
		getTrakt().setAccessToken(null);

		try {
			getTrakt().setApiKey(API_KEY)
							   .calendars()
						       .seasonPremieres(TEST_START_DATE, TEST_DAYS);
		} catch (UndeclaredThrowableException ignored) {
			// that's expected
		}

		getTrakt().setAccessToken(TEST_ACCESS_TOKEN);
		return null;
	}
	
	protected final TraktV2 getTrakt() {
		return trakt;
	}
}
