/*
 * Lets the user search one of five release categories by a typed query and shows the results as
 * cards. It also holds static helpers that keep the user's waitlist as a JSON array in one
 * app-private file. A search click hides the keyboard, reads the query and starts a background
 * task chosen by position. That task receives this fragment and reports back through
 * setResultList, which rebuilds the list adapter. The file helpers form a read-modify-write cycle:
 * readWaitlistReleaseListFromFile parses the whole file, callers change the list, and
 * saveReleaseListToJSONFile serializes it and replaces the file.
 */
package com.obvevik.remindmeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.cards.ReleaseCard;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;
import com.obvevik.remindmeapp.tasks.SearchAlbumsTask;
import com.obvevik.remindmeapp.tasks.SearchDVDTask;
import com.obvevik.remindmeapp.tasks.SearchGamesTask;
import com.obvevik.remindmeapp.tasks.SearchMoviesTask;
import com.obvevik.remindmeapp.tasks.SearchTVTask;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchFragment extends Fragment {

    private EditText futureEditText;
    private CardListView cardListView;
    private ProgressBar progressBar;
    private List<Release> resultList;
    private CardArrayAdapter arrayAdapter;

    private AdView mAdView;

    /**
     * Read only in onActivityCreated, so it must be set before the activity is created to have any
     * effect.
     */
    private boolean shouldShowAds;

    public void setShouldShowAds(boolean toSet){
        this.shouldShowAds = toSet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        futureEditText = (EditText)rootView.findViewById(R.id.editWaitListText);
        cardListView = (CardListView)rootView.findViewById(R.id.search_cards);
        progressBar = (ProgressBar)rootView.findViewById(R.id.search_progress);

        return rootView;
    }

    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // No view has focus, so there is no keyboard to hide
        View v = getActivity().getCurrentFocus();
        if (v == null)
            return;

        // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void searchButtonClick(View v, int position){
        //Hide the keyboard
        hideKeyboard();
        // Moving focus to the clicked view takes it off the text field.
        v.requestFocus();

        String searchQuery = futureEditText.getText().toString();

        // Position picks the category: 0 movies, 1 DVD, 2 TV, 3 games, 4 albums; any other value
        // starts no search. Each task gets this fragment and the progress bar so it can show
        // progress and hand results back through setResultList.
        switch (position) {
            case 0:
                //Handle Movies
                SearchMoviesTask searchMoviesTask = new SearchMoviesTask(searchQuery, getActivity(), this, progressBar);
                searchMoviesTask.execute();
                break;
            case 1:
                //Handle DVD
                SearchDVDTask searchDVDTask = new SearchDVDTask(searchQuery, getActivity(), this, progressBar);
                searchDVDTask.execute();
                break;
            case 2:
                //Handle TV
                SearchTVTask searchTVTask = new SearchTVTask(searchQuery, getActivity(), this, progressBar);
                searchTVTask.execute();
                break;
            case 3:
                //Handle Games
                SearchGamesTask searchGamesTask = new SearchGamesTask(searchQuery, getActivity(), this, progressBar);
                searchGamesTask.execute();
                break;
            case 4:
                //Handle Albums
                SearchAlbumsTask searchAlbumsTask = new SearchAlbumsTask(searchQuery, getActivity(), this, progressBar);
                searchAlbumsTask.execute();
                break;
        }
    }


    /**
     * Replaces earlier results rather than adding to them, since each call builds a fresh adapter
     * for the list view. It touches views, so it must run on the main thread.
     */
    public void setResultList(List<Release> resultList){
        this.resultList = resultList;

        if(!this.resultList.isEmpty()){
            ArrayList<Card> cards = new ArrayList<Card>();

            for (Release r: this.resultList) {
                // Each release becomes one card drawn with inner_card_layout.
                ReleaseCard releaseCard = new ReleaseCard(r, true, getActivity(), null, this.arrayAdapter, false);
                releaseCard.setInnerLayout(R.layout.inner_card_layout);
                cards.add(releaseCard);
            }

            //Set the content
            arrayAdapter = new CardArrayAdapter(getActivity(), cards);
            cardListView.setAdapter(arrayAdapter);
            arrayAdapter.notifyDataSetChanged();
        }else{
            //Clear the adapter to ensure no results exist
            arrayAdapter = new CardArrayAdapter(getActivity(), new ArrayList<Card>());
            cardListView.setAdapter(arrayAdapter);
            arrayAdapter.clear();
            arrayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty list, never null, when the file is missing, unreadable or holds no array.
     * In that case the exception is logged and output stays null. Gson then returns null for null
     * input, so the initial empty list is kept.
     */
    public static List<WaitlistRelease> readWaitlistReleaseListFromFile(Context context){
        List<WaitlistRelease> waitlistReleaseArrayList = new ArrayList<WaitlistRelease>(20);

        String output = null;
        try {
            FileInputStream fis = context.openFileInput(Constants.FUTURE_RELEASE_JSON_FILENAME);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line = null;

            // readLine drops line breaks, so lines are joined directly; a file holding "[" and
            // "{...}]" on two lines becomes "[{...}]". This still parses because JSON strings
            // cannot contain raw newlines.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();

            output = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        WaitlistRelease[] movieArray = gson.fromJson(output, WaitlistRelease[].class);

        if(movieArray != null){
            // Copied into an ArrayList because Arrays.asList is fixed-size, and callers add and
            // remove entries.
            waitlistReleaseArrayList = new ArrayList<WaitlistRelease>(Arrays.asList(movieArray));
        }

        return waitlistReleaseArrayList;
    }

    /**
     * Adds theRelease to the caller's list in place, then rewrites the whole file from that list.
     * The list must therefore hold every entry to keep, since the file is replaced, not appended
     * to.
     */
    public static void saveToWishlistFile(Context context, List<WaitlistRelease> list, WaitlistRelease theRelease){
        if(list != null){
            list.add(theRelease);
        }

        saveReleaseListToJSONFile(context, list);
    }

    public static void saveReleaseListToJSONFile(Context context, List<WaitlistRelease> list){
        Gson gson = new Gson();
        String json = gson.toJson(list);

        saveJsonToWaitListFile(context, json);
    }

    private static void saveJsonToWaitListFile(Context context, String toSave){
        String filename = Constants.FUTURE_RELEASE_JSON_FILENAME;
        File file = new File(context.getFilesDir(), filename);

        //Delete the current file and then write the file
        if (file.exists ()) {
            // Deleting first means the MODE_APPEND open below starts from an empty file, so the
            // write replaces the contents instead of adding to them.
            file.delete ();
        }

        try {
            FileOutputStream outputStream;
            outputStream = context.openFileOutput(filename, Context.MODE_APPEND);
            outputStream.write(toSave.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The activity rebuilds its options menu only when this page is both shown and now marked
        // visible to the user, so the menu matches the page on screen.
        if(this.isVisible() && isVisibleToUser){
            getActivity().invalidateOptionsMenu();
        }
    }

    public static void deleteWaitListRelease(WaitlistRelease toDelete, Context context){
        //Loop through collection and identify which one to remove
        List<WaitlistRelease> waitlistReleaseList = SearchFragment.readWaitlistReleaseListFromFile(context);
        // Stays -1 when nothing matches; the file is then rewritten with the same contents.
        int toRemove = -1;

        // Entries match by equals: the release type, and the title after trimming and ignoring
        // case. Only one entry is removed per call.
        for(WaitlistRelease r : waitlistReleaseList){
            if(r.equals(toDelete)){
                // indexOf also compares with equals, so it yields the index of the first equal
                // entry.
                toRemove = waitlistReleaseList.indexOf(r);
            }
        }

        if(toRemove != -1){
            waitlistReleaseList.remove(toRemove);
        }

        //Save the remaining list
        SearchFragment.saveReleaseListToJSONFile(context, waitlistReleaseList);
    }

    public static void updateWishlistRelease(WaitlistRelease toUpdate, Context context){
        List<WaitlistRelease> waitlistReleaseList = SearchFragment.readWaitlistReleaseListFromFile(context);

        for(WaitlistRelease r : waitlistReleaseList){
            // Matching here uses equals, as deleteWaitListRelease does. Only the first equal entry
            // is updated. If none is equal, the file is left unchanged.
            if(r.equals(toUpdate)){
                // The list holds the parsed objects themselves, so changing r changes what is
                // saved below.
                r.setTheRelease(toUpdate.getTheRelease());
                r.setTitle(toUpdate.getTitle());
                r.setHasBeenFound(toUpdate.hasBeenFound());
                r.setPossibleMatchList(toUpdate.getPossibleMatchList());
                SearchFragment.saveReleaseListToJSONFile(context, waitlistReleaseList);
                break;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Null until the first search result arrives; otherwise the existing cards are redrawn on
        // return to the fragment.
        if(arrayAdapter != null){
            arrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);

        if(this.shouldShowAds){
            // getView is non-null here because onCreateView returned the inflated layout, which
            // must contain this ad view.
            mAdView = (AdView) getView().findViewById(R.id.wishlist_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
}
