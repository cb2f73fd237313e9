package com.obvevik.remindmeapp.releaseTypes;

import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.PaletteTransformation;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.squareup.picasso.Picasso;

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
    public void retrievePersonImage(ImageView imageView, final ReleaseDetailsActivity releaseDetailsActivity, final View backgroundView) {
        Picasso.with(releaseDetailsActivity)
                .load(image)
                .placeholder(R.drawable.ic_person_24dp)
                .fit()
                .transform(PaletteTransformation.instance())
                .into(imageView, new PaletteTransformation.PaletteCallback(imageView) {
                    @Override
                    public void onSuccess(Palette palette) {
                        backgroundView.setBackgroundColor(palette.getDarkMutedColor(ContextCompat.getColor(releaseDetailsActivity, R.color.accent)));
                    }
                });
    }
}
