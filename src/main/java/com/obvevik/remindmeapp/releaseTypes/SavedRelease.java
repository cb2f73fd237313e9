/*
 * Wraps a release that has a calendar reminder, keeping the reminder date and the calendar event
 * id beside it. The constructor copies some fields from the wrapped release, other getters read
 * through to it, and setVideoURL writes through to it. updateEventDate moves the stored event to
 * the evening of the release date through the calendar provider. The object is parcelled with the
 * wrapped release nested inside, so the Parcel constructor must read the fields in the order
 * writeToParcel writes them.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;

import java.util.Calendar;
import java.util.Date;

/**
 * A {@link Release} that has a calendar reminder saved for it.
 * Contains the data related to the actual release, as well as reminder info for this release
 */
public class SavedRelease extends Release implements Parcelable {
    /**
     * Must be set before parcelling, because writeToParcel reads its time directly.
     */
    private Date reminderDate;
    private Release theSavedRelease;
    /**
     * The row id in CalendarContract.Events that updateEventDate rewrites.
     */
    private int eventID;
    /**
     * Kept here because the saved-release file gives the wrapped release back as a plain Release,
     * which has no type.
     */
    private ReleaseType releaseType;

    /**
     * Title, date, poster, link and palette are copied once, so later changes on the wrapped
     * release do not show through them. Sub text, hero image, description, id and video are read
     * from the wrapped release. eventID is the release's calendar event.
     */
    public SavedRelease(Date dateToRemind, Release release, int eventID) {
        super(release.getTitle(), release.getReleaseDate());
        reminderDate = dateToRemind;
        theSavedRelease = release;
        this.eventID = eventID;
        posterURL = theSavedRelease.getPosterURL();
        linkURL = theSavedRelease.getLinkURL();
        palette = theSavedRelease.getPalette();
        releaseType = theSavedRelease.getReleaseType();
    }

    public Date getReminderDate() {
        return reminderDate;
    }

    public Release getTheSavedRelease() {
        return theSavedRelease;
    }

    public int getEventID() {
        return eventID;
    }
    @Override
    public String getLinkURL() {
        return linkURL;
    }

    @Override
    public String getPosterURL() {
        return posterURL;
    }

    @Override
    public String getSubSubText() {
        return theSavedRelease.getSubSubText();
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public String getHeroImageURL() {
        return theSavedRelease.getHeroImageURL();
    }

    public String getDescriptionText() {
        return theSavedRelease.getDescriptionText();
    }

    /**
     * Rewrites only DTSTART and DTEND of event row eventID. The start is the release date plus 20
     * hours, and the end is plus 22 hours and 5 seconds, so a date at midnight gives 20:00 to
     * 22:00:05 in the default time zone. Returns true when the provider reports at least one
     * updated row, and false when none, for example when the event no longer exists.
     */
    public boolean updateEventDate(Context currActivity) {
        Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(currActivity).getString("calendarPicker", "1"));

        // Logic for setting reminder
        final Calendar beginTime = Calendar.getInstance();
        beginTime.setTime(getReleaseDate());
        beginTime.add(Calendar.HOUR, 20);
        final Calendar endTime = Calendar.getInstance();
        endTime.setTime(getReleaseDate());
        endTime.add(Calendar.HOUR, 22);

        final ContentResolver contentResolver = currActivity.getContentResolver();
        ContentValues calEvent = new ContentValues();
        calEvent.put(CalendarContract.Events.DTSTART, beginTime.getTimeInMillis());
        calEvent.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis()+5*1000);

        Uri eventURI = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
        int returnNum = contentResolver.update(eventURI, calEvent, null, null);
        return returnNum > 0;
    }

    /**
     * Mirrors writeToParcel field by field. The wrapped release is rebuilt by the creator of the
     * class that writeParcelable recorded, and it must not be null, because its type is read from
     * it straight away.
     */
    private SavedRelease(Parcel in) {
        super(in.readString(), new Date(in.readLong()));
        linkURL = in.readString();
        posterURL = in.readString();
        heroImageURL = in.readString();
        subSubText = in.readString();
        descriptionText = in.readString();
        quickReminderText = in.readString();
        eventID = in.readInt();
        theSavedRelease = in.readParcelable(Release.class.getClassLoader());
        reminderDate = new Date(in.readLong()) ;
        releaseType = theSavedRelease.getReleaseType();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this object's own hero, sub text and description fields, not the wrapped release's.
     * The getters that read through still find those values, because the wrapped release travels
     * nested in the same parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        if (releaseDate != null) {
            dest.writeLong(releaseDate.getTime());
        } else {
            dest.writeLong(0);
        }
        if (linkURL != null) {
            dest.writeString(linkURL);
        } else {
            dest.writeString("");
        }

        if (posterURL != null && !posterURL.isEmpty()) {
            dest.writeString(posterURL);
        } else {
            dest.writeString("");
        }

        if (heroImageURL != null && !heroImageURL.isEmpty()) {
            dest.writeString(heroImageURL);
        } else {
            dest.writeString("");
        }

        if (subSubText != null && !subSubText.isEmpty()) {
            dest.writeString(subSubText);
        } else {
            dest.writeString("");
        }
        if (descriptionText != null && !descriptionText.isEmpty()) {
            dest.writeString(descriptionText);
        } else {
            dest.writeString("");
        }
        if (getQuickReminderText() != null && !getQuickReminderText().isEmpty()) {
            dest.writeString(getQuickReminderText());
        } else {
            dest.writeString("");
        }

        dest.writeInt(eventID);
        dest.writeParcelable(theSavedRelease,flags);
        dest.writeLong(reminderDate.getTime());
    }

    public static final Parcelable.Creator<SavedRelease> CREATOR = new Parcelable.Creator<SavedRelease>() {
        @Override
        public SavedRelease createFromParcel(Parcel in) {
            return new SavedRelease(in);
        }

        @Override
        public SavedRelease[] newArray(int size) {
            return new SavedRelease[size];
        }
    };

    @Override
    public ReleaseType getReleaseType() {
        return releaseType;
    }

    @Override
    public int getReleaseImageID() {
        // Gives 0 when no type was carried over, and otherwise that type's icon.
        return releaseType == null ? 0 : releaseType.getReleaseImageID();
    }

    /**
     * The id, video URL, hero image, description and sub text all come from the wrapped release.
     * So setIdNum on this object does not change what getIdNum returns.
     */
    @Override
    public int getIdNum() {
        return theSavedRelease.getIdNum();
    }

    @Override
    public void setVideoURL(String videoURL) {
        theSavedRelease.setVideoURL(videoURL);
    }

    @Override
    public String getVideoURL() {
        return theSavedRelease.getVideoURL();
    }
}
