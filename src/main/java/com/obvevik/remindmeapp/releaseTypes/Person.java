package com.obvevik.remindmeapp.releaseTypes;

import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;

/**
 * Someone in a release's cast, shown with their image on the details screen.
 */
public class Person {
    private String image;
    private String name;
    private String url;
    private String id;

    public Person(String image, String name, String url, String id) {
        this.image = image;
        this.name = name;
        this.url = url;
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Loads the image the person already has, and tints backgroundView from its palette.
     */
    public void retrievePersonImage(ImageView imageView, ReleaseDetailsActivity releaseDetailsActivity, View backgroundView) {
        releaseDetailsActivity.loadImage(image, R.drawable.ic_person_24dp, imageView, backgroundView);
    }
}
