/*
 * Reminders are calendar events plus a JSON list of SavedRelease entries. addEventWithSettings
 * inserts an event through the Calendar provider and returns its id, which callers keep in a
 * SavedRelease. deleteCalendarEvent removes an event by that id. The list lives in a private app
 * file and is rewritten whole on each save.
 */
package com.obvevik.remindmeapp.fragments;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import com.google.gson.Gson;
import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;
import com.obvevik.remindmeapp.tasks.GetUpcomingHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Quick reminders: a calendar event on a release's date, and the saved-release list that keeps
 * each reminder with its event.
 */
public class QuickReminderFragment {

    /**
     * Adds a calendar event from 20:00 to 22:00 on the release date, in the calendar that the
     * "calendarPicker" preference names, and returns the event's id.
     */
    public static int addEventWithSettings(Context context, Release release) {
        // The preference is kept as a string, default "1". A value that isn't a whole number makes
        // parseInt throw NumberFormatException.
        int calendarID = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("calendarPicker", "1"));
        final Calendar beginTime = Calendar.getInstance();
        beginTime.setTime(release.getReleaseDate());
        // Hours are added to the date's own time, so a midnight date of March 3 gives 20:00 to
        // 22:00 that day. A date carrying a time of day shifts both ends.
        beginTime.add(Calendar.HOUR, 20);
        final Calendar endTime = Calendar.getInstance();
        endTime.setTime(release.getReleaseDate());
        endTime.add(Calendar.HOUR, 22);

        ContentValues calEvent = new ContentValues();
        calEvent.put(CalendarContract.Events.CALENDAR_ID, calendarID);
        // Prefix and title are joined with no separator, so any spacing must come from the prefix.
        calEvent.put(CalendarContract.Events.TITLE, release.getQuickReminderText() + release.getTitle());
        calEvent.put(CalendarContract.Events.DESCRIPTION, release.getQuickReminderDescription() + release.getTitle());
        calEvent.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
        calEvent.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
        // The Calendar provider requires a time zone when inserting a timed event.
        calEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, calEvent);
        // The id is the last segment of the returned URI, narrowed to int.
        return (int) ContentUris.parseId(eventUri);
    }

    public static void deleteCalendarEvent(Context context, int eventID) {
        // Builds the event's URI from its id and deletes just that row.
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
        context.getContentResolver().delete(eventUri, null, null);
    }

    public static List<SavedRelease> readSavedReleaseListFromFile(Context context) {
        return GetUpcomingHelper.readListFromFile(context, Constants.SAVED_RELEASE_JSON_FILENAME, SavedRelease[].class);
    }

    /**
     * Replaces the file's contents with the list.
     */
    public static void saveReleaseListToJSONFile(Context context, List<SavedRelease> list) {
        // MODE_PRIVATE truncates the file. On an IOException the trace is printed and the list is
        // not saved, and callers are not told.
        try (FileOutputStream outputStream = context.openFileOutput(Constants.SAVED_RELEASE_JSON_FILENAME, Context.MODE_PRIVATE)) {
            outputStream.write(new Gson().toJson(list).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
