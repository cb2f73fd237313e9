package com.obvevik.remindmeapp.tasks;

import android.app.Activity;

import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.Release;

/**
 * Reads the upcoming game list that GetUpcomingGamesTask saved, as ReadDVDListFromFileTask does
 * for DVDs.
 */
public class ReadGameListFromFileTask extends ReadDVDListFromFileTask {

    public ReadGameListFromFileTask(Activity currActivity) {
        super(currActivity, Constants.GAME_JSON_FILENAME, Game[].class, Release.ReleaseType.GAME);
    }
}
