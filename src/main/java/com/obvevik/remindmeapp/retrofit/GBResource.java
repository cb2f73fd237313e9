package com.obvevik.remindmeapp.retrofit;

/**
 * A Giantbomb resource: its id, name and page on the site.
 */
public class GBResource {
    private int id;
    private String name;
    private String siteDetailUrl;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSiteDetailUrl() {
        return siteDetailUrl;
    }
}
