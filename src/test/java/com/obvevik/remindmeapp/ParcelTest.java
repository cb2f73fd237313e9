/*
 * Sends every release class, and a SavedRelease wrapping a Game, through an Intent extra. It
 * checks that each comes back as the same class with every compared field equal. throughIntent
 * puts the value under the key release and reads it back from the intent returned by delivered, an
 * AppTestCase helper; assertSameRelease then compares the fields pair by pair.
 */
package com.obvevik.remindmeapp;

import android.content.Intent;

import com.obvevik.remindmeapp.releaseTypes.Album;
import com.obvevik.remindmeapp.releaseTypes.DVD;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.Movie;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.SavedRelease;
import com.obvevik.remindmeapp.releaseTypes.TVShow;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ParcelTest extends AppTestCase {

    private static <T extends Release> T throughIntent(T release) {
        // getParcelableExtra is generic, so its result is inferred as T and each caller gets its
        // own subtype back without a cast.
        return delivered(new Intent().putExtra("release", release)).getParcelableExtra("release");
    }

    private static void assertSameRelease(Release sent, Release received) {
        // Class is compared first, so a subtype that came back as a plain Release fails even when
        // every field matches.
        assertEquals(sent.getClass(), received.getClass());
        // Each row pairs a getter on the sent release with the same getter on the received one;
        // assertEquals uses equals, so dates compare by time value. A new parceled field on
        // Release needs its own row here to be covered.
        for (Object[] pair : new Object[][]{
                {sent.getTitle(), received.getTitle()}, {sent.getReleaseDate(), received.getReleaseDate()},
                {sent.getLinkURL(), received.getLinkURL()}, {sent.getPosterURL(), received.getPosterURL()},
                {sent.getHeroImageURL(), received.getHeroImageURL()}, {sent.getSubSubText(), received.getSubSubText()},
                {sent.getDescriptionText(), received.getDescriptionText()}, {sent.getIdNum(), received.getIdNum()},
                {sent.getImageBasePath(), received.getImageBasePath()}, {sent.getReleaseType(), received.getReleaseType()}}) {
            assertEquals(pair[0], pair[1]);
        }
    }

    @Test
    public void everyReleaseTypeAndSavedReleaseComeBackWholeThroughAnIntent() {
        Date date = new Date(1800000000000L);
        Movie movie = new Movie("Harbor Lights", date, "https://image.tmdb.org/p.png", "101", "https://image.tmdb.org/b.png", "A keeper.");
        movie.setImageBasePath("https://image.tmdb.org/t/p/w342");
        // This release is placed in movie's similar list, so the nested list must survive the
        // parcel too.
        Movie similar = new Movie("Quiet Tides", date, "p", "104", "h", "Two sisters.");
        similar.setSubSubText("Drama");
        movie.setSimilarList(Collections.<Release>singletonList(similar));
        movie.setSubSubText("Drama");
        Game game = new Game("Star Forge", date, "https://static.giantbomb.com/g.png", "https://www.giantbomb.com/game/3030-401/", "PS4");
        game.setIdNum(401);
        game.setHeroImageURL("https://static.giantbomb.com/s.png");
        game.setDescriptionText("Build ships.");
        Album album = new Album("Glass Rivers", date, "https://is1-ssl.mzstatic.com/a.png", "https://music.apple.com/album/701", "The Lowlands");
        album.setHeroImageURL("h");
        album.setDescriptionText("d");
        // A bare Release with every optional field set checks that the base class round-trips on
        // its own.
        Release plain = new Release("Lantern Woods", date);
        plain.setLinkURL("https://www.giantbomb.com/release/3050-604/");
        plain.setPosterURL("p");
        plain.setHeroImageURL("h");
        plain.setSubSubText("XBoxOne");
        plain.setDescriptionText("d");
        DVD dvd = new DVD("Paper Moons", date, "p", "Paper Moons", "h", "d");
        dvd.setSubSubText("s");
        TVShow show = new TVShow("North Station", date, "p", "201", "h", "Life at the pole.");
        show.setSubSubText("s");

        for (Release release : Arrays.asList(movie, dvd, show, game, album, plain)) {
            assertSameRelease(release, throughIntent(release));
        }
        assertSameRelease(movie.getSimilarList().get(0), throughIntent(movie).getSimilarList().get(0));
        // Equal hash codes after the trip mean every field hashCode reads must come through the
        // parcel.
        assertEquals(game.hashCode(), throughIntent(game).hashCode());

        // The SavedRelease must keep its event id 7 and reminder date, carry the whole game, and
        // report the game's type, title and link as its own.
        SavedRelease saved = throughIntent(new SavedRelease(new Date(1800000072000L), game, 7));
        assertEquals(7, saved.getEventID());
        assertEquals(new Date(1800000072000L), saved.getReminderDate());
        assertSameRelease(game, saved.getTheSavedRelease());
        assertEquals(Release.ReleaseType.GAME, saved.getReleaseType());
        assertEquals("Star Forge", saved.getTitle());
        assertEquals(game.getLinkURL(), saved.getLinkURL());
    }
}
