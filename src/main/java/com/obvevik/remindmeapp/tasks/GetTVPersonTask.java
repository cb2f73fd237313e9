/*
 * Off the main thread it asks Trakt for a person's summary with images and, when the person has no
 * image yet, stores the medium headshot URL on them. onPostExecute then loads the person's image
 * into the ImageView passed to execute, with a person placeholder, and colours backgroundView from
 * its palette.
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
import com.obvevik.remindmeapp.releaseTypes.Person;
import com.squareup.picasso.Picasso;
import com.uwetrottmann.trakt.v2.TraktV2;
import com.uwetrottmann.trakt.v2.enums.Extended;

/**
 * Load the poster of the given person.
 */
public class GetTVPersonTask extends AsyncTask<ImageView, Void, Void> {
    /**
     * One client is shared by every instance; the key is set on it again before each request.
     */
    private static final TraktV2 trakt = new TraktV2();
    private Person currPerson;
    /**
     * Filled from the first execute argument in doInBackground and read in onPostExecute.
     */
    private ImageView imageView;
    private ReleaseDetailsActivity currActivity;
    private View backgroundView;


    public GetTVPersonTask(Person currPerson, ReleaseDetailsActivity currActivity,
                           View backgroundView) {
        this.currActivity = currActivity;
        this.currPerson = currPerson;
        this.backgroundView = backgroundView;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs even when offline or when nothing was fetched, showing whatever image the person
        // already has.
        Picasso.with(currActivity)
                .load(currPerson.getImage())
                .placeholder(R.drawable.ic_person_24dp)
                .fit()
                .transform(PaletteTransformation.instance())
                .into(imageView, new PaletteTransformation.PaletteCallback(imageView) {
                    @Override
                    public void onSuccess (Palette palette){

                        // Dark muted swatch, with the accent colour as fallback.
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
        if(isConnected) {
            final com.uwetrottmann.trakt.v2.entities.Person person =
                    trakt.setApiKey("YOUR_TRAKT_CLIENT_ID").people().summary(currPerson.getId(), Extended.IMAGES);
            // The headshot is only taken when the person has no valued image and the response has
            // both images and a headshot.
            if (!Constants.isValued(currPerson.getImage()) && person.images != null && person.images.headshot != null) {
                final String posterURL = person.images.headshot.medium;
                currPerson.setImage(posterURL);

            }
        }
        return null;
    }
}
