/*
 * Fetches a game from Giantbomb by the release's id and fills in the release's description, a
 * missing release date, characters, a missing poster and hero image, and similar games.
 * doInBackground makes the request and edits the release. onPostExecute, on the UI thread, fades
 * in the description card, passes both lists to the activity and then calls resetView with the
 * updated release. The task returns false only when offline; a failed request returns true with
 * the release untouched.
 */
package com.obvevik.remindmeapp.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.GameCharacter;
import com.obvevik.remindmeapp.releaseTypes.Person;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.retrofit.GBDetails;
import com.obvevik.remindmeapp.retrofit.GiantbombClient;
import com.obvevik.remindmeapp.retrofit.SimilarGame;

import retrofit.RetrofitError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Asynch task to get additional game details from Giantbomb.
 */
public class GetGameDetailsTask extends GetReleaseDetailsTask {

    public GetGameDetailsTask(Release movieToGet, ReleaseDetailsActivity currActivity) {
        super(movieToGet, currActivity);
    }

    @Override
    protected void onPostExecute(Boolean isConnectedToNetwork) {
        // The card only appears when there is a non-empty description; it starts transparent and
        // fades to opaque over 250 ms.
        if(releaseToGet.getDescriptionText() != null && !releaseToGet.getDescriptionText().isEmpty()) {
            final TextView descriptionText = (TextView) currActivity.findViewById(R.id.description_text);
            final CardView descriptionCardView = (CardView) currActivity.findViewById(R.id.card_view);

            descriptionCardView.setAlpha(0f);
            descriptionCardView.setVisibility(View.VISIBLE);
            descriptionText.setText(releaseToGet.getDescriptionText());

            descriptionCardView.animate()
                    .alpha(1f)
                    .setDuration(250)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        }

        // This override does not call super, so the base class's trailer button setup is skipped
        // for games; the lists are handed over here instead.
        currActivity.setSimilarList(releaseToGet.getSimilarList());
        currActivity.setPersonList(releaseToGet.getPersonList());

        currActivity.resetView(releaseToGet);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ConnectivityManager cm =
                (ConnectivityManager)currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if(!isConnected)
            return false;

        final GBDetails gbDetails;
        try {
            // The numeric id is turned into a string by concatenation before the request.
            gbDetails = GiantbombClient.gameInstance()
                    .getGame(releaseToGet.getIdNum() + "");
        } catch (RetrofitError e) {
            // A failed request, or no game under this id, leaves the release as it is.
            return true;
        }

        if(Constants.isValued(gbDetails.getResults().getDeck()))
            releaseToGet.setDescriptionText(gbDetails.getResults().getDeck());

        // A date from Giantbomb only fills a release whose own date is not valued; an existing
        // date is kept.
        if(gbDetails.getResults().getReleaseDate() != null
                && !Constants.isDateValued(releaseToGet.getReleaseDate())) {
            final Date releaseDate = formatDate(gbDetails.getResults().getReleaseDate());
            releaseToGet.setReleaseDate(releaseDate);
        }

        final List<com.obvevik.remindmeapp.retrofit.Character> characters =
                gbDetails.getResults().getCharacterList();
        List<Person> characterList = new ArrayList<>();
        // With no character list, the release's person list is left as it was; otherwise it is
        // replaced. Each character starts with a null image, which GetGameCharacterTask can fill
        // later by looking up the same id.
        if(characters != null) {
            for (com.obvevik.remindmeapp.retrofit.Character c : characters) {
                Person p = new GameCharacter(null, c.getName(), c.getSiteDetailUrl(), c.getId() + "");
                characterList.add(p);
            }
            releaseToGet.setPersonList(characterList);
        }

        // Poster and hero image are set together from one image entry, and only when the release
        // has no valued poster.
        if(!Constants.isValued(releaseToGet.getPosterURL()) && gbDetails.getResults().getImage() != null) {
            final String posterURL = gbDetails.getResults().getImage().getMediumUrl();
            final String heroUrl = gbDetails.getResults().getImage().getScreenUrl();
            releaseToGet.setPosterURL(posterURL);
            releaseToGet.setHeroImageURL(heroUrl);
        }

        // The similar list is always replaced, and is empty when Giantbomb lists none; each game
        // is built from its name and detail URL, with its id set afterwards.
        final List<Release> similarList = new ArrayList<>();
        if(gbDetails.getResults().getSimilarGames() != null) {
            for (SimilarGame g : gbDetails.getResults().getSimilarGames()) {
                final Game toAdd = new Game(g.getName(),
                        null, null, g.getSiteDetailUrl(), "");
                toAdd.setIdNum(g.getId());
                similarList.add(toAdd);

            }
        }
        releaseToGet.setSimilarList(similarList);


        return true;
    }

    // Parses a "yyyy-MM-dd kk:mm:ss" date; falls back to the current date on failure
    private Date formatDate(String releaseDate) {
        Date formattedDate = new Date();

        try {
            // A string without the time part, such as one in yyyy-MM-dd form, fails to parse, so
            // the method returns the current date and time; parsing uses the device's default
            // locale and time zone.
            formattedDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss")
                    .parse(releaseDate);
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return formattedDate;
    }


}
