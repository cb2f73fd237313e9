/*
 * Models a game release tied to one platform, which is kept both in the platform field and in the
 * inherited subSubText. getPlatform reads subSubText, and the Parcel constructor copies it back
 * into platform. compareTo and hashCode bring the platform into ordering and hashing.
 * populateMoreDetails and retrievePosterImage hand the game to background tasks that fill in
 * details and the poster for the details screen.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.tasks.GetGameDetailsTask;
import com.obvevik.remindmeapp.tasks.GetGamePosterTask;

import java.util.Date;

public class Game extends Release {
    private static String baseURL = "http://www.rottentomatoes.com/m/";
    private String platform;

    public Game(String title, Date releaseDate, String posterURL, String url, String platform){
        super(title, releaseDate);
        this.platform = platform;
        setSubSubText(platform); //Store the platform name in the sub sub text var
        setPosterURL(posterURL);
        setLinkURL(url);
    }

    /**
     * For two games the result is the release date comparison, so both release dates must be
     * non-null. Any other release type compares by release date, as it does against a game.
     */
    public int compareTo(Release another){
        int toReturn = super.compareTo(another);

        if(another instanceof  Game){
            Game otherGame = (Game) another;

            if(this.platform != null) {

                if (this.releaseDate.compareTo(otherGame.releaseDate) == 0) {
                    if (this.platform.equalsIgnoreCase(otherGame.getPlatform())) {
                        return 0;
                    }
                }
            }

            // Equal dates give 0 here as well, so for two games the dates alone decide the result;
            // e.g. 1 March against 5 March gives a negative value.
            toReturn = this.releaseDate.compareTo(otherGame.releaseDate);
        }

        return toReturn;
    }

    public String getPlatform(){
        return this.subSubText;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Every game with no title hashes to 31.
        if(null == this.title){
            result = 31*result;
        } else {
            // Adds the title and platform hash codes, so a non-null title needs a non-null
            // platform; equal titles on different platforms usually hash differently.
            result = 31 * result + (this.title == null ? 0 : (this.title.hashCode() + this.platform.hashCode()));
        }

        return result;
    }

    public static ReleaseDefinition getReleaseDefinition() {
        return new ReleaseDefinition("Games", R.drawable.ic_gamepad_white_48dp);

    }

    public String getQuickReminderText(){
        return "Reminder to go get the game: ";
    }

    public ReleaseType getReleaseType(){
        return ReleaseType.GAME;
    }

    @Override
    public int getReleaseImageID() {
        return R.drawable.ic_gamepad_white_48dp;
    }

    private Game(Parcel in){
        super(in);
        // Copies subSubText into platform, so compareTo and hashCode see the platform after
        // unparcelling just as after the public constructor.
        platform = subSubText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Release> CREATOR = new Parcelable.Creator<Release>() {
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    @Override
    public void populateMoreDetails(ReleaseDetailsActivity currActivity) {
        new GetGameDetailsTask(this,currActivity).execute();
    }

    /**
     * The target ImageView goes through execute, while the game, screen and background view go to
     * the task constructor.
     */
    public void retrievePosterImage(ImageView posterImageView, ReleaseDetailsActivity releaseDetailsActivity, View backgroundView){
        new GetGamePosterTask(this, releaseDetailsActivity, backgroundView).execute(posterImageView);
    }
}
