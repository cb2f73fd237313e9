/*
 * Holds one release's data, from title and date to images, cast and similar releases, and is the
 * base the release kinds override for type, icon and detail loading. populateMoreDetails picks a
 * detail task from the link, and each task is handed this release and the details activity.
 * Releases sort by date and match when they are the same class with the same title after trimming
 * and ignoring case. They are passed as Parcelables, so writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.tasks.GetDVDDetailsTask;
import com.obvevik.remindmeapp.tasks.GetGameDetailsTask;
import com.obvevik.remindmeapp.tasks.GetMovieDetailsTask;
import com.obvevik.remindmeapp.tasks.GetTVShowDetailsTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Release implements Parcelable, Comparable<Release> {
    /**
     * Full weekday name, full month name, two-digit day and four-digit year, with names in the
     * default locale.
     */
    private static final String CARD_DATE_FORMAT = "EEEE MMMM dd yyyy";
    protected String title;
    protected Date releaseDate;
    protected String linkURL;
    protected String posterURL;
    protected String heroImageURL;
    protected String subSubText;
    protected String descriptionText;
    protected String quickReminderText;
    protected int idNum;
    protected Palette palette;
    protected Bitmap imageBitap;
    protected String imageBasePath;
    protected String videoURL;
    protected List<Release> similarList;

    protected String rating;
    protected String runtime;
    protected List<Person> personList;
    protected String extraDetails;
    protected String genre;

    public Release(String title, Date releaseDate) {
        this.title = title;
        this.releaseDate = releaseDate;
    }

    public Release() {
        
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public List<Person> getPersonList() {
        return personList;
    }

    public void setPersonList(List<Person> personList) {
        this.personList = personList;
    }

    public String getImageBasePath() {
        return imageBasePath;
    }

    public void setImageBasePath(String imageBasePath) {
        this.imageBasePath = imageBasePath;
    }

    public List<Release> getSimilarList() {
        return similarList;
    }

    public void setSimilarList(List<Release> similarList) {
        this.similarList = similarList;
    }

    /**
     * The task is chosen by the first of these substrings the link contains, checked in this
     * order. A link that matches none, or that Constants.isValued rejects, starts nothing. Each
     * task is built with this release and the activity and then executed.
     */
    public void populateMoreDetails(ReleaseDetailsActivity currActivity) {
        if (Constants.isValued(linkURL)) {
            if (linkURL.contains("themoviedb")) {
                new GetMovieDetailsTask(this, currActivity).execute();
            } else if (linkURL.contains("trakt.tv/show")) {
                new GetTVShowDetailsTask(this, currActivity).execute();
            } else if (linkURL.contains("rottentomatoes")) {
                new GetDVDDetailsTask(this, currActivity).execute();
            } else if (linkURL.contains("giantbomb")) {
                new GetGameDetailsTask(this, currActivity).execute();
            }
        }
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public int getIdNum() {
        return idNum;
    }

    public void setIdNum(int idNum) {
        this.idNum = idNum;
    }

    public Palette getPalette() {
        return palette;
    }

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public void setLinkURL(String link) {
        this.linkURL = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date day) {
        this.releaseDate = day;
    }

    public String getQuickReminderText() {
        return quickReminderText;
    }

    public void setQuickReminderText(String quickReminderText) {
        this.quickReminderText = quickReminderText;
    }

    public String getQuickReminderDescription() {
        return "Reminder for: ";
    }

    /**
     * Returns an empty string, not null, when there is no date. A new formatter is made on each
     * call.
     */
    public String getFormattedDate() {
        String returnStr = "";
        if (releaseDate != null) {
            DateFormat dateFormat = new SimpleDateFormat(CARD_DATE_FORMAT);
            returnStr = dateFormat.format(releaseDate);
        }

        return returnStr;
    }

    /**
     * Needs a date, because releaseDate goes straight into Calendar.setTime. The month name is
     * always English (Locale.US), and the result is the month, a space and the year.
     */
    public String getReleaseMonthAndYear() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(releaseDate);
        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " + cal.get(Calendar.YEAR);
    }

    public String getPosterURL() {
        return posterURL;
    }

    public String getSubSubText() {
        return subSubText;
    }

    public void setSubSubText(String subSubText) {
        this.subSubText = subSubText;
    }

    public void setPosterURL(String posterURL) {
        this.posterURL = posterURL;
    }

    /**
     * The hash depends on title alone, read as equals reads it, so releases that differ only in
     * other fields share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((title == null) ? 0 : title.trim().toLowerCase(Locale.US).hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Release other = (Release) obj;
        // Titles compare after trimming and ignoring case, so " Up " equals "up".
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (other.title == null || !title.trim().equalsIgnoreCase(other.title.trim())) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(Release another) {
        // Orders by release date alone, earliest first, and both releases need a date. Two
        // releases that are equal by title can still compare unequal, and two with different
        // titles but the same date compare as 0.
        return this.releaseDate.compareTo(another.releaseDate);
    }

    /**
     * Wraps compareTo for APIs that take a Comparator, so it gives the same date order.
     */
    public static class ReleaseComparator implements Comparator<Release> {
        @Override
        public int compare(Release lhs, Release rhs) {
            return lhs.compareTo(rhs);
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A missing date was written
     * as 0, so it comes back as the epoch Date, not null. Palette, bitmap, video URL, rating,
     * runtime, people, extra details and genre are not in the parcel and stay at their defaults.
     */
    protected Release(Parcel in) {
        title = in.readString();
        releaseDate = new Date(in.readLong()) ;
        linkURL = in.readString();
        posterURL = in.readString();
        heroImageURL = in.readString();
        subSubText = in.readString();
        descriptionText = in.readString();
        quickReminderText = in.readString();
        idNum = in.readInt();
        imageBasePath = in.readString();
        similarList = in.readArrayList(Release.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        if (releaseDate != null) {
            dest.writeLong(releaseDate.getTime());
        } else {
            dest.writeLong(0);
        }
        // A null link, and any null or empty text field below, is sent as an empty string, so the
        // reader gets "" rather than null.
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
        // This goes through the getter, so a subclass that overrides it, such as TVShow, sends its
        // own text instead of the field.
        if (getQuickReminderText() != null && !getQuickReminderText().isEmpty()) {
            dest.writeString(getQuickReminderText());
        } else {
            dest.writeString("");
        }
        dest.writeInt(idNum);
        // imageBasePath is written as it is, null included, unlike the text fields above.
        dest.writeString(imageBasePath);
        dest.writeList(similarList);
    }

    public static final Parcelable.Creator<Release> CREATOR = new Parcelable.Creator<Release>() {
        @Override
        public Release createFromParcel(Parcel in) {
            return new Release(in);
        }

        @Override
        public Release[] newArray(int size) {
            return new Release[size];
        }
    };

    /**
     * This method is static, so subclasses hide it rather than override it, and calling it through
     * Release gives null.
     */
    public static ReleaseDefinition getReleaseDefinition() {
        return null;
    }

    public Bitmap getImageBitap() {
        return imageBitap;
    }

    public void setImageBitap(Bitmap imageBitap) {
        this.imageBitap = imageBitap;
    }

    /**
     * The base class returns null here and 0 below, and the release kinds override both.
     */
    public ReleaseType getReleaseType() {
        return null;
    }

    public int getReleaseImageID() {
        return 0;
    }

    /**
     * Does nothing in the base class; subclasses that load a poster override it.
     */
    public void retrievePosterImage(ImageView imageView, ReleaseDetailsActivity releaseDetailsActivity, View backgroundView) {
    }

    public String getHeroImageURL() {
        return heroImageURL;
    }

    public void setHeroImageURL(String heroImageURL) {
        this.heroImageURL = heroImageURL;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public String getExtraDetails() {
        return extraDetails;
    }

    public void setExtraDetails(String extraDetails) {
        this.extraDetails = extraDetails;
    }

    /**
     * Each kind pairs a display label, which toString returns, with an icon drawable.
     */
    public enum ReleaseType {
        MOVIE("Movie", R.drawable.ic_filmstrip_white_48dp),
        TV("TV Show", R.drawable.ic_television_white_48dp),
        DVD("DVD/BluRay", R.drawable.ic_movie_white_48dp),
        GAME("Video Game", R.drawable.ic_gamepad_white_48dp),
        ALBUM("Album", R.drawable.ic_album_white_48dp);

        private String displayName;
        private int releaseImageID;

        ReleaseType(String display, int imageID) {
            displayName = display;
            releaseImageID = imageID;
        }

        /**
         * Maps a list position to a kind in declaration order, from 0 for MOVIE to 4 for ALBUM.
         * Any other position, such as 7 or -1, falls back to MOVIE. It is an instance method, so
         * it must be called on some constant, but it ignores which one.
         */
        public ReleaseType getType(int position) {
            final ReleaseType type;
            switch (position) {
                case 0:
                    type = MOVIE;
                    break;
                case 1:
                    type = TV;
                    break;
                case 2:
                    type = DVD;
                    break;
                case 3:
                    type = GAME;
                    break;
                case 4:
                    type = ALBUM;
                    break;
                default:
                    type = MOVIE;
            }
            return type;
        }

        @Override
        public String toString() {
            return displayName;
        }

        public int getReleaseImageID() {
            return releaseImageID;
        }
    }
}
