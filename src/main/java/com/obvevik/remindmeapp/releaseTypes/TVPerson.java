/*
 * Represents a TV cast member whose image is loaded by a GetTVPersonTask, built with the person,
 * the details activity and a background view and then executed with the target ImageView.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.tasks.GetTVPersonTask;

public class TVPerson extends Person {

    public TVPerson(String image, String name, String url, String id) {
        super(image, name, url, id);
    }

    @Override
    public void retrievePersonImage(ImageView imageView, ReleaseDetailsActivity releaseDetailsActivity, View backgroundView) {
        new GetTVPersonTask(this, releaseDetailsActivity, backgroundView).execute(imageView);
    }
}
