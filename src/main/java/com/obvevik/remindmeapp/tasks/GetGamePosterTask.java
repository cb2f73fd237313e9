/*
 * Fetches a game's details from Giantbomb by the release's id and writes the description, release
 * date, a missing poster and hero image, and similar games into the release, then shows the
 * poster. doInBackground makes the request; onPostExecute then loads the poster URL into the
 * ImageView passed to execute and colours backgroundView from its palette. Unlike
 * GetGameDetailsTask, it sets no characters and replaces the release date whenever Giantbomb has
 * one.
 */
package com.obvevik.remindmeapp.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.PaletteTransformation;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.retrofit.GBDetails;
import com.obvevik.remindmeapp.retrofit.GiantbombClient;
import com.obvevik.remindmeapp.retrofit.SimilarGame;
import com.squareup.picasso.Picasso;

import retrofit.RetrofitError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Load the poster of the given game release.
 * Fetches game details in the background and updates the release. It then loads the poster and
 * tints backgroundView from its palette.
 */
public class GetGamePosterTask extends AsyncTask<ImageView, Void, Void> {
    private Release currRelease;
    /**
     * Set from the first execute argument in doInBackground; it stays null until then.
     */
    private ImageView imageView;
    private ReleaseDetailsActivity currActivity;
    private View backgroundView;


    public GetGamePosterTask(Release release, ReleaseDetailsActivity currActivity, View backgroundView) {
        this.currActivity = currActivity;
        this.currRelease = release;
        this.backgroundView = backgroundView;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A release still without a poster keeps the not-found image that the screen shows.
        if (!Constants.isValued(currRelease.getPosterURL()))
            return;
        // Offline, or after a failed request, the release may still hold a poster from before,
        // which is loaded here the same way.
        Picasso.with(currActivity)
                .load(currRelease.getPosterURL())
                .placeholder(R.drawable.poster_not_found)
                .fit()
                .centerCrop()
                .transform(PaletteTransformation.instance())
                .into(imageView, new PaletteTransformation.PaletteCallback(imageView) {
                    @Override
                    public void onSuccess (Palette palette){

                        // The background takes the poster's dark muted colour, or the accent
                        // colour if no such swatch is found.
                        backgroundView.setBackgroundColor(palette.getDarkMutedColor(ContextCompat.getColor(currActivity,R.color.accent)));
                    }
                });
    }

    @Override
    protected Void doInBackground(ImageView... params) {
        imageView = params[0];

        ConnectivityManager cm =
                (ConnectivityManager)currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        // With no network nothing is requested, and the release is left as it was.
        if(isConnected) {
            final GBDetails gbDetails;
            try {
                gbDetails = GiantbombClient.gameInstance()
                        .getGame(currRelease.getIdNum() + "");
            } catch (RetrofitError e) {
                // A failed request, or no game under this id, leaves the release as it is.
                return null;
            }

            if(Constants.isValued(gbDetails.getResults().getDeck()))
                currRelease.setDescriptionText(gbDetails.getResults().getDeck());

            // Any date Giantbomb returns replaces the release's date, even a valued one; an
            // unparsable string becomes the current time through formatDate.
            if(gbDetails.getResults().getReleaseDate() != null) {
                final Date releaseDate = formatDate(gbDetails.getResults().getReleaseDate());
                currRelease.setReleaseDate(releaseDate);
            }

            // Poster and hero image come from the same image entry and are only taken when the
            // release has no valued poster, so a known poster is never replaced.
            if(!Constants.isValued(currRelease.getPosterURL()) && gbDetails.getResults().getImage() != null) {
                final String posterURL = gbDetails.getResults().getImage().getMediumUrl();
                final String heroUrl = gbDetails.getResults().getImage().getScreenUrl();
                    currRelease.setPosterURL(posterURL);
                    currRelease.setHeroImageURL(heroUrl);
            }

            // The similar list is replaced on every successful request and is empty when none are
            // listed; each game carries its name, detail URL and id.
            final List<Release> similarList = new ArrayList<>();
            if(gbDetails.getResults().getSimilarGames() != null) {
                for (SimilarGame g : gbDetails.getResults().getSimilarGames()) {
                    final Game toAdd = new Game(g.getName(),
                            null, null, g.getSiteDetailUrl(), "");
                    toAdd.setIdNum(g.getId());
                    similarList.add(toAdd);

                }
            }
            currRelease.setSimilarList(similarList);
        }
        return null;
    }

    // Parses a "yyyy-MM-dd kk:mm:ss" date; falls back to the current date on failure
    private Date formatDate(String releaseDate) {
        Date formattedDate = new Date();

        try {
            // Parsing uses the default locale and time zone; a date-only string fails and leaves
            // the current time.
            formattedDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
                    .parse(releaseDate);
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return formattedDate;
    }
}
