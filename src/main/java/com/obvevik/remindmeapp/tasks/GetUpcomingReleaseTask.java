/*
 * Shared base for background tasks that fetch upcoming releases. Before the work starts,
 * onPreExecute reads how many months ahead to look from the "lookAheadMonths" preference, with 6
 * as the default, and creates a progress dialog. onPostExecute dismisses that dialog once the work
 * is done. Subclasses must set currActivity before execute, because onPreExecute already uses it.
 * The date helpers delegate to GetUpcomingHelper, and createNotification posts a notice after a
 * list is refreshed.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.releaseTypes.Release;

/**
 * Base of the tasks that download an upcoming release list, showing their progress in a dialog.
 */
public abstract class GetUpcomingReleaseTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Id of the single channel that every notification from these tasks uses.
     */
    private static final String NOTIFICATION_CHANNEL = "upcoming_releases";
    protected Activity currActivity;
    protected ProgressDialog progressDialog;
    protected int monthLookAhead;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Read on the UI thread before doInBackground, so subclasses can use monthLookAhead during
        // the background work.
        monthLookAhead = PreferenceManager.getDefaultSharedPreferences(currActivity).getInt("lookAheadMonths", 6);
        progressDialog = new ProgressDialog(currActivity);
    }

    @Override
    protected void onPostExecute(Boolean isConnectedToNetwork) {
        super.onPostExecute(isConnectedToNetwork);
        progressDialog.dismiss();
    }

    protected String getTodaysDate() {
        return GetUpcomingHelper.getTodaysDate();
    }

    protected String getLookAheadDate() {
        return GetUpcomingHelper.getLookAheadDate(currActivity);
    }

    /**
     * Tells the user that the upcoming list of the release type with this ordinal was updated.
     */
    protected void createNotification(int releaseTypeOrdinal) {
        // The ordinal must lie within ReleaseType's values, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        Release.ReleaseType releaseType = Release.ReleaseType.values()[releaseTypeOrdinal];
        NotificationManager notificationManager =
                (NotificationManager) currActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on each call; Android keeps an existing channel with the same id
        // rather than adding a second one.
        notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                currActivity.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(currActivity, NOTIFICATION_CHANNEL)
                .setSmallIcon(releaseType.getReleaseImageID())
                .setContentTitle(currActivity.getString(R.string.upcoming_list_updated, releaseType))
                .build();
        // Because the ordinal is the notification id, a newer notice for the same release type
        // replaces the older one instead of stacking beside it.
        notificationManager.notify(releaseTypeOrdinal, notification);
    }
}
