package com.obvevik.remindmeapp.retrofit;

import java.util.List;

/**
 * Giantbomb's answer to a game search.
 */
public class GBSearchResponse {
    private List<GBDetails.Results> results;

    public List<GBDetails.Results> getResults() {
        return results;
    }
}
