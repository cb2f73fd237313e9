package com.obvevik.remindmeapp.retrofit.dvd;

/**
 * A DVD or BluRay release: its title and cover image URL.
 */
public class Release {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
