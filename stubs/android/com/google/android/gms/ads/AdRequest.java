/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads, not rebuilt here): an empty
 * request for the AdView stand-in.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
