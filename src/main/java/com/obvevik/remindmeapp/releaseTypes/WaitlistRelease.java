/*
 * Tracks a wanted release by title and kind before it has a date, collecting candidate releases in
 * a set until one is marked found. The sub text shows the kind's constant name. Equality adds the
 * kind to Release's title match, while the hash stays based on the title only.
 */
package com.obvevik.remindmeapp.releaseTypes;

import java.util.HashSet;
import java.util.Set;

/**
 * A {@link Release} known only by title and type, which collects possible matching releases
 * until it has been found.
 */
public class WaitlistRelease extends Release {
    private ReleaseType releaseType;
    private Release theRelease;
    private boolean hasBeenFound;
    /**
     * Candidates are deduplicated by Release.equals, so of two same-class releases whose titles
     * differ only in case or outer spaces, only the first is kept.
     */
    private Set<Release> possibleMatchList;

    public WaitlistRelease(String title, ReleaseType type) {
        // The date starts null, so this entry must not be sorted with compareTo or passed to
        // getReleaseMonthAndYear, since both need a date.
        super(title, null);
        this.releaseType = type;
        // type must not be null. The sub text becomes the constant name, for example MOVIE rather
        // than the display label Movie.
        this.setSubSubText(releaseType.name());
        possibleMatchList = new HashSet<>();
    }

    public Set<Release> getPossibleMatchList() {
        return possibleMatchList;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setReleaseType(ReleaseType releaseType) {
        this.releaseType = releaseType;
    }

    public Release getTheRelease() {
        return theRelease;
    }

    public void setTheRelease(Release theRelease) {
        this.theRelease = theRelease;
    }

    public boolean hasBeenFound() {
        return hasBeenFound;
    }

    public void setHasBeenFound(boolean hasBeenFound) {
        this.hasBeenFound = hasBeenFound;
    }

    @Override
    public ReleaseType getReleaseType() {
        return releaseType;
    }

    public void addReleaseToPossibleList(Release toAdd) {
        possibleMatchList.add(toAdd);
    }

    /**
     * Replaces the set object itself, so a caller still holding the set from getPossibleMatchList
     * keeps the old one.
     */
    public void setPossibleMatchList(Set<Release> possibleMatchList) {
        this.possibleMatchList = possibleMatchList;
    }

    public void clearPossibleMatchList() {
        possibleMatchList.clear();
    }

    /**
     * An entry is its title and its type, as the wait list adds them.
     */
    @Override
    public boolean equals(Object obj) {
        // The cast runs only after super.equals has already required the same class. Entries that
        // match here share a title, so the title-only hashCode inherited from Release stays
        // consistent.
        return super.equals(obj) && releaseType == ((WaitlistRelease) obj).releaseType;
    }
}
