package com.obvevik.remindmeapp.retrofit;

/**
 * One upcoming release of a game on a platform. Without a release date, Giantbomb may give the
 * expected year, month and day.
 */
public class GBReleases extends GBResource {
    private String releaseDate;
    private String expectedReleaseYear;
    private String expectedReleaseMonth;
    private String expectedReleaseDay;
    private GBImage image;
    private GBResource platform;
    private GBResource game;

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getExpectedReleaseYear() {
        return expectedReleaseYear;
    }

    public String getExpectedReleaseMonth() {
        return expectedReleaseMonth;
    }

    public String getExpectedReleaseDay() {
        return expectedReleaseDay;
    }

    public GBImage getImage() {
        return image;
    }

    public GBResource getPlatform() {
        return platform;
    }

    public GBResource getGame() {
        return game;
    }
}
