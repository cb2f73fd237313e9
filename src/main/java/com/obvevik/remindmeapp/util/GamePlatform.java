package com.obvevik.remindmeapp.util;

/**
 * A game platform: its short id and its display name.
 */
public class GamePlatform {
    private final String id;
    private final String name;

    public GamePlatform(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
