/*
 * A Person whose retrievePersonImage starts a GetGameCharacterTask with this character, the
 * details screen and the background view, and executes it with the target ImageView as its
 * argument.
 */
package com.obvevik.remindmeapp.releaseTypes;

import android.view.View;
import android.widget.ImageView;

import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.tasks.GetGameCharacterTask;

public class GameCharacter extends Person{

    public GameCharacter(String image, String name, String url, String id) {
        super(image, name, url, id);
    }

    @Override
    public void retrievePersonImage(ImageView posterImageView, ReleaseDetailsActivity releaseDetailsActivity, View backgroundView){
        new GetGameCharacterTask(this, releaseDetailsActivity, backgroundView).execute(posterImageView);
    }
}
