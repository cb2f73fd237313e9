/*
 * Robolectric tests of the movie details screen and of reminders. The first test checks the text,
 * trailer, cast and similar movies, then opens a similar movie. The second taps remind me and
 * checks the calendar insert and the saved reminder. The third lists the saved reminder and
 * deletes it through the confirmation dialog. It then checks that the calendar event and the file
 * entry are gone.
 */
package com.obvevik.remindmeapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.activities.MainActivity;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.activities.SavedReleasesActivity;
import com.obvevik.remindmeapp.fragments.QuickReminderFragment;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTestCase {

    @Test
    public void detailsShowTheMovieItsTrailerSimilarMoviesAndCast() {
        ReleaseDetailsActivity details = openFirstResult(MOVIES, "harbor lights");
        assertEquals("Harbor Lights", text(details, R.id.title_view));
        assertEquals("A lighthouse keeper finds a message in a bottle.", text(details, R.id.description_text));
        // The details card must be visible once loading has finished.
        assertEquals(View.VISIBLE, details.findViewById(R.id.card_view).getVisibility());

        details.findViewById(R.id.play_button).performClick();
        // The trailer opens as a viewing intent on its YouTube address.
        assertEquals("https://www.youtube.com/watch?v=hl-trailer", shadowOf(details).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("Ada Brooks", "Tom Reyes"), itemTitles(details, R.id.person_list));
        assertEquals(Arrays.asList("Harbor Lights Returns", "Quiet Tides"), itemTitles(details, R.id.similar_list));

        // openDetails passes the similar movie's intent through a parcel, so the title must
        // survive delivery.
        items(details, R.id.similar_list).get(0).performClick();
        ReleaseDetailsActivity similar = openDetails(shadowOf(details).getNextStartedActivity());
        assertEquals("Harbor Lights Returns", text(similar, R.id.title_view));
    }

    @Test
    public void remindMeAddsTheCalendarEventAndSavesTheReminder() {
        // Calendar permissions are granted first, because remind me writes to the calendar
        // provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ReleaseDetailsActivity details = openFirstResult(MOVIES, "harbor lights");
        tapMenu(details, ReleaseDetailsActivity.REMIND_ME_ID);

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(details.getContentResolver()).getInsertStatements();
        // Exactly one insert is expected, and it goes into the events table.
        assertEquals(1, inserts.size());
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals("Reminder to go watch the movie: Harbor Lights", event.getAsString(CalendarContract.Events.TITLE));
        // The event must be filed under calendar id 1.
        assertEquals(1, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        // DTSTART is read back through a Calendar, and the event must start at 20:00 local time.
        assertEquals(20, start.get(Calendar.HOUR_OF_DAY));
        // DTEND minus DTSTART must be 2 * 60 * 60 * 1000 = 7,200,000 ms, a two-hour event.
        assertEquals(2 * 60 * 60 * 1000, event.getAsLong(CalendarContract.Events.DTEND) - start.getTimeInMillis());

        List<SavedRelease> saved = QuickReminderFragment.readSavedReleaseListFromFile(details);
        assertEquals(1, saved.size());
        assertEquals("Harbor Lights", saved.get(0).getTitle());
        // A positive event id ties the saved reminder to the inserted event.
        assertTrue(saved.get(0).getEventID() > 0);
    }

    @Test
    public void savedRemindersListAndDeleteWithTheirCalendarEvents() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ReleaseDetailsActivity details = openFirstResult(TV, "north");
        tapMenu(details, ReleaseDetailsActivity.REMIND_ME_ID);
        // The event id is kept so the deleted URI can be checked later.
        int eventID = QuickReminderFragment.readSavedReleaseListFromFile(details).get(0).getEventID();

        MainActivity main = startMain();
        tapMenu(main, MainActivity.SAVED_RELEASES_ID);
        Intent savedIntent = shadowOf(main).getNextStartedActivity();
        // The intent that the main screen sent is used to start the saved reminders screen.
        SavedReleasesActivity saved = Robolectric.buildActivity(SavedReleasesActivity.class, savedIntent).setup().get();
        assertEquals(Collections.singletonList("North Station"), titles(saved, R.id.release_cards));
        View card = cards(saved, R.id.release_cards).get(0);
        // The card's icon must come from the television drawable, matching the reminder's TV type.
        assertEquals(R.drawable.ic_television_white_48dp, shadowOf(((ImageView) card.findViewById(R.id.release_type_icon)).getDrawable()).getCreatedFromResId());

        // A long click opens a dialog whose positive button confirms the delete; settle then runs
        // the follow-up work.
        card.performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The deleted URI is the events URI plus "/" and the id, so id 7 would give CONTENT_URI +
        // "/7".
        assertEquals(Collections.singletonList(CalendarContract.Events.CONTENT_URI + "/" + eventID),
                Collections.singletonList(shadowOf(saved.getContentResolver()).getDeletedUris().get(0).toString()));
        assertEquals(0, QuickReminderFragment.readSavedReleaseListFromFile(saved).size());
        // Rebuilding the screen from the same intent shows that the delete persisted.
        SavedReleasesActivity reloaded = Robolectric.buildActivity(SavedReleasesActivity.class, savedIntent).setup().get();
        assertEquals(Collections.<String>emptyList(), titles(reloaded, R.id.release_cards));
    }
}
