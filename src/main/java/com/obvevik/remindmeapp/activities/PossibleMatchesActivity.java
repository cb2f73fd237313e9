package com.obvevik.remindmeapp.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obvevik.remindmeapp.releaseTypes.Release;

/**
 * Lists the possible matches of a wait-list entry, handed in as the "releaseList" extra.
 */
public class PossibleMatchesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SavedReleasesActivity.showReleaseCards(this, getIntent().<Release>getParcelableArrayListExtra("releaseList"), true);
    }
}
