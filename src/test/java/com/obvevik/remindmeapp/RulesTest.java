/*
 * Pins down the rules behind the wait list and saved reminders. These cover fuzzy title matching
 * against upcoming releases, empty and duplicate entries, and deletion by type and title. They
 * also cover release equality and ordering, reminder moves and deletes, and the date and URL value
 * checks. Some tests call static helpers of WaitListFragment, QuickReminderFragment,
 * GetUpcomingHelper and Constants directly with the Robolectric application as context. Others
 * drive the activities through the AppTestCase helpers. Calendar tests grant both calendar
 * permissions first, and network tests drop the active network or run inside withServicesDown.
 */
package com.obvevik.remindmeapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.obvevik.remindmeapp.activities.MainActivity;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.activities.SavedReleasesActivity;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.Movie;
import com.obvevik.remindmeapp.releaseTypes.DVD;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;
import com.obvevik.remindmeapp.tasks.GetUpcomingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends AppTestCase {

    /**
     * Each title is saved as a MOVIE entry through saveToWishlistFile with this list, so the
     * returned list and the stored file hold the same entries in the given order.
     */
    private List<WaitlistRelease> waitlist(String... titles) {
        List<WaitlistRelease> list = new ArrayList<>();
        for (String title : titles) {
            WaitListFragment.saveToWishlistFile(RuntimeEnvironment.getApplication(), list, new WaitlistRelease(title, Release.ReleaseType.MOVIE));
        }
        return list;
    }

    /**
     * Offers one upcoming movie dated now to checkFutureReleaseListForUpdate; in these tests it
     * returns true when an entry is found or gains a possible match, false otherwise.
     */
    private boolean check(List<WaitlistRelease> waitlist, String releaseTitle) {
        return GetUpcomingHelper.checkFutureReleaseListForUpdate(waitlist,
                new Movie(releaseTitle, new Date(), null, "1", null, null), RuntimeEnvironment.getApplication(), Release.ReleaseType.MOVIE);
    }

    @Test
    public void fuzzyMatchesCountFromEightyPercentAndShortTitlesAreNotLookedForInsideOthers() {
        // Night Orbs differs from Night Owls in two of ten characters and is stored as a possible
        // match, while Light Orbs differs in three and is not.
        assertTrue(check(waitlist("Night Orbs"), "Night Owls"));
        assertEquals("Night Owls", WaitListFragment.readWaitlistReleaseListFromFile(RuntimeEnvironment.getApplication())
                .get(0).getPossibleMatchList().iterator().next().getTitle());
        assertFalse(check(waitlist("Light Orbs"), "Night Owls"));
        // Up sits inside Upside, yet a title this short is not searched for inside a longer one,
        // so no match is reported.
        assertFalse(check(waitlist("Up"), "Upside"));
    }

    @Test
    public void aFoundEntryGainsNoMorePossibleMatches() {
        List<WaitlistRelease> list = waitlist("Harbor Lights");
        // Case and a trailing space are ignored, so this counts as finding the entry.
        assertTrue(check(list, "harbor lights "));
        // Once found, the entry takes no more possible matches, even for a title that starts with
        // it.
        assertFalse(check(list, "Harbor Lights Returns"));
        WaitlistRelease saved = WaitListFragment.readWaitlistReleaseListFromFile(RuntimeEnvironment.getApplication()).get(0);
        assertTrue(saved.hasBeenFound());
        assertTrue(saved.getPossibleMatchList().isEmpty());
    }

    @Test
    public void waitListSkipsEmptyTextAndTheSameTitleOfTheSameType() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Empty text adds no card.
        type(main, R.id.wishlist_cards, "");
        tapMenu(main, MOVIES);
        assertEquals(Collections.<String>emptyList(), titles(main, R.id.wishlist_cards));

        type(main, R.id.wishlist_cards, "Iron Orchard");
        tapMenu(main, MOVIES);
        // The same title of the same type, differing only in case and padding, is refused with
        // this toast; the same title under the DVD type is a separate entry, giving two cards and
        // two saved rows.
        type(main, R.id.wishlist_cards, " iron orchard ");
        tapMenu(main, MOVIES);
        assertEquals("You have already added that release to your watchlist", ShadowToast.getTextOfLatestToast());
        type(main, R.id.wishlist_cards, "Iron Orchard");
        tapMenu(main, DVDS);
        assertEquals(Arrays.asList("Iron Orchard", "Iron Orchard"), titles(main, R.id.wishlist_cards));
        assertEquals(2, WaitListFragment.readWaitlistReleaseListFromFile(main).size());
    }

    @Test
    public void waitListDeleteMatchesTheTypeAndTheTitleIgnoringCaseAndSpaces() {
        List<WaitlistRelease> list = waitlist("Quiet Tides", "Paper Moons");
        for (Release.ReleaseType type : new Release.ReleaseType[]{Release.ReleaseType.DVD, Release.ReleaseType.ALBUM}) {
            WaitListFragment.saveToWishlistFile(RuntimeEnvironment.getApplication(), list, new WaitlistRelease("Quiet Tides", type));
        }
        // The file holds MOVIE Quiet Tides, MOVIE Paper Moons, DVD Quiet Tides, ALBUM Quiet Tides;
        // deleting a padded, mixed-case DVD Quiet Tides removes only the third, leaving the other
        // three in order.
        WaitListFragment.deleteWaitListRelease(new WaitlistRelease(" quiet TIDES", Release.ReleaseType.DVD), RuntimeEnvironment.getApplication());
        List<WaitlistRelease> left = WaitListFragment.readWaitlistReleaseListFromFile(RuntimeEnvironment.getApplication());
        assertEquals(3, left.size());
        assertEquals("Paper Moons", left.get(1).getTitle());
        assertEquals(Release.ReleaseType.MOVIE, left.get(0).getReleaseType());
        assertEquals(Release.ReleaseType.ALBUM, left.get(2).getReleaseType());
    }

    @Test
    public void releasesEqualByClassAndTitleAndOrderByDate() {
        Date early = new Date(1000);
        Date late = new Date(2000);
        // Equality ignores date and id and compares titles trimmed and without case, but the class
        // must match, so a Movie and a DVD both titled Up differ.
        assertEquals(new Movie(" Up ", early, null, "1", null, null), new Movie("up", late, null, "2", null, null));
        assertNotEquals(new Movie("Up", early, null, "1", null, null), new DVD("Up", early, null, "1", null, null));
        assertTrue(new Movie("A", early, null, "1", null, null).compareTo(new Movie("B", late, null, "2", null, null)) < 0);

        Game ps4 = new Game("Star Forge", early, null, "a", "PS4");
        // Games with equal title and date whose platform differs only in case compare as 0; a
        // later date sorts after, and this Game sorts before a later Movie of the same title.
        assertEquals(0, ps4.compareTo(new Game("Star Forge", early, null, "b", "ps4")));
        assertTrue(ps4.compareTo(new Game("Star Forge", late, null, "c", "PC")) < 0);
        assertTrue(ps4.compareTo(new Movie("Star Forge", late, null, "1", null, null)) < 0);
    }

    @Test
    public void anUpcomingDVDMovesOnlyItsOwnReminder() {
        // Reminders write to the calendar, so both calendar permissions are granted on the
        // application before the activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity main = startMain();
        tapMenu(main, MainActivity.UPCOMING_DVDS_ID);
        cards(main, R.id.search_cards).get(2).performClick();
        ReleaseDetailsActivity details = openDetails(shadowOf(main).getNextStartedActivity());
        tapMenu(details, ReleaseDetailsActivity.REMIND_ME_ID);
        Date saved = QuickReminderFragment.readSavedReleaseListFromFile(main).get(0).getReleaseDate();

        // Loading the DVD list again must keep the saved reminder's title and date and record no
        // content-resolver update.
        tapMenu(main, MainActivity.UPCOMING_DVDS_ID);
        assertEquals("The Long Meadow", QuickReminderFragment.readSavedReleaseListFromFile(main).get(0).getTitle());
        assertEquals(saved, QuickReminderFragment.readSavedReleaseListFromFile(main).get(0).getReleaseDate());
        assertTrue(shadowOf(main.getContentResolver()).getUpdateStatements().isEmpty());
    }

    @Test
    public void savedReminderDeleteRemovesOnlyTheReminderWithThatEvent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ReleaseDetailsActivity details = openFirstResult(ALBUMS, "glass rivers");
        tapMenu(details, ReleaseDetailsActivity.REMIND_ME_ID);
        // Two reminders are saved for the same album; long-pressing the second card and confirming
        // must delete only that one, leaving the first with its event id.
        tapMenu(details, ReleaseDetailsActivity.REMIND_ME_ID);
        int kept = QuickReminderFragment.readSavedReleaseListFromFile(details).get(0).getEventID();

        SavedReleasesActivity saved = Robolectric.setupActivity(SavedReleasesActivity.class);
        cards(saved, R.id.release_cards).get(1).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(kept, QuickReminderFragment.readSavedReleaseListFromFile(details).get(0).getEventID());
        assertEquals(1, QuickReminderFragment.readSavedReleaseListFromFile(details).size());
    }

    @Test
    public void offlineSearchFindsNothingAndDetailsShowOnlyWhatTheReleaseHas() {
        MainActivity main = startMain();
        type(main, R.id.search_cards, "harbor lights");
        tapMenu(main, MOVIES);
        // The network is dropped after the results load; the details screen must still show the
        // title, with the play button gone and an empty person list, and a new search returns
        // nothing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cards(main, R.id.search_cards).get(0).performClick();
        ReleaseDetailsActivity details = openDetails(shadowOf(main).getNextStartedActivity());
        assertEquals("Harbor Lights", text(details, R.id.title_view));
        assertEquals(View.GONE, details.findViewById(R.id.play_button).getVisibility());
        assertEquals(Collections.<String>emptyList(), itemTitles(details, R.id.person_list));

        tapMenu(main, MOVIES);
        assertEquals(Collections.<String>emptyList(), titles(main, R.id.search_cards));
    }

    @Test
    public void searchAndDetailsShowWhatTheyHaveWhenTheServicesFailWhileConnected() {
        MainActivity main = startMain();
        type(main, R.id.search_cards, "harbor lights");
        tapMenu(main, MOVIES);
        cards(main, R.id.search_cards).get(0).performClick();
        // Three details intents are captured while the services answer, then opened inside
        // withServicesDown; each must still show its title, and a search made there leaves the
        // list empty.
        Intent movie = shadowOf(main).getNextStartedActivity();
        tapMenu(main, DVDS);
        cards(main, R.id.search_cards).get(0).performClick();
        Intent dvd = shadowOf(main).getNextStartedActivity();
        ReleaseDetailsActivity game = openFirstResult(GAMES, "star forge");
        items(game, R.id.similar_list).get(0).performClick();
        Intent similarGame = shadowOf(game).getNextStartedActivity();
        withServicesDown(() -> {
            assertEquals("Harbor Lights", text(openDetails(movie), R.id.title_view));
            assertEquals("Harbor Lights", text(openDetails(dvd), R.id.title_view));
            assertEquals("Star Forge Tactics", text(openDetails(similarGame), R.id.title_view));
            tapMenu(main, MOVIES);
        });
        assertEquals(Collections.<String>emptyList(), titles(main, R.id.search_cards));
    }

    @Test
    public void unreadableDatesFallBackToNow() {
        long before = System.currentTimeMillis();
        // An unparsable string yields the current time, so the result must fall between the two
        // clock reads around the call.
        long parsed = GetUpcomingHelper.formatDate("some day").getTime();
        assertTrue(parsed >= before && parsed <= System.currentTimeMillis());
    }

    @Test
    public void valuedTextAndDates() {
        assertTrue(Constants.isValued("https://image.tmdb.org/t/p/w342/poster.png"));
        // A URL ending in the text null counts as not valued, as do empty text and null.
        assertFalse(Constants.isValued("https://image.tmdb.org/t/p/w342null"));
        assertFalse(Constants.isValued(""));
        assertFalse(Constants.isValued(null));
        assertTrue(Constants.isDateValued(new Date()));
        // Epoch zero and null both count as no date.
        assertFalse(Constants.isDateValued(new Date(0)));
        assertFalse(Constants.isDateValued(null));
    }
}
