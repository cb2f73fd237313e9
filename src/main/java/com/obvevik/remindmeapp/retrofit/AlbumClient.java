/*
 * Albums are searched through iTunes with a Retrofit 1 interface. Gson's default naming applies,
 * so each AlbumResult field must match its JSON key exactly. searchAlbums returns the parsed body
 * directly and so blocks the calling thread. Each call to instance() builds a new RestAdapter.
 */
package com.obvevik.remindmeapp.retrofit;

import java.util.List;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The iTunes search API, asked for albums.
 */
public interface AlbumClient {
    String API_URL = "https://itunes.apple.com";

    /**
     * The entity is fixed in the path, and the term is added as an encoded query parameter.
     */
    @GET("/search?entity=album")
    AlbumSearchResponse searchAlbums(@Query("term") String term);

    class AlbumSearchResponse {
        public List<AlbumResult> results;
    }

    /**
     * One album; releaseDate is ISO 8601, e.g. "2017-03-03T08:00:00Z".
     */
    class AlbumResult {
        public String collectionName;
        public String artistName;
        public String artworkUrl100;
        public String collectionViewUrl;
        public String releaseDate;
    }

    /**
     * A fresh adapter and proxy are built on every call.
     */
    static AlbumClient instance() {
        return new RestAdapter.Builder().setEndpoint(API_URL).build().create(AlbumClient.class);
    }
}
