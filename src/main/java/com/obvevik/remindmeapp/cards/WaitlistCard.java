/*
 * Shows one waitlist entry as a card and handles its taps. A click copies the entry's possible
 * matches into a list and opens PossibleMatchesActivity with them, but only when at least one
 * match exists. A long press asks for confirmation, then deletes the entry through
 * WaitListFragment and removes the card from the shared adapter. setupInnerViewElements shows the
 * title, the release type's name and icon, and whether any matches were found.
 */
package com.obvevik.remindmeapp.cards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.PossibleMatchesActivity;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.util.ArrayList;

public class WaitlistCard extends Card {

    /**
     * Read by both handlers and by setupInnerViewElements; only the binding code checks it for
     * null.
     */
    private WaitlistRelease theRelease;
    private Vibrator vibe;

    public WaitlistCard(WaitlistRelease release, final Context context, final CardArrayAdapter arrayAdapter) {
        super(context);
        this.theRelease = release;
        vibe = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        setOnClickListener(new OnCardClickListener() {
            /**
             * Callback invoked when the Card is clicked
             *
             * @param view the view that was clicked
             */
            @Override
            public void onClick(Card card, View view) {
                Intent i = new Intent(context, PossibleMatchesActivity.class);
                // The matches are copied into a new ArrayList because putParcelableArrayListExtra
                // accepts only an ArrayList of Parcelable items.
                ArrayList<Release> releaseList = new ArrayList<Release>();
                for(Release r : theRelease.getPossibleMatchList()) {
                    releaseList.add(r);
                }
                // With no matches, a click does nothing rather than open an empty match screen.
                if(!releaseList.isEmpty()) {
                    i.putParcelableArrayListExtra("releaseList", releaseList);
                    context.startActivity(i);
                }
            }
        });

        setOnLongClickListener(new OnLongCardClickListener() {
            /**
             * Callback invoked when the Card is long pressed
             */
            @Override
            public boolean onLongClick(Card card, View view) {
                vibe.vibrate(50);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setMessage(R.string.delete_wishlist_message);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Delete", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        //Delete the wishlist entry, remove it from the stack of cards that the user see's then alert the adapter to update
                        WaitListFragment.deleteWaitListRelease(theRelease, context);
                        arrayAdapter.remove(card);
                        arrayAdapter.notifyDataSetChanged();
                    }
                });
                alertDialog.show();
                // The dialog creates its buttons only when shown, so the button is looked up after
                // show().
                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(Color.RED);

                return true;
            }
        });
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        TextView titleView = (TextView)parent.findViewById(R.id.title_view);
        TextView releaseView = (TextView)parent.findViewById(R.id.subtext);
        TextView subSubText = (TextView)parent.findViewById(R.id.subsubtext);
        // Unlike ReleaseCard, these views are not null-checked, so the layout must contain all
        // four ids.
        ImageView imageView = (ImageView)parent.findViewById(R.id.releaseTypeImage);

        if (theRelease != null) {
            titleView.setText(theRelease.getTitle());
            // The subtitle shows the release type's name, not a date, and the icon comes from the
            // type as well.
            releaseView.setText(theRelease.getReleaseType().toString());
            imageView.setImageResource(theRelease.getReleaseType().getReleaseImageID());
            //if the possibleMatchList is not empty
            if(!theRelease.getPossibleMatchList().isEmpty()) {
                subSubText.setText("Possible matches found!");
            } else {
                subSubText.setText("No matches found yet");
            }
        }
    }
}
