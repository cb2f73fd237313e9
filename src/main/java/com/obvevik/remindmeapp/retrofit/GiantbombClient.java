/*
 * Giantbomb's API is reached through Factory.create, whose interceptor adds api_key and
 * format=json to every request. Clients made with a filter also send filter, offset and limit.
 * gameInstance serves the game, character and search calls, and instance serves one page of dated
 * releases.
 */
package com.obvevik.remindmeapp.retrofit;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Giantbomb's API: games, characters, upcoming releases and game search.
 */
public interface GiantbombClient {
    String API_URL = "https://www.giantbomb.com/api";
    String API_KEY = "YOUR_GIANTBOMB_API_KEY";
    /**
     * The limit of each page and the step between offsets: 250 matches need offsets 0, 100 and
     * 200.
     */
    int PAGE_SIZE = 100;

    /**
     * The id goes in without its type prefix: 3030 for games, 3005 for characters.
     */
    @GET("/game/3030-{id}/")
    GBDetails getGame(@Path("id") String id);

    @GET("/character/3005-{id}/")
    Character getCharacter(@Path("id") String id);

    /**
     * The releases of the date range and page that {@link #instance} set.
     */
    @GET("/releases/")
    GiantBombUpcomingResponse getReleases();

    @GET("/search/?resources=game")
    GBSearchResponse searchGames(@Query("query") String query);

    class Factory {
        private static GiantbombClient create(final String filter, final int offset) {
            return new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .setConverter(new GsonConverter(new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .create()))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            request.addQueryParam("api_key", API_KEY);
                            request.addQueryParam("format", "json");
                            // Without a filter, the offset is ignored and only key and format are
                            // sent.
                            if (filter != null) {
                                request.addQueryParam("filter", filter);
                                request.addQueryParam("offset", String.valueOf(offset));
                                request.addQueryParam("limit", String.valueOf(PAGE_SIZE));
                            }
                        }
                    })
                    .build()
                    .create(GiantbombClient.class);
        }
    }

    static GiantbombClient gameInstance() {
        return Factory.create(null, 0);
    }

    /**
     * A client whose getReleases asks for the page at offset of the releases dated from start to
     * end (Giantbomb's "yyyy-MM-dd HH:mm:ss" dates).
     */
    static GiantbombClient instance(String start, String end, int offset) {
        // For example "release_date:2017-03-01 00:00:00|2017-03-31 23:59:59".
        return Factory.create("release_date:" + start + "|" + end, offset);
    }
}
