package com.obvevik.remindmeapp.retrofit.dvd;

/**
 * The DVD API's answer for one month.
 */
public class UpcomingDVDResponse {
    private Data data;

    public Data getData() {
        return data;
    }
}
