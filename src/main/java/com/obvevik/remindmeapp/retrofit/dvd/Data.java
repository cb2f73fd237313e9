/*
 * Holds the DVD answer's list of release days, each DatesItem wrapping one Date.
 */
package com.obvevik.remindmeapp.retrofit.dvd;

import java.util.List;

public class Data {
    private List<DatesItem> dates;

    public List<DatesItem> getDates() {
        return dates;
    }
}
