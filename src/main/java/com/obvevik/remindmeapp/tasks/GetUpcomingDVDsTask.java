/*
 * Downloads upcoming DVD releases one calendar month at a time for monthLookAhead months, stores
 * them as JSON in the app's files dir, then starts ReadDVDListFromFileTask to load that file.
 * onPreExecute shows a horizontal progress dialog, and retrieveListFromAPI advances it once per
 * month. doInBackground returns false when there is no network. Otherwise it deletes the old file,
 * collects releases into a set and serializes them with Gson. onPostExecute starts the reader task
 * on either result, so without a network the file saved last time is what gets shown.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.releaseTypes.DVD;
import com.obvevik.remindmeapp.retrofit.dvd.DVDClient;
import com.obvevik.remindmeapp.retrofit.dvd.DatesItem;
import com.obvevik.remindmeapp.retrofit.dvd.Release;
import com.obvevik.remindmeapp.retrofit.dvd.ReleasesItem;
import com.obvevik.remindmeapp.retrofit.dvd.UpcomingDVDResponse;
import com.uwetrottmann.trakt.v2.TraktV2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The type Get upcoming dv ds task.
 */
public class GetUpcomingDVDsTask extends GetUpcomingReleaseTask {

	/**
	 * Static and shared by all instances; in this class it is only reached through getTrakt.
	 */
	private static final TraktV2 trakt = new TraktV2();

	/**
	 * Instantiates a new Get upcoming dv ds task.
	 *
	 *  @param activity the activity
	 */
	public GetUpcomingDVDsTask(Activity activity) {
		// Needed before execute: doInBackground and the file helpers read files and system
		// services through this activity.
		currActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setTitle("Downloading DVD Data...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean isConnectedToNetowrk) {
		super.onPostExecute(isConnectedToNetowrk);

		new ReadDVDListFromFileTask(currActivity).execute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
        boolean isConnected = false;
        ConnectivityManager cm =
                (ConnectivityManager)currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            isConnected = true;
        }

        if(!isConnected) {
            return false;
        } else {

            // The file is removed before any request is made, so if every monthly request fails,
            // the file written afterwards holds an empty JSON array.
            File dir = currActivity.getFilesDir();
            File file = new File(dir, Constants.DVD_JSON_FILENAME);
            if(file.exists()) {
                file.delete();
            }

            List<DVD> movieList = retrieveListFromAPI();
            serializeListIntoFile(movieList);
            return true;
        }
	}

	private void serializeListIntoFile(List<DVD> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		saveJsonToFile(json);
	}

	private List<DVD> retrieveListFromAPI() {
		// A set keeps one entry for releases that DVD's equals and hashCode treat as the same,
		// such as a title listed in two months; the returned list does not keep the order the
		// releases arrived in.
		Set<DVD> dvdSet = new HashSet<>();
        Date currentDate = new Date();
        progressDialog.setMax(monthLookAhead);
        // Each pass moves the current date forward by i months, so with a look-ahead of 3 it asks
        // for this month, next month and the one after. Progress is set before each call, so the
        // bar shows at most monthLookAhead minus one.
        for(int i = 0; i < monthLookAhead; ++i) {

        	Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            cal.add(Calendar.MONTH, i);
            progressDialog.setProgress(i);
        	getDVDsForMonthOfDate(dvdSet, cal.getTime());
        }
		return new ArrayList<>(dvdSet);

	}

	private void getDVDsForMonthOfDate(Set<DVD> dvdSet, Date dateInMonth) {
		DVDClient dvdClient = DVDClient.Factory.create();
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateInMonth);
			// Calendar.MONTH counts from zero, hence the +1: May is sent as "5". Year and month
			// are passed as plain strings.
			UpcomingDVDResponse dvdResponse = dvdClient.getDVDs("YOUR_DVD_API_KEY", cal.get(Calendar.YEAR) + "",( cal.get(Calendar.MONTH )+ 1) + "").execute().body();
			// A null body, such as from an error response, or a response with no data adds nothing
			// for that month.
			if(dvdResponse != null && dvdResponse.getData() != null) {
				for (DatesItem item : dvdResponse.getData().getDates()) {
					Date releaseDate = formatDate(item.getDate().getDate());
					for (ReleasesItem releaseItem : item.getDate().getReleases()) {
						Release release = releaseItem.getRelease();
						// Every release listed under a date gets that date's parsed value and its
						// image; the last two constructor arguments are always null here.
						dvdSet.add(new DVD(release.getName(), releaseDate, release.getImage(), release.getName(),null,null));
					}
				}
			}
		} catch (IOException e) {
			// A failed request is printed and only that month is skipped; the loop goes on with
			// the remaining months.
			e.printStackTrace();
		}

	}

    private Date formatDate(String dateString) {
        // Everything from the first "(" onward is dropped before parsing. Day and month names are
        // read in English, as the service writes them.
        String date = dateString.split("\\(")[0];

        DateFormat df = new SimpleDateFormat("EEEE MMMM dd, yyyy", Locale.US);
        Date theDate = new Date();  // fallback if parsing fails

        // parse reads from the start of the string and ignores the rest, so the space left before
        // the cut-off "(" causes no failure; if parsing fails, the current time is kept.
        try {
            theDate = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return theDate;
    }

	private void saveJsonToFile(String toSave) {
		File dir = currActivity.getFilesDir();
		String filename = Constants.DVD_JSON_FILENAME;
		File file = new File(dir, filename);
		if(file.exists()) {
			file.delete();
		}
		// Because the old file was deleted just before, MODE_APPEND writes into an empty file;
		// try-with-resources closes the stream, and getBytes uses the platform's default charset.
		try (FileOutputStream outputStream = currActivity.openFileOutput(filename, Context.MODE_APPEND)) {
			outputStream.write(toSave.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gets trakt.
	 *
	 * @return the trakt
	 */
	protected final TraktV2 getTrakt() {
		return trakt;
	}
}
