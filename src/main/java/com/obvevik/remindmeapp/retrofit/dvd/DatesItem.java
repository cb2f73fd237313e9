/*
 * One entry of Data's list, wrapping a single release day's Date.
 */
package com.obvevik.remindmeapp.retrofit.dvd;

public class DatesItem {
    private Date date;

    public Date getDate() {
        return date;
    }
}
