/*
 * Off the main thread it asks Giantbomb for a character by the person's id and, when the person
 * has no image yet, stores the character's medium image URL on the person. onPostExecute then
 * loads the person's image into the ImageView with a person placeholder and colours backgroundView
 * from the loaded image's palette. The ImageView arrives as the execute argument and is kept in a
 * field, so doInBackground must run before onPostExecute can use it, an order that AsyncTask
 * keeps.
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
import com.obvevik.remindmeapp.retrofit.GiantbombClient;
import com.squareup.picasso.Picasso;

/**
 * Load the poster of the given character.
 * Fetches the character image from Giantbomb in the background, then loads it with Picasso and
 * tints backgroundView from its palette.
 */
public class GetGameCharacterTask extends AsyncTask<ImageView, Void, Void> {
    private Person currPerson;
    /**
     * Set only in doInBackground from the first execute argument; the constructor leaves it null.
     */
    private ImageView imageView;
    private ReleaseDetailsActivity currActivity;
    private View backgroundView;


    public GetGameCharacterTask(Person currPerson, ReleaseDetailsActivity currActivity,
                                View backgroundView) {
        this.currActivity = currActivity;
        this.currPerson = currPerson;
        this.backgroundView = backgroundView;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs whether or not a fetch happened, so when offline, or when the person already had an
        // image, that image is still loaded.
        Picasso.with(currActivity)
                .load(currPerson.getImage())
                .placeholder(R.drawable.ic_person_24dp)
                .fit()
                .transform(PaletteTransformation.instance())
                .into(imageView, new PaletteTransformation.PaletteCallback(imageView) {
                    @Override
                    public void onSuccess (Palette palette){

                        // The background takes the dark muted swatch, falling back to the accent
                        // colour when the palette has none.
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
        // Offline, nothing is fetched and the person's image stays as it was.
        if(isConnected) {
            final com.obvevik.remindmeapp.retrofit.Character character =
                    GiantbombClient.gameInstance()
                            .getCharacter(currPerson.getId());
            // The character is requested even when an image is already set, but the response only
            // fills an unset image, and only when it carries one.
            if (!Constants.isValued(currPerson.getImage()) && character.getResults().getImage() != null) {
                final String posterURL = character.getResults().getImage().getMediumUrl();
                    currPerson.setImage(posterURL);
            }
        }
        return null;
    }
}
