/*
 * Pairs a release kind's display title with its icon drawable id, as TVShow.getReleaseDefinition
 * supplies for TV shows.
 */
package com.obvevik.remindmeapp.releaseTypes;

public class ReleaseDefinition {

    private String releaseTypeTitle;
    private int iconID;

    public ReleaseDefinition(String releaseTitle, int imageID) {
        releaseTypeTitle = releaseTitle;
        iconID = imageID;
    }

    public String getReleaseTypeTitle() {
        return releaseTypeTitle;
    }

    public int getIconID() {
        return iconID;
    }
}
