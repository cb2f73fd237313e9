/*
 * Wraps a single Release, reached only through getRelease.
 */
package com.obvevik.remindmeapp.retrofit.dvd;

public class ReleasesItem {
    private Release release;

    public Release getRelease() {
        return release;
    }
}
