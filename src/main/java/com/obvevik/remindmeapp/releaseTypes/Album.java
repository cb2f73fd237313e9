/*
 * Models an album release. The public constructor stores the artist in the inherited subSubText
 * field and uses the given URL as the link as is. The type, icon and reminder text are fixed
 * constants. The private Parcel constructor and CREATOR rebuild an Album through the Release
 * Parcel constructor.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvevik.remindmeapp.R;

import java.util.Date;

public class Album extends Release{
    private static String baseURL = "http://www.rottentomatoes.com/m/";

    public Album(String title, Date releaseDate, String posterURL, String url, String artist){
        super(title, releaseDate);
        setSubSubText(artist); //Store the artist name in the sub sub text var
        setPosterURL(posterURL);
        setLinkURL(url);
    }

    /**
     * Returns whatever subSubText holds, which for an album built by the public constructor is the
     * artist name.
     */
    public String getPlatform(){
        return this.subSubText;
    }

    public static ReleaseDefinition getReleaseDefinition() {
        return new ReleaseDefinition("Albums", R.drawable.ic_album_white_48dp);
    }

    public String getQuickReminderText(){
        return "Reminder to go buy the album: ";
    }

    public void populateMoreDetails(Activity currActivity) {

    }

    @Override
    public ReleaseType getReleaseType() {
        return ReleaseType.ALBUM;
    }

    @Override
    public int getReleaseImageID() {
        return R.drawable.ic_album_white_48dp;
    }

    private Album(Parcel in){
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Release> CREATOR = new Parcelable.Creator<Release>() {
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
