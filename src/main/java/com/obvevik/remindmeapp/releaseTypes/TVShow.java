/*
 * Builds a TV release whose link is the trakt show page for its numeric id, and which reports the
 * TV kind and icon. Its details always come from GetTVShowDetailsTask without the base class's
 * link check, and its quick reminder text is fixed.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.tasks.GetTVShowDetailsTask;

import java.util.Date;

public class TVShow extends Release {
	private static final String baseURL = "https://trakt.tv/show/";
	private String id;

	public TVShow(String title, Date releaseDate, String posterURL, String id, String heroImagePath, String description) {
		super(title, releaseDate);
		this.id = id;
        // id must be decimal digits within int range, or parseInt throws NumberFormatException.
        // For example, id "1390" gives idNum 1390 and a link of baseURL followed by 1390.
        this.idNum = Integer.parseInt(id);
		this.setLinkURL(baseURL + id);
		this.setPosterURL(posterURL);
		this.setHeroImageURL(heroImagePath);
        this.descriptionText = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public static ReleaseDefinition getReleaseDefinition() {
		return new ReleaseDefinition("TV Shows", R.drawable.ic_television_white_48dp);
	}

    /**
     * The text is fixed. A value set with setQuickReminderText is still stored, but this getter
     * ignores it, and so does writeToParcel.
     */
    @Override
    public String getQuickReminderText() {
        return "Reminder to go watch the show: ";
    }

    @Override
    public ReleaseType getReleaseType() {
        return ReleaseType.TV;
    }

    /**
	 * @return the drawable resource ID for TV shows
	 */
    @Override
	public int getReleaseImageID() {
		return R.drawable.ic_television_white_48dp;
	}

    /**
     * The string id is not in the parcel, so it is null after this, while idNum, the link and the
     * other base fields come back.
     */
    private TVShow(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Release> CREATOR = new Parcelable.Creator<Release>() {
        @Override
        public TVShow createFromParcel(Parcel in) {
            return new TVShow(in);
        }

        @Override
        public TVShow[] newArray(int size) {
            return new TVShow[size];
        }
    };

    /**
     * Always loads TV details, whatever the link holds.
     */
    @Override
    public void populateMoreDetails(ReleaseDetailsActivity currActivity) {
        new GetTVShowDetailsTask(this, currActivity).execute();
    }
}
