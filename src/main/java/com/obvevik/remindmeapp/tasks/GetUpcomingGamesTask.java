/*
 * Downloads upcoming game releases from Giant Bomb for the window between now and monthLookAhead
 * months ahead, page by page. It converts them to Game objects, saves them as JSON and then starts
 * ReadGameListFromFileTask to read the file back. onPreExecute shows a horizontal progress dialog,
 * and retrieveListFromAPI sets its maximum and advances it. doInBackground checks the network,
 * fetches, and replaces the saved file only after the fetch succeeds. Each release date comes
 * either from a full timestamp or is built from the expected year, month and optional day;
 * releases with neither are dropped.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.retrofit.GBReleases;
import com.obvevik.remindmeapp.retrofit.GiantBombUpcomingResponse;
import com.obvevik.remindmeapp.retrofit.GiantbombClient;
import com.obvevik.remindmeapp.util.GamePlatform;

import retrofit.RetrofitError;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The type Get upcoming games task.
 */
public class GetUpcomingGamesTask extends GetUpcomingReleaseTask {
	/**
	 * Static, so the list is shared by every instance of the task; 9 is only the starting
	 * capacity.
	 */
	private static final List<GamePlatform> platformList = new ArrayList<>(9);

	/**
	 * Instantiates a new Get upcoming games task.
	 *
	 *  @param activity the activity
	 */
	public GetUpcomingGamesTask(Activity activity) {
		currActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setTitle("Downloading Game Data...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
		platformList.add(new GamePlatform("ps4", "PS4"));
		platformList.add(new GamePlatform("xboxone", "XBoxOne"));
		platformList.add(new GamePlatform("ps3", "PS3"));
		platformList.add(new GamePlatform("xbox360", "XBox360"));
		platformList.add(new GamePlatform("pc", "PC"));
		platformList.add(new GamePlatform("wii-u", "Wii-U"));
		platformList.add(new GamePlatform("vita", "Vita"));
		platformList.add(new GamePlatform("ios", "iOS"));
		platformList.add(new GamePlatform("3ds", "3DS"));
	}

	@Override
	protected void onPostExecute(Boolean isConnectedToNetwork) {
		super.onPostExecute(isConnectedToNetwork);

		// Runs after any outcome, including no network or a failed fetch, so the reader then loads
		// whatever file is present.
		new ReadGameListFromFileTask(currActivity).execute();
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
            List<Game> gameList;
            try {
                // RetrofitError is unchecked and can come from any page request inside the paging
                // loop.
                gameList = retrieveListFromAPI();
            } catch (RetrofitError e) {
                // The list saved last time stays for the file-reading task to show.
                return false;
            }
            File dir = currActivity.getFilesDir();
            File file = new File(dir, Constants.GAME_JSON_FILENAME);
            // The old file is removed only once the new list has been downloaded.
            if(file.exists()) {
                file.delete();
            }

            // saveJsonToFile deletes the file again before writing, so its contents are replaced
            // rather than added to.
            serializeListIntoFile(gameList);
            return true;
        }
	}

	private void serializeListIntoFile(List<Game> list) {
		Gson gson = new Gson();
		String json = gson.toJson(list);
		saveJsonToFile(json);
	}

	private List<Game> retrieveListFromAPI() {
		String todaysDateString = getTodaysDate();
		String endDate = getLookAheadDate();
		Set<Game> gameSet = new HashSet<>();
		int offset = 0;
		int limit = GiantbombClient.PAGE_SIZE;
		// Starting at 1 makes the loop run at least once; after that it holds the reported total.
		// For example, with a total of 250 and a page size of 100, the offsets requested are 0,
		// 100 and 200.
		int numReleases = 1;
        List<GBReleases> GBReleaseList =  new ArrayList<>();
		// page through the results until all releases are fetched
		while (offset < numReleases) {
			GiantBombUpcomingResponse giantBombUpcomingResponse = GiantbombClient.instance(todaysDateString, endDate, offset).getReleases();
			// The maximum is the total result count, and the loop below adds one step for each
			// release kept, so skipped releases leave the bar short of full.
			progressDialog.setMax(giantBombUpcomingResponse.getNumberOfTotalResults());
			numReleases = giantBombUpcomingResponse.getNumberOfTotalResults();
			for (GBReleases gb : giantBombUpcomingResponse.getGBReleases()) {
                GBReleaseList.add(gb);
			}
			offset += limit;
		}
        for(GBReleases gb : GBReleaseList) {
            Date releaseDate;
            // A release date that is present and has no "null" text in it is parsed as a full
            // timestamp; otherwise the expected parts are used.
            if (gb.getReleaseDate() != null && !gb.getReleaseDate().contains("null")) {
                releaseDate = formatDate(gb.getReleaseDate());
            } else {
                // Without both an expected year and an expected month, no date can be built, so
                // the release is left out of the list.
                if (gb.getExpectedReleaseYear() == null || gb.getExpectedReleaseMonth() == null) {
                    continue;
                }

                String monthValue = gb.getExpectedReleaseMonth();
                // Day and month are padded to two digits to fit ddMMyyyy: day 7 and month 3 give
                // "0703" followed by the year.
                if (monthValue.length() == 1) {
                    monthValue = "0" + monthValue;
                }

                String newDate;
                if (gb.getExpectedReleaseDay() != null) {
                    String dayValue = gb.getExpectedReleaseDay();
                    if (dayValue.length() == 1) {
                        dayValue = "0" + dayValue;
                    }
                    newDate = dayValue + monthValue + gb.getExpectedReleaseYear();
                } else {
                    // With no expected day, the first of the month is used.
                    newDate = "01" + monthValue + gb.getExpectedReleaseYear();
                }
                releaseDate = formatExpextedDate(newDate);
            }

            // Defaults for releases with no image or platform: null image URLs and the platform
            // name "N/A".
            String posterURL = null;
            String heroUrl = null;
            String platformName = "N/A";
            if (gb.getImage() != null) {
                posterURL = gb.getImage().getMediumUrl();
                heroUrl = gb.getImage().getScreenUrl();
            }
            if (gb.getPlatform() != null) {
                platformName = gb.getPlatform().getName();
            }
            Game toAdd = new Game(gb.getName(), releaseDate, posterURL, gb.getSiteDetailUrl(), platformName);
            toAdd.setHeroImageURL(heroUrl);
            toAdd.setIdNum(gb.getGame().getId());
            progressDialog.setProgress(progressDialog.getProgress() + 1);
            gameSet.add(toAdd);
        }
		// Called once, after all releases have been converted, with the ordinal of the GAME
		// release type.
		createNotification(Release.ReleaseType.GAME.ordinal());
		// The set keeps one entry for Games that compare equal under Game's equals and hashCode.
		return new ArrayList<>(gameSet);
	}

	private Date formatDate(String releaseDate) {
		Date formattedDate = new Date();
		try {
			// kk is the hour from 1 to 24. If parsing fails, the current time stands in as the
			// release date.
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			formattedDate = format1.parse(releaseDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}
	
	private Date formatExpextedDate(String releaseDate) {
		Date formattedDate = new Date();
		try {
			// Matches the strings built in retrieveListFromAPI; on a parse failure, the current
			// time is returned.
			SimpleDateFormat format1 = new SimpleDateFormat("ddMMyyyy");
			formattedDate = format1.parse(releaseDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

    private void saveJsonToFile(String toSave) {
		File dir = currActivity.getFilesDir();
		String filename = Constants.GAME_JSON_FILENAME;
		File file = new File(dir, filename);
		if(file.exists()) {
			file.delete();
		}
		FileOutputStream outputStream;
		try {
			outputStream = currActivity.openFileOutput(filename, Context.MODE_APPEND);
			outputStream.write(toSave.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    @Override
    protected String getTodaysDate() {
        // Uses kk, so a time just after midnight is formatted with hour 24, not 00.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    protected String getLookAheadDate() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        Calendar cal = Calendar.getInstance();
        // Calendar adds whole months and clamps the day, so a month ahead from the 31st lands on
        // the last day of a shorter month.
        cal.add(Calendar.MONTH, monthLookAhead);
        return dateFormat.format(cal.getTime());
    }
}
