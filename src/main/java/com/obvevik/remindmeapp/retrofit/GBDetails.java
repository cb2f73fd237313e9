/*
 * Giantbomb game data is parsed by Gson with GiantbombClient's underscore naming policy. That
 * policy maps JSON keys such as original_release_date and similar_games onto these camelCase
 * fields. Results also serves as each entry of a game search answer.
 */
package com.obvevik.remindmeapp.retrofit;

import java.util.List;

/**
 * Giantbomb's answer for one game.
 */
public class GBDetails {
    /**
     * Null when the answer has no results object.
     */
    private Results results;

    public Results getResults() {
        return results;
    }

    public static class Results extends GBResource {
        private String deck;
        private String originalReleaseDate;
        private GBImage image;
        private List<Character> characters;
        private List<SimilarGame> similarGames;
        private List<GBResource> platforms;

        public String getDeck() {
            return deck;
        }

        /**
         * Returned as Giantbomb's raw text, unparsed, and null when the game has none.
         */
        public String getReleaseDate() {
            return originalReleaseDate;
        }

        public GBImage getImage() {
            return image;
        }

        /**
         * Each entry is a character stub; full data needs GiantbombClient.getCharacter.
         */
        public List<Character> getCharacterList() {
            return characters;
        }

        public List<SimilarGame> getSimilarGames() {
            return similarGames;
        }

        public List<GBResource> getPlatforms() {
            return platforms;
        }
    }
}
