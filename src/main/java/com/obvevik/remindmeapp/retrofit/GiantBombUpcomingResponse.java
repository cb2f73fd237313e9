package com.obvevik.remindmeapp.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of Giantbomb's releases, with the count of all that match.
 */
public class GiantBombUpcomingResponse {
    private int numberOfTotalResults;
    @SerializedName("results")
    private List<GBReleases> gbReleases;

    public int getNumberOfTotalResults() {
        return numberOfTotalResults;
    }

    public List<GBReleases> getGBReleases() {
        return gbReleases;
    }
}
