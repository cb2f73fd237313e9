/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads, an ad service that is not rebuilt
 * here): a plain banner that shows a placeholder once an ad is asked for and fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
