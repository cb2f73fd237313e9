/*
 * Models a theatrical movie release linked to a movie page built from the base URL plus the id,
 * with the id also kept as an int in idNum. populateMoreDetails hands this object and the details
 * screen to a GetMovieDetailsTask. The type, icon and reminder text are fixed, and the Parcel
 * constructor with CREATOR rebuilds instances through the Release Parcel constructor.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.tasks.GetMovieDetailsTask;

import java.util.Date;

public class Movie extends Release implements Parcelable {
    private static String baseURL = "https://www.themoviedb.org/movie/";

    public Movie(String title, Date releaseDate, String posterURL, String idNum, String heroImageURL, String description) {
        super(title, releaseDate);
        setPosterURL(posterURL);
        setLinkURL(baseURL + idNum);
        // Integer.parseInt throws NumberFormatException unless idNum is a decimal integer: "550"
        // becomes 550, while "tt550" or null makes the constructor fail.
        this.idNum = Integer.parseInt(idNum);
        this.heroImageURL = heroImageURL;
        this.descriptionText = description;
    }

    public static ReleaseDefinition getReleaseDefinition() {
        return new ReleaseDefinition("In Theaters", R.drawable.ic_filmstrip_white_48dp);
    }

    public String getQuickReminderText(){
        return "Reminder to go watch the movie: ";
    }

    @Override
    public void populateMoreDetails(ReleaseDetailsActivity currActivity) {
        new GetMovieDetailsTask(this, currActivity).execute();
    }

    public ReleaseType getReleaseType(){
        return ReleaseType.MOVIE;
    }

    @Override
    public int getReleaseImageID() {
        return R.drawable.ic_filmstrip_white_48dp;
    }

    private Movie(Parcel in){
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Release> CREATOR = new Creator<Release>() {
        public Movie createFromParcel(Parcel in) {
            return new Movie(in);
        }

        public Movie[] newArray(int size) {
            return new Movie[size];
        }
    };
}
