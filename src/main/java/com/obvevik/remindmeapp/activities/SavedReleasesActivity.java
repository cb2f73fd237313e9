package com.obvevik.remindmeapp.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.cards.ReleaseCard;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved reminders; a long press on one offers to delete it.
 */
public class SavedReleasesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showReleaseCards(this, QuickReminderFragment.readSavedReleaseListFromFile(this), false);
    }

    /**
     * Shows the releases as cards on the activity; browse cards leave out the type icon and the
     * long press.
     */
    static void showReleaseCards(Activity activity, List<? extends Release> releaseList, boolean browseCard) {
        activity.setContentView(R.layout.activity_release_list);
        List<Card> cards = new ArrayList<>();
        CardArrayAdapter arrayAdapter = new CardArrayAdapter(activity, cards);
        for (Release release : releaseList) {
            ReleaseCard card = new ReleaseCard(release, browseCard, activity, null, arrayAdapter, false);
            card.setInnerLayout(R.layout.inner_card_layout);
            cards.add(card);
        }
        ((CardListView) activity.findViewById(R.id.release_cards)).setAdapter(arrayAdapter);
    }
}
