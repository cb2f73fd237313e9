package com.obvevik.remindmeapp.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevik.remindmeapp.R;

// We make this class to hold our objects, so we don't have to be always looking them up
public class SimilarCardViewHolder extends  RecyclerView.ViewHolder {

    public TextView title;
    public ImageView imageView;
    public View backgroundView;

    /**
     * Looks the views up once per inflated item. An id missing from the layout leaves that field
     * null.
     */
    public SimilarCardViewHolder(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.similar_title_view);
        imageView = (ImageView) v.findViewById(R.id.similar_image);
        backgroundView = v.findViewById(R.id.background_view);
    }
}
