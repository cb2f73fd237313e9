package com.obvevik.remindmeapp.retrofit.dvd;

import java.util.List;

/**
 * One release day: its date as text, e.g. "Friday March 03, 2017 (...)", and what comes out then.
 */
public class Date {
    private String date;
    private List<ReleasesItem> releases;

    public String getDate() {
        return date;
    }

    public List<ReleasesItem> getReleases() {
        return releases;
    }
}
