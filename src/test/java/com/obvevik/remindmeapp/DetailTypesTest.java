/*
 * Robolectric tests of the details screen for each release type. Each test opens a search result's
 * details and checks what that type's details task fills in: text, the lists of people and similar
 * releases, and the trailer button. One test also reads a wait-list entry back after a restart.
 * Another runs the people tasks directly to check that a missing image gets fetched.
 */
package com.obvevik.remindmeapp;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.activities.MainActivity;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.releaseTypes.GameCharacter;
import com.obvevik.remindmeapp.releaseTypes.TVPerson;
import com.obvevik.remindmeapp.tasks.GetGameCharacterTask;
import com.obvevik.remindmeapp.tasks.GetTVPersonTask;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What each release type's details task adds to the details screen.
 */
public class DetailTypesTest extends AppTestCase {

    @Test
    public void showsGetTheirTraktCastAndTrailer() {
        // TV is the menu id for show search; the first result for "north" is opened.
        ReleaseDetailsActivity details = openFirstResult(TV, "north");
        assertEquals("Life at a research station at the pole.", text(details, R.id.description_text));
        assertEquals(Arrays.asList("Mara Quinn", "Owen Tate"), itemTitles(details, R.id.person_list));
        details.findViewById(R.id.play_button).performClick();
        // Tapping play starts a viewing intent on the trailer's YouTube address.
        assertEquals("https://www.youtube.com/watch?v=ns-trailer", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void gamesGetTheirDeckCharactersAndSimilarGamesWhoseDetailsFillTheMissingDate() {
        ReleaseDetailsActivity details = openFirstResult(GAMES, "star forge");
        assertEquals("Star Forge", text(details, R.id.title_view));
        assertEquals("Build ships, fly them, lose them.", text(details, R.id.description_text));
        assertEquals(Arrays.asList("Captain Vale", "Rook"), itemTitles(details, R.id.person_list));
        assertEquals(Collections.singletonList("Star Forge Tactics"), itemTitles(details, R.id.similar_list));

        // Tapping the similar game opens its own details, and the date there comes from that
        // game's details.
        items(details, R.id.similar_list).get(0).performClick();
        ReleaseDetailsActivity similar = openDetails(shadowOf(details).getNextStartedActivity());
        assertEquals("Turn-based battles in the Forge universe.", text(similar, R.id.description_text));
        // The expected date is 75 days from now. 75 * 24 * 3600 is 6,480,000 seconds, and
        // multiplying by 1000L gives 6,480,000,000 ms in long arithmetic, a value an int would
        // overflow.
        assertEquals(new SimpleDateFormat("EEEE MMMM dd yyyy").format(new Date(System.currentTimeMillis() + 75 * 24 * 3600 * 1000L)),
                text(similar, R.id.subtext));
    }

    @Test
    public void dvdsTakeOnlyAYouTubeTrailerAndAlbumsLoadNothingMore() {
        // DVDs show their cast but no similar releases, and the play button stays hidden.
        ReleaseDetailsActivity dvd = openFirstResult(DVDS, "iron orchard");
        assertEquals(Collections.singletonList("Lena Voss"), itemTitles(dvd, R.id.person_list));
        assertEquals(Collections.<String>emptyList(), itemTitles(dvd, R.id.similar_list));
        assertEquals(View.GONE, dvd.findViewById(R.id.play_button).getVisibility());

        // An album gets its title and artist texts, but its person list never receives an adapter.
        ReleaseDetailsActivity album = openFirstResult(ALBUMS, "lowlands");
        assertEquals("Glass Rivers", text(album, R.id.title_view));
        assertEquals("The Lowlands", text(album, R.id.subsubtext));
        assertNull(((RecyclerView) album.findViewById(R.id.person_list)).getAdapter());
    }

    @Test
    public void aFoundWaitListReleaseReadBackFromTheFileLoadsByItsLink() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 of the pager holds the wait list, so the typed title goes into that page's field.
        type(main, R.id.wishlist_cards, "Lantern Woods");
        // Submits the typed title under the game type.
        tapMenu(main, GAMES);
        // Downloads the upcoming games, against which the wait-list entry is checked.
        tapMenu(main, MainActivity.UPCOMING_GAMES_ID);

        // A fresh activity reads the wait list back from its file, so the click uses the saved
        // entry rather than the one in memory.
        MainActivity restarted = startMain();
        cards(restarted, R.id.wishlist_cards).get(0).performClick();
        ReleaseDetailsActivity details = openDetails(shadowOf(restarted).getNextStartedActivity());
        assertEquals("Lantern Woods", text(details, R.id.title_view));
        assertEquals("A quiet walk through a glowing forest.", text(details, R.id.description_text));
    }

    @Test
    public void peopleTasksFetchTheImageAPersonLacks() {
        ReleaseDetailsActivity details = openFirstResult(MOVIES, "harbor lights");
        ImageView image = new ImageView(details);
        // The person has an empty image and the character a null one; both tasks are expected to
        // fetch the missing image, and they share one ImageView.
        TVPerson person = new TVPerson("", "Mara Quinn", "https://trakt.tv/people/mara-quinn", "301");
        new GetTVPersonTask(person, details, new View(details)).execute(image);
        GameCharacter character = new GameCharacter(null, "Rook", "https://www.giantbomb.com/character/3005-502/", "502");
        new GetGameCharacterTask(character, details, new View(details)).execute(image);
        // settle runs both tasks and their UI callbacks before the images are checked.
        settle();
        assertEquals("https://walter.trakt.tv/images/people/301/headshot-medium.png", person.getImage());
        assertEquals("https://static.giantbomb.com/uploads/medium/characters/502.png", character.getImage());
    }
}
