/*
 * Shows one release as a card in a cardslib list and wires its touch actions.
 * setupInnerViewElements fills the title, date, optional third line, type icon and poster, and
 * stores the poster's colour palette on the release. A click opens ReleaseDetailsActivity with the
 * release as an extra, using a shared-element transition. For saved or wishlist cards, a long
 * press asks for confirmation before deleting. A SavedRelease loses its calendar event and its
 * entry in the saved-release JSON file, and the screen is recreated. Any other release is deleted
 * as a waitlist entry and removed from the adapter.
 */
package com.obvevik.remindmeapp.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.PaletteTransformation;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.activities.SavedReleasesActivity;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;
import com.squareup.picasso.Picasso;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseCard extends Card {

    /**
     * Read when the card is clicked or bound, not captured from the constructor, so a release
     * swapped in through setRelease is what the detail screen and the card views show.
     */
    private Release release;
    /**
     * False for cards in the saved list; it decides whether the long-press delete is attached and
     * whether the release-type icon is drawn.
     */
    private boolean browseCard;
    private Context cardContext;
    /**
     * Only obtained when an activity is passed; the long-press handler uses it for a 50 ms buzz
     * before showing the dialog.
     */
    private Vibrator vibe;

    public ReleaseCard(Release theRelease, boolean browseCard, final Activity callingActivity, final WaitlistRelease waitlistRelease, final CardArrayAdapter arrayAdapter, boolean isWishlist) {
        super(callingActivity);
        cardContext = callingActivity;
        this.release = theRelease;
        this.browseCard = browseCard;

        // With no activity the card gets neither a click handler nor a vibrator.
        if (callingActivity != null) {
            vibe = (Vibrator)callingActivity.getSystemService(Context.VIBRATOR_SERVICE);
            setOnClickListener(new OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    Intent i = new Intent(callingActivity, ReleaseDetailsActivity.class);
                    //get view elements that are going to be animated to the new activity
                    TextView titleView = (TextView)view.findViewById(R.id.title_view);
                    TextView subView = (TextView)view.findViewById(R.id.subtext);
                    TextView subSubView = (TextView)view.findViewById(R.id.subsubtext);
                    ImageView posterImage = (ImageView)view.findViewById(R.id.card_image);
                    //create a pair of shared elements to be used in the transition
                    Pair<View, String> p1 = Pair.create((View)titleView, "titleView");
                    Pair<View, String> p2 = Pair.create((View)subView, "subView");
                    Pair<View, String> p3 = Pair.create((View)subSubView, "subSubView");
                    Pair<View, String> p4 = Pair.create((View)posterImage, "posterImage");
                    //make and start the transition animations
                    ActivityOptionsCompat options;
                    // When the third line reads "new text" in any letter case, it is left out of
                    // the shared elements, so only the title, subtitle and poster animate across.
                    if(subSubView.getText().toString().equalsIgnoreCase("new text")) {
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(callingActivity, p1, p2, p4);
                    } else {
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(callingActivity, p1, p2, p3, p4);
                    }
                    //send the release details to the detail activity so info can be displayed
                    i.putExtra("release", release);
                    callingActivity.startActivity(i, options.toBundle());
                }
            });
        }

        //if it's not a browse card then have a long click for removing from the saved/calendar lists
        if(!browseCard || isWishlist) {
            setOnLongClickListener(new OnLongCardClickListener() {
                @Override
                public boolean onLongClick(Card card, View view) {
                    vibe.vibrate(50);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(cardContext);
                    alertDialogBuilder.setMessage(R.string.delete_saved_reminder_message);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            //if it's in our saved release list then remove it and delete the calendar event
                            if (release instanceof SavedRelease) {
                                SavedRelease savedRelease = (SavedRelease) release;
                                QuickReminderFragment.deleteCalendarEvent(cardContext, savedRelease.getEventID());

                                List<SavedRelease> savedReleaseList = new ArrayList<>(10);
                                File savedReleaseFile = new File(cardContext.getFilesDir(), Constants.SAVED_RELEASE_JSON_FILENAME);
                                if (savedReleaseFile == null || !savedReleaseFile.exists()) {
                                    //file not found so do nothing
                                } else {
                                    //read in the saved release list
                                    savedReleaseList = QuickReminderFragment.readSavedReleaseListFromFile(cardContext);
                                    // The scan runs to the end, so if several entries share the
                                    // event ID, only the last one is removed; with no match, the
                                    // list is written back unchanged.
                                    int toRemove = -1;
                                    for (int i = 0; i < savedReleaseList.size(); i++) {
                                        if (savedReleaseList.get(i).getEventID() == savedRelease.getEventID()) {
                                            toRemove = i;
                                        }
                                    }
                                    //remove the saved release from our list
                                    if(toRemove != -1) {
                                        savedReleaseList.remove(toRemove);
                                    }
                                    //save the release list to disk without the release we deleted
                                    QuickReminderFragment.saveReleaseListToJSONFile(cardContext, savedReleaseList);
                                    // This branch requires the card to sit in
                                    // SavedReleasesActivity, or the cast throws; recreating
                                    // rebuilds every card from the rewritten file.
                                    SavedReleasesActivity context = (SavedReleasesActivity) cardContext;
                                    //just recreate the activity to redraw all the needed stuff
                                    context.recreate();
                                }
                            } else {
                                //otherwise it's a waitlist release so remove it
                                WaitListFragment.deleteWaitListRelease(waitlistRelease, callingActivity);
                                arrayAdapter.remove(card);
                                arrayAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    alertDialog.show();
                    // The button is looked up after show() because the dialog creates its buttons
                    // only when it is shown.
                    Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setTextColor(Color.RED);

                    return true;
                }
            });
        }
    }

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release theRelease) {
        this.release = theRelease;
    }

    /**
     * Binds the current release to views found under parent; the three text views are
     * null-checked, but the icon and thumbnail views are assumed present.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView titleView = (TextView)parent.findViewById(R.id.title_view);
        TextView releaseView = (TextView)parent.findViewById(R.id.subtext);
        TextView subSubText = (TextView)parent.findViewById(R.id.subsubtext);
        ImageView thumbnail = (ImageView)parent.findViewById(R.id.card_image);
        ImageView releaseTypeIcon = (ImageView)parent.findViewById(R.id.release_type_icon);

        if (titleView != null) {
            titleView.setText(release.getTitle());
        }

        if (releaseView != null) {
            releaseView.setText(release.getFormattedDate());
        }

        // A missing third line makes the view INVISIBLE rather than GONE, so the card keeps the
        // same height.
        if (subSubText != null && release.getSubSubText() != null) {
            subSubText.setText(release.getSubSubText());
            subSubText.setVisibility(View.VISIBLE);
        } else if (subSubText != null) {
            subSubText.setVisibility(View.INVISIBLE);
        }

        // Browse cards leave the type icon as the layout defines it.
        if(!browseCard) {
            releaseTypeIcon.setImageResource(release.getReleaseImageID());
        }

        // Three outcomes: a URL that passes Constants.isValued is loaded by Picasso, fitted to the
        // view and run through PaletteTransformation; a URL that fails that check, or a null or
        // empty one, shows the poster_not_found image.
        if(release.getPosterURL() != null && !release.getPosterURL().isEmpty()) {
            if(Constants.isValued(release.getPosterURL())) {
                Picasso.with(getContext()).load(release.getPosterURL())
                        .placeholder(R.drawable.poster_not_found)
                        .fit()
                        .transform(PaletteTransformation.instance())
                        .into(thumbnail, new PaletteTransformation.PaletteCallback(thumbnail) {
                            @Override
                            public void onSuccess(Palette palette) {
                                // The palette from the loaded poster is kept on the release, so it
                                // travels with the release extra if the card is clicked after the
                                // image has loaded.
                                release.setPalette(palette);
                            }
                        });
            } else {
                thumbnail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.poster_not_found));
            }
        } else {
            thumbnail.setImageResource(R.drawable.poster_not_found);
        }
    }
}
