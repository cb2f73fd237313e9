/*
 * Shared base for tasks that enrich a release in the background: subclasses implement
 * doInBackground, and onPostExecute here, on the UI thread, shows a play button when a video URL
 * was found and passes the release's similar and person lists to the activity.
 */
package com.obvevik.remindmeapp.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageButton;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.releaseTypes.Release;

/**
 * Asynch task to get additional release details.
 */
public abstract class GetReleaseDetailsTask extends AsyncTask<Void, Void, Boolean> {
    protected static final String MOVIEDB_PERSON_BASE =
            "https://www.themoviedb.org/person/";

    /**
     * Size names that subclasses place between an image base URL and an image path, e.g. base +
     * posterSize + path.
     */
    String backDropSize = "original";
    String posterSize = "w342";
    String personSize = "w185";
    protected Release releaseToGet;
    protected ReleaseDetailsActivity currActivity;

    public GetReleaseDetailsTask(Release movieToGet, ReleaseDetailsActivity currActivity) {
        this.releaseToGet = movieToGet;
        this.currActivity = currActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Boolean isConnectedToNetwork) {
        super.onPostExecute(isConnectedToNetwork);
        // The button stays in its current state when no video URL is set; the click handler reads
        // the URL again when pressed.
        if(releaseToGet.getVideoURL() != null) {
            final ImageButton playButton = (ImageButton) currActivity.findViewById(R.id.play_button);
            playButton.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(releaseToGet.getVideoURL()));
                    currActivity.startActivity(browserIntent);
                }

            });
        }


        // The lists are passed whatever the result, so an offline run hands over whatever the
        // release already held.
        currActivity.setSimilarList(releaseToGet.getSimilarList());
        currActivity.setPersonList(releaseToGet.getPersonList());

    }
}
