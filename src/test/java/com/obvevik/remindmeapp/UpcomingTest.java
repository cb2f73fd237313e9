/*
 * Loads the upcoming DVD and game lists in MainActivity and checks their order and the dates shown
 * on cards. It also checks behaviour offline or with services down, the notification raised, and
 * the effects on the wait list and on saved calendar reminders. Lists are requested through the
 * UPCOMING_DVDS_ID and UPCOMING_GAMES_ID menu items. Expected dates are computed from the current
 * clock with the EEEE MMMM dd yyyy pattern and compared with card subtext. A run with the de
 * qualifier expects the same text that day(50) formats under that configuration.
 */
package com.obvevik.remindmeapp;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;

import com.obvevik.remindmeapp.activities.MainActivity;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;
import com.obvevik.remindmeapp.tasks.GetTVShowReleaseDateTask;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpcomingTest extends AppTestCase {

    @Test
    public void upcomingDVDsShowByDateAndStayWhenOffline() {
        MainActivity main = startMain();
        tapMenu(main, MainActivity.UPCOMING_DVDS_ID);
        List<String> titles = titles(main, R.id.search_cards);
        // The first two cards are compared as a set because their order is left open; the last two
        // must come in this order.
        assertEquals(new HashSet<>(Arrays.asList("Quiet Tides", "Paper Moons")), new HashSet<>(titles.subList(0, 2)));
        assertEquals(Arrays.asList("The Long Meadow", "Harbor Lights"), titles.subList(2, 4));
        assertEquals(4, titles.size());
        // The third card's subtext is the date fifty days from today.
        assertEquals(day(50), text(cards(main, R.id.search_cards).get(2), R.id.subtext));

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network a fresh start must show the identical list, in the same order.
        MainActivity offline = startMain();
        tapMenu(offline, MainActivity.UPCOMING_DVDS_ID);
        assertEquals(titles, titles(offline, R.id.search_cards));
    }

    @Test
    @Config(qualifiers = "de")
    public void upcomingDVDsReadTheServicesEnglishDatesOnAGermanDevice() {
        MainActivity main = startMain();
        tapMenu(main, MainActivity.UPCOMING_DVDS_ID);
        assertEquals(day(50), text(cards(main, R.id.search_cards).get(2), R.id.subtext));
    }

    private static String day(int daysFromToday) {
        // Adds whole days in milliseconds; for 50 days the int product 50*24*3600 is 4,320,000,
        // and multiplying by 1000L turns it into a long 4,320,000,000, which would overflow int.
        return new SimpleDateFormat("EEEE MMMM dd yyyy").format(new Date(System.currentTimeMillis() + daysFromToday * 24 * 3600 * 1000L));
    }

    @Test
    public void upcomingGamesShowByDateAndNotify() {
        MainActivity main = startMain();
        tapMenu(main, MainActivity.UPCOMING_GAMES_ID);
        // Star Forge appears twice, once per platform, and the two cards are told apart by
        // subsubtext PS4 and PC in either order.
        assertEquals(Arrays.asList("Star Forge", "Star Forge", "Star Forge Tactics", "Lantern Woods"), titles(main, R.id.search_cards));
        // The third card's date is the first day of the month lying 75 days from today.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_YEAR, 75);
        expected.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("EEEE MMMM dd yyyy").format(expected.getTime()), text(cards(main, R.id.search_cards).get(2), R.id.subtext));
        assertEquals(new HashSet<>(Arrays.asList("PS4", "PC")), new HashSet<>(Arrays.asList(
                text(cards(main, R.id.search_cards).get(0), R.id.subsubtext), text(cards(main, R.id.search_cards).get(1), R.id.subsubtext))));

        List<Notification> notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Loading the games list posts exactly one notification, with this title.
        assertEquals(1, notifications.size());
        assertEquals("Upcoming Video Game list updated", shadowOf(notifications.get(0)).getContentTitle());

        // A reload with the services down must leave the same four titles in the same order.
        withServicesDown(() -> tapMenu(main, MainActivity.UPCOMING_GAMES_ID));
        assertEquals(Arrays.asList("Star Forge", "Star Forge", "Star Forge Tactics", "Lantern Woods"), titles(main, R.id.search_cards));
    }

    @Test
    public void upcomingListsUpdateTheWaitListAndMoveSavedReminders() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The wait list is filled as Star Forge as a movie, then Star Forge, lantern and Star
        // Forje Tactics as games, then Lantern Woods as a DVD; indices 0 to 4 in the asserts below
        // follow this order.
        type(main, R.id.wishlist_cards, "Star Forge");
        tapMenu(main, MOVIES);
        for (String title : new String[]{"Star Forge", "lantern", "Star Forje Tactics"}) {
            type(main, R.id.wishlist_cards, title);
            tapMenu(main, GAMES);
        }
        type(main, R.id.wishlist_cards, "Lantern Woods");
        tapMenu(main, DVDS);
        tapMenu(main, MainActivity.UPCOMING_GAMES_ID);
        // A reminder is saved for the fourth card, then both its own date and its wrapped
        // release's date are moved three days earlier and written back before the list is loaded
        // again.
        cards(main, R.id.search_cards).get(3).performClick();
        ReleaseDetailsActivity details = openDetails(shadowOf(main).getNextStartedActivity());
        tapMenu(details, ReleaseDetailsActivity.REMIND_ME_ID);

        List<SavedRelease> saved = QuickReminderFragment.readSavedReleaseListFromFile(main);
        Date releaseDate = saved.get(0).getReleaseDate();
        Date earlier = new Date(releaseDate.getTime() - 3 * 24 * 60 * 60 * 1000L);
        saved.get(0).setReleaseDate(earlier);
        saved.get(0).getTheSavedRelease().setReleaseDate(earlier);
        QuickReminderFragment.saveReleaseListToJSONFile(main, saved);
        tapMenu(main, MainActivity.UPCOMING_GAMES_ID);

        List<WaitlistRelease> waitlist = WaitListFragment.readWaitlistReleaseListFromFile(main);
        // Only the matching game entry is found: the movie Star Forge and the DVD Lantern Woods
        // stay unfound, lantern gains Lantern Woods and the misspelt Star Forje Tactics gains Star
        // Forge Tactics as possible matches.
        assertFalse(waitlist.get(0).hasBeenFound());
        assertTrue(waitlist.get(1).hasBeenFound());
        assertEquals("Star Forge", waitlist.get(1).getTheRelease().getTitle());
        assertEquals("Lantern Woods", waitlist.get(2).getPossibleMatchList().iterator().next().getTitle());
        assertEquals("Star Forge Tactics", waitlist.get(3).getPossibleMatchList().iterator().next().getTitle());
        assertFalse(waitlist.get(4).hasBeenFound());
        assertTrue(waitlist.get(4).getPossibleMatchList().isEmpty());

        // The reload restores the reminder's release date and updates its calendar event to start
        // at hour 20 on that same day of the year.
        assertEquals(releaseDate, QuickReminderFragment.readSavedReleaseListFromFile(main).get(0).getReleaseDate());
        ContentValues moved = shadowOf(main.getContentResolver()).getUpdateStatements().get(0).getContentValues();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(moved.getAsLong(CalendarContract.Events.DTSTART));
        Calendar release = Calendar.getInstance();
        release.setTime(releaseDate);
        assertEquals(release.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
        assertEquals(20, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void tvSeasonPremieresTaskRunsAgainstTrakt() {
        GetTVShowReleaseDateTask task = new GetTVShowReleaseDateTask();
        // The only check is that the task reaches FINISHED after settle.
        task.execute();
        settle();
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }
}
