/*
 * Background task that loads a saved release list from a JSON file and sorts it. It checks every
 * release against the user's wait list and saved reminders, then hands the sorted list to
 * MainActivity for display. The public constructor fixes the task to DVDs; the protected one lets
 * a subclass choose another file, array type and release type. Reading and checking run off the UI
 * thread; only showReleases runs on it.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.activities.MainActivity;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.DVD;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the upcoming DVD list that GetUpcomingDVDsTask saved, sorted by date, updates the wait
 * list and the saved reminders from it, and shows it on the main screen.
 */
public class ReadDVDListFromFileTask extends AsyncTask<Void, Void, List<Release>> {
    private final Activity currActivity;
    private final String filename;
    /**
     * Array class handed to readListFromFile, for example DVD[].class, so the file is read as that
     * Release subtype.
     */
    private final Class<? extends Release[]> arrayType;
    private final Release.ReleaseType releaseType;

    public ReadDVDListFromFileTask(Activity currActivity) {
        this(currActivity, Constants.DVD_JSON_FILENAME, DVD[].class, Release.ReleaseType.DVD);
    }

    protected ReadDVDListFromFileTask(Activity currActivity, String filename,
                                      Class<? extends Release[]> arrayType, Release.ReleaseType releaseType) {
        this.currActivity = currActivity;
        this.filename = filename;
        this.arrayType = arrayType;
        this.releaseType = releaseType;
    }

    @Override
    protected List<Release> doInBackground(Void... params) {
        // Copied into an ArrayList so the sort below works on a modifiable list that this task
        // owns.
        List<Release> releaseList = new ArrayList<Release>(GetUpcomingHelper.readListFromFile(currActivity, filename, arrayType));
        // Sorted by Release's natural order, as its compareTo defines it.
        Collections.sort(releaseList);

        List<WaitlistRelease> waitlist = WaitListFragment.readWaitlistReleaseListFromFile(currActivity);
        List<SavedRelease> savedReleases = QuickReminderFragment.readSavedReleaseListFromFile(currActivity);
        // Each release is matched against the wait list for this release type and against the
        // saved reminders before the list is shown.
        for (Release release : releaseList) {
            GetUpcomingHelper.checkFutureReleaseListForUpdate(waitlist, release, currActivity, releaseType);
            GetUpcomingHelper.checkSavedReleasesForUpdates(savedReleases, release, currActivity);
        }
        return releaseList;
    }

    /**
     * currActivity must be a MainActivity, or this cast throws ClassCastException.
     */
    @Override
    protected void onPostExecute(List<Release> releaseList) {
        ((MainActivity) currActivity).showReleases(releaseList);
    }
}
