/*
 * Game search: queries Giantbomb through GiantbombClient and turns each result into a Game.
 * Defaults are filled in where a result lacks an image, platforms or a release date.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.widget.ProgressBar;

import com.obvevik.remindmeapp.fragments.SearchFragment;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.retrofit.GBDetails;
import com.obvevik.remindmeapp.retrofit.GiantbombClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches Giantbomb's games by title; a game's platform is the first one listed.
 */
public class SearchGamesTask extends SearchReleasesTask {

    public SearchGamesTask(String query, Activity currActivity, SearchFragment searchFragment, ProgressBar progressBar) {
        super(query, currActivity, searchFragment, progressBar);
    }

    @Override
    protected List<Release> search() {
        List<Release> releaseList = new ArrayList<>();
        for (GBDetails.Results g : GiantbombClient.gameInstance().searchGames(query).getResults()) {
            // If the result has no image, the poster and hero URLs stay null; if it has no
            // platforms, the platform stays "N/A".
            String posterURL = null;
            String heroUrl = null;
            String platformName = "N/A";
            if (g.getImage() != null) {
                posterURL = g.getImage().getMediumUrl();
                heroUrl = g.getImage().getScreenUrl();
            }
            // Only the first platform is kept, so a game listed on three platforms shows just the
            // first one's name.
            if (g.getPlatforms() != null && !g.getPlatforms().isEmpty()) {
                platformName = g.getPlatforms().get(0).getName();
            }
            // A missing release date is passed on as null instead of being formatted.
            Game game = new Game(g.getName(),
                    g.getReleaseDate() == null ? null : GetUpcomingHelper.formatDate(g.getReleaseDate()),
                    posterURL, g.getSiteDetailUrl(), platformName);
            // The hero image and the Giantbomb id are not constructor arguments, so they are set
            // after construction.
            game.setHeroImageURL(heroUrl);
            game.setIdNum(g.getId());
            releaseList.add(game);
        }
        return releaseList;
    }
}
