package com.obvevik.remindmeapp.retrofit;

/**
 * Giantbomb's image URLs of one resource.
 */
public class GBImage {
    private String mediumUrl;
    private String screenUrl;

    public String getMediumUrl() {
        return mediumUrl;
    }

    public String getScreenUrl() {
        return screenUrl;
    }
}
