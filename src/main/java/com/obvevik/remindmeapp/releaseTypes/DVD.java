/*
 * Models a DVD or Blu-ray release. The public constructor builds the link from a fixed base URL
 * plus the given id and keeps the hero image and description directly. populateMoreDetails starts
 * a GetDVDDetailsTask with this object and the details screen. The type, icon and reminder text
 * are constants, and the Parcel constructor with CREATOR rebuilds instances through the Release
 * Parcel constructor.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.tasks.GetDVDDetailsTask;

import java.util.Date;

public class DVD extends Release {
    private static String baseURL = "http://www.rottentomatoes.com/m/";

    public DVD(String title, Date releaseDate, String posterURL, String idNum, String heroImageURL, String description) {
        super(title, releaseDate);
        setPosterURL(posterURL);
        // No separator is added, so the base must end in a slash as it does here; an id of 123
        // yields the base followed by 123.
        setLinkURL(baseURL+idNum);
        this.heroImageURL = heroImageURL;
        this.descriptionText = description;
    }

    @Override
    public void populateMoreDetails(ReleaseDetailsActivity currActivity) {
        new GetDVDDetailsTask(this, currActivity).execute();
    }

    public static ReleaseDefinition getReleaseDefinition() {
        return new ReleaseDefinition("DVD/BluRay", R.drawable.ic_movie_white_48dp);

    }

    public String getQuickReminderText(){
        return "Reminder to go get the DVD/BluRay: ";
    }

    public ReleaseType getReleaseType(){
        return ReleaseType.DVD;
    }

    @Override
    public int getReleaseImageID() {
        return R.drawable.ic_movie_white_48dp;
    }

    private DVD(Parcel in){
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Release> CREATOR = new Parcelable.Creator<Release>() {
        public DVD createFromParcel(Parcel in) {
            return new DVD(in);
        }

        public DVD[] newArray(int size) {
            return new DVD[size];
        }
    };

}
