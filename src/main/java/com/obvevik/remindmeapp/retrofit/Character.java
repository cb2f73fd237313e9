package com.obvevik.remindmeapp.retrofit;

/**
 * A Giantbomb character: an entry of a game's character list, or, as the answer of
 * {@link GiantbombClient#getCharacter}, the wrapper whose results hold the character.
 */
public class Character extends GBResource {
    private Character results;
    private GBImage image;

    public Character getResults() {
        return results;
    }

    public GBImage getImage() {
        return image;
    }
}
