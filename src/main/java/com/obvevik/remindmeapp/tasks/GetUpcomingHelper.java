/*
 * Static helpers for the upcoming-release tasks: date strings for the search window, date parsing,
 * and JSON files in the app's private files dir. They also match fetched releases against the
 * user's saved reminders and waitlist. The look-ahead length comes from the "lookAheadMonths"
 * preference, which defaults to 6 when unset. Each check method stops at the first entry it
 * changes, saves through a fragment's static method and returns. Entries that need no change let
 * the loop go on.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;
import com.obvevik.remindmeapp.util.FuzzySearchUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GetUpcomingHelper {
    /**
     * Shared by getTodaysDate and getLookAheadDate so both ends of the window use the same form.
     */
    private static final String URL_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * Get todays date string.
     *
     * @return the string
     */
    public static String getTodaysDate() {
        DateFormat dateFormat = new SimpleDateFormat(URL_DATE_FORMAT);
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Gets look ahead date.
     *
     * @param currActivity the curr activity
     * @return the look ahead date
     */
    public static String getLookAheadDate(Activity currActivity) {
        DateFormat dateFormat = new SimpleDateFormat(URL_DATE_FORMAT);
        Calendar cal = Calendar.getInstance();
        // Read on every call, so a changed preference takes effect on the next request.
        int monthLookAhead = PreferenceManager.getDefaultSharedPreferences(currActivity).getInt("lookAheadMonths", 6);
        cal.add(Calendar.MONTH, monthLookAhead);
        return dateFormat.format(cal.getTime());
    }

    public static int getLookAheadDays(Activity currActivity) {
        Calendar cal = Calendar.getInstance();
        int monthLookAhead = PreferenceManager.getDefaultSharedPreferences(currActivity).getInt("lookAheadMonths", 6);
        cal.add(Calendar.MONTH, monthLookAhead);

        Date todaysDate = new Date();
        Date monthFromNow = cal.getTime();
        long diff = monthFromNow.getTime() - todaysDate.getTime();
        // convert truncates, so a span of 182.9 days gives 182; a daylight-saving shift inside the
        // span can push the result down by one day.
        final int diffDays = (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        return diffDays;
    }

    /**
     * If the string does not parse, the current time is returned instead.
     */
    public static Date formatDate(String releaseDate) {
        Date formattedDate = new Date();
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            formattedDate = format1.parse(releaseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static void saveJsonToFile(String toSave, String filename, Activity currActivity) {
        File dir = currActivity.getFilesDir();
        File file = new File(dir, filename);
        // Deleting first means MODE_APPEND writes into an empty file, so the call replaces the
        // file's contents.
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

    /**
     * Reads a JSON array from one of the app's files; a missing or empty file gives an empty list.
     */
    public static <T> List<T> readListFromFile(Context context, String filename, Class<? extends T[]> arrayType) {
        T[] array = null;
        try (InputStreamReader reader = new InputStreamReader(context.openFileInput(filename))) {
            array = new Gson().fromJson(reader, arrayType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copying into a new ArrayList gives callers a list they can add to and remove from, which
        // the fixed-size Arrays.asList view does not allow.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * Entries match by link URL. Only a match whose release date differs is changed: both the
     * wrapped release and the saved entry get the new date. The whole list is saved, and the
     * result of updateEventDate is returned. Matches with an unchanged date are passed over, and
     * if nothing changes the result is false.
     */
    public static boolean checkSavedReleasesForUpdates(List<SavedRelease> list, Release currReleaseToCheck, Context currActivity) {
        for(SavedRelease s : list) {
            if (s.getTheSavedRelease().getLinkURL().equals(currReleaseToCheck.getLinkURL())) {
                if (s.getReleaseDate().compareTo(currReleaseToCheck.getReleaseDate()) != 0) {
                    s.getTheSavedRelease().setReleaseDate(currReleaseToCheck.getReleaseDate());
                    s.setReleaseDate(currReleaseToCheck.getReleaseDate());
                    QuickReminderFragment.saveReleaseListToJSONFile(currActivity, list);

                    return s.updateEventDate(currActivity);
                }
            }
        }
        return  false;
    }

    /**
     * Only entries of the same release type are compared. An exact title match, ignoring case and
     * outer spaces, marks the entry found, stores the release and clears its candidates. For
     * entries not yet found, a title of three or more characters contained in the new title, as
     * "Halo" in "Halo 5", or a fuzzy match adds the release as a possible match.
     */
    public static boolean checkFutureReleaseListForUpdate(List<WaitlistRelease> list, Release currReleaseToCheck, Context currActivity, Release.ReleaseType releaseType) {
        for(WaitlistRelease f : list) {
            if(releaseType.compareTo(f.getReleaseType()) != 0) {
                continue;
            }

            if (currReleaseToCheck.getTitle().trim().equalsIgnoreCase(f.getTitle().trim())) {
                f.setTitle(currReleaseToCheck.getTitle());
                f.setHasBeenFound(true);
                f.setTheRelease(currReleaseToCheck);
                f.clearPossibleMatchList();
                WaitListFragment.updateWishlistRelease(f, currActivity);
                return true;
            } else if (!f.hasBeenFound() && f.getTitle().length() >= 3 && currReleaseToCheck.getTitle().toUpperCase().contains(f.getTitle().trim().toUpperCase())) {
                f.addReleaseToPossibleList(currReleaseToCheck);
                WaitListFragment.updateWishlistRelease(f, currActivity);
                return true;
            } else if (!f.hasBeenFound() && isAFuzzyMatch(currReleaseToCheck, f)) {
                f.addReleaseToPossibleList(currReleaseToCheck);
                WaitListFragment.updateWishlistRelease(f, currActivity);
                return true;
            }
        }
        return false;
    }

    private static boolean isAFuzzyMatch(Release currReleaseToCheck, WaitlistRelease f) {
        // Both titles are upper-cased and trimmed before scoring, so case and outer spaces do not
        // lower the score; 0.80 or more counts as a match.
        return FuzzySearchUtil.compare(currReleaseToCheck.getTitle().toUpperCase().trim(), f.getTitle().toUpperCase().trim()) >= .80;
    }
}
