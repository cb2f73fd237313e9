/*
 * DVD releases are fetched through a Retrofit 2 interface. getDVDs returns a Call that the caller
 * must execute or enqueue, and the API key travels as a query parameter on each call.
 * Factory.create builds a new Retrofit instance every time, with Gson's default naming.
 */
package com.obvevik.remindmeapp.retrofit.dvd;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The DVD release API: the DVD and BluRay releases of one month, grouped by date.
 */
public interface DVDClient {
    /**
     * Retrofit 2 needs the trailing slash for the relative "releases" path to resolve under it.
     */
    String BASE_URL = "https://api.dvdreleases.example/";

    @GET("releases")
    Call<UpcomingDVDResponse> getDVDs(@Query("api_key") String apiKey, @Query("year") String year, @Query("month") String month);

    class Factory {
        public static DVDClient create() {
            return new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(DVDClient.class);
        }
    }
}
