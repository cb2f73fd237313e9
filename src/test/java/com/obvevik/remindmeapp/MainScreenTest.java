/*
 * Drives MainActivity under Robolectric through its two pager pages, the type submenu and the
 * search and wait-list card lists. It then checks what the views, dialogs, started intents and
 * saved wait-list file hold afterwards. Each test starts the activity with startMain, enters text
 * with type and picks a submenu entry with tapMenu, then reads results back through titles, cards
 * and text, all inherited from AppTestCase. Persistence is checked by calling startMain a second
 * time and by reading the file through WaitListFragment.readWaitlistReleaseListFromFile.
 */
package com.obvevik.remindmeapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obvevik.remindmeapp.activities.MainActivity;
import com.obvevik.remindmeapp.activities.PossibleMatchesActivity;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    @Test
    public void startShowsBothPagesTheTypeDropdownAndTheirAds() {
        MainActivity main = startMain();
        // Page titles come from the pager adapter, so index 0 must stay Search and index 1 Wait
        // list; the other tests rely on setCurrentItem(1) landing on the wait list.
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals("Search", pager.getAdapter().getPageTitle(0));
        assertEquals("Wait list", pager.getAdapter().getPageTitle(1));

        // A MenuBuilder lets onCreateOptionsMenu be called directly without an action bar; the
        // type entries are then read from the submenu of the PICK_TYPE_ID item.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // Order is checked, not just membership: submenu positions 0 to 4 must read exactly these
        // five titles.
        List<String> types = Arrays.asList("Movies", "DVD/BluRay", "TV/Series", "Games", "Albums");
        for (int position = 0; position < types.size(); position++) {
            assertEquals(types.get(position), menu.findItem(MainActivity.PICK_TYPE_ID).getSubMenu().getItem(position).getTitle());
        }
        for (int listId : new int[]{R.id.search_cards, R.id.wishlist_cards}) {
            // Each ad view is looked up inside the parent of its own list rather than the whole
            // activity, so both pages must carry their own wishlist_adView, each reading Ad.
            TextView ad = (TextView) ((View) main.findViewById(listId).getParent()).findViewById(R.id.wishlist_adView);
            assertEquals("Ad", ad.getText().toString());
        }
    }

    @Test
    public void searchShowsMatchingReleasesAndEmptiesWhenNothingMatches() {
        MainActivity main = startMain();
        type(main, R.id.search_cards, "harbor");
        tapMenu(main, MOVIES);
        // The lowercase query harbor still yields both titles containing it, in this order.
        assertEquals(Arrays.asList("Harbor Lights", "Harbor Lights Returns"), titles(main, R.id.search_cards));
        ((ListView) main.findViewById(R.id.search_cards)).getChildAt(0).performLongClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(Arrays.asList("Harbor Lights", "Harbor Lights Returns"), titles(main, R.id.search_cards));

        // A query with no match must empty the list rather than keep the previous two results.
        type(main, R.id.search_cards, "no such title");
        tapMenu(main, MOVIES);
        assertEquals(Collections.emptyList(), titles(main, R.id.search_cards));
    }

    @Test
    public void waitListAddIsSavedAndShownAfterARestart() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        type(main, R.id.wishlist_cards, "Star Forge");
        tapMenu(main, GAMES);
        type(main, R.id.wishlist_cards, "Glass Rivers");
        // With no view in focus the Albums add must still pick up the typed text, as the assertion
        // below shows Glass Rivers added.
        shadowOf(main).setCurrentFocus(null);
        tapMenu(main, ALBUMS);

        assertEquals(Arrays.asList("Star Forge", "Glass Rivers"), titles(main, R.id.wishlist_cards));
        // The first card's subtext names its type, Video Game, taken from the Games entry it was
        // added with.
        assertEquals("Video Game", text(cards(main, R.id.wishlist_cards).get(0), R.id.subtext));
        // A second startMain must show both entries in the same order, and the file read back
        // keeps the GAME type of the first.
        MainActivity restarted = startMain();
        assertEquals(Arrays.asList("Star Forge", "Glass Rivers"), titles(restarted, R.id.wishlist_cards));
        List<WaitlistRelease> saved = WaitListFragment.readWaitlistReleaseListFromFile(restarted);
        assertEquals(Release.ReleaseType.GAME, saved.get(0).getReleaseType());
    }

    @Test
    public void waitListLongPressDeleteRemovesTheCardAndTheEntry() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        type(main, R.id.wishlist_cards, "North Station");
        tapMenu(main, TV);
        type(main, R.id.wishlist_cards, "Glass Rivers");
        tapMenu(main, ALBUMS);

        // Long-pressing the first card opens a confirm dialog; its positive button must remove
        // North Station from both the cards and the saved file.
        cards(main, R.id.wishlist_cards).get(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(Collections.singletonList("Glass Rivers"), titles(main, R.id.wishlist_cards));
        assertEquals(1, WaitListFragment.readWaitlistReleaseListFromFile(main).size());
        assertEquals("Glass Rivers", WaitListFragment.readWaitlistReleaseListFromFile(main).get(0).getTitle());
    }

    @Test
    public void possibleMatchesOpenFromTheWaitListAndLeadToDetails() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The short query Star is saved as a game, then loading the upcoming games list gives it
        // possible matches.
        type(main, R.id.wishlist_cards, "Star");
        tapMenu(main, GAMES);
        tapMenu(main, MainActivity.UPCOMING_GAMES_ID);

        MainActivity restarted = startMain();
        View waitCard = cards(restarted, R.id.wishlist_cards).get(0);
        // After a restart the card's subsubtext announces the matches, so they must have been
        // saved with the entry.
        assertEquals("Possible matches found!", text(waitCard, R.id.subsubtext));
        waitCard.performClick();
        // The started intent is captured rather than followed, then used to build
        // PossibleMatchesActivity by hand.
        Intent matchesIntent = shadowOf(restarted).getNextStartedActivity();
        assertEquals(PossibleMatchesActivity.class.getName(), matchesIntent.getComponent().getClassName());

        PossibleMatchesActivity matches = Robolectric.buildActivity(PossibleMatchesActivity.class, delivered(matchesIntent)).setup().get();
        List<String> titles = titles(matches, R.id.release_cards);
        // Sorted because only the set of two match titles is fixed by the test, not their order.
        Collections.sort(titles);
        assertEquals(Arrays.asList("Star Forge", "Star Forge Tactics"), titles);
        cards(matches, R.id.release_cards).get(0).performClick();
        Intent detailsIntent = shadowOf(matches).getNextStartedActivity();
        assertEquals(ReleaseDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        // The details intent carries the clicked release as a Parcelable extra named release, and
        // its title must be one of the two matches.
        assertTrue(titles.contains(((Release) detailsIntent.getParcelableExtra("release")).getTitle()));
    }
}
