package com.obvevik.remindmeapp;

import java.util.Date;

/**
 * File names of the app's JSON lists, and checks for values that are really there.
 */
public class Constants {
    public static final String DVD_JSON_FILENAME = "upcoming_dvds.json";
    public static final String GAME_JSON_FILENAME = "upcoming_games.json";
    public static final String FUTURE_RELEASE_JSON_FILENAME = "wait_list.json";
    public static final String SAVED_RELEASE_JSON_FILENAME = "saved_releases.json";

    /**
     * False for null, empty text and text built from a missing value, such as an image URL made
     * from a null path, which ends in "null".
     */
    public static boolean isValued(String value) {
        return value != null && !value.trim().isEmpty() && !value.endsWith("null");
    }

    /**
     * False for null and for the epoch, which a parcel gives back for a missing date.
     */
    public static boolean isDateValued(Date date) {
        return date != null && date.getTime() != 0;
    }
}
