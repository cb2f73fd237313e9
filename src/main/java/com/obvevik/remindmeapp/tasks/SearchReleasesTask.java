/*
 * Shared flow for every search. The progress bar is shown on the UI thread before the work starts.
 * The background step returns an empty list when no network is active or the service throws a
 * RetrofitError; otherwise it returns the subclass's search result. Once the bar is hidden, the
 * list goes to the search fragment. Subclasses implement only search, reading query and
 * currActivity.
 */
package com.obvevik.remindmeapp.tasks;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.obvevik.remindmeapp.fragments.SearchFragment;
import com.obvevik.remindmeapp.releaseTypes.Release;

import retrofit.RetrofitError;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the search tasks: searches one kind of release by title and hands the results, empty
 * when offline, when the service fails or when nothing matched, to the search screen.
 */
public abstract class SearchReleasesTask extends AsyncTask<Void, Void, List<Release>> {
    protected String query;
    protected Activity currActivity;
    private SearchFragment searchFragment;
    private ProgressBar progressBar;

    public SearchReleasesTask(String query, Activity currActivity, SearchFragment searchFragment, ProgressBar progressBar) {
        this.query = query;
        this.currActivity = currActivity;
        this.searchFragment = searchFragment;
        this.progressBar = progressBar;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<Release> doInBackground(Void... params) {
        ConnectivityManager cm =
                (ConnectivityManager) currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            return new ArrayList<>();
        }
        try {
            return search();
        } catch (RetrofitError e) {
            return new ArrayList<>();
        }
    }

    /**
     * Runs on the background thread and may block on network calls.
     */
    protected abstract List<Release> search();

    @Override
    protected void onPostExecute(List<Release> resultList) {
        // Hidden before the list is handed over, whatever the outcome of the search.
        progressBar.setVisibility(View.GONE);
        searchFragment.setResultList(resultList);
    }
}
