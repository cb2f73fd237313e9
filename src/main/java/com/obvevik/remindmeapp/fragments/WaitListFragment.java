package com.obvevik.remindmeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.obvevik.remindmeapp.Constants;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.cards.ReleaseCard;
import com.obvevik.remindmeapp.cards.WaitlistCard;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.WaitlistRelease;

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

/**
 * Will display a list of Movies that we will like to find out when they will be released
 */
public class WaitListFragment extends Fragment {
    private EditText futureEditText;
    private CardListView cardListView;
    /**
     * Only created by onCreateView when saved releases exist; otherwise it stays null until the
     * first add creates it.
     */
    private CardArrayAdapter arrayAdapter;
    private AdView mAdView;
    private boolean shouldShowAds;

    /**
     * Must be set before onActivityCreated runs, because that is the only place ads are loaded.
     */
    public void setShouldShowAds(boolean toSet) {
        shouldShowAds = toSet;
    }

    public WaitListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_waitlist, container, false);
        futureEditText = (EditText) rootView.findViewById(R.id.editWaitListText);
        // A missing or unreadable file gives an empty list, never null, so the emptiness check
        // below decides whether an adapter is built.
        List<WaitlistRelease> waitlistReleaseList = readWaitlistReleaseListFromFile(getActivity());
        cardListView = (CardListView) rootView.findViewById(R.id.wishlist_cards);

        if (waitlistReleaseList != null && !waitlistReleaseList.isEmpty()) {
            // Create the array adapter to bind the array to the ListView
            ArrayList<Card> cards = new ArrayList<>();
            arrayAdapter = new CardArrayAdapter(getActivity(), cards);

            for (WaitlistRelease r : waitlistReleaseList) {
                // Found releases show as full release cards built from the matched release;
                // unfound ones show as waitlist cards that still hold only the typed query.
                if (r.hasBeenFound()) {
                    ReleaseCard releaseCard = new ReleaseCard(r.getTheRelease(), true, getActivity(), r, arrayAdapter, true);
                    releaseCard.setInnerLayout(R.layout.inner_card_layout);
                    cards.add(releaseCard);
                } else {

                    WaitlistCard toAdd = new WaitlistCard(r, getActivity(), arrayAdapter);
                    toAdd.setInnerLayout(R.layout.wishlist_card_layout);
                    cards.add(toAdd);
                }
            }

            if (cardListView != null) {
                cardListView.setAdapter(arrayAdapter);
            }
        }


        return rootView;
    }

    /**
     * Closes the keyboard through the focused view's window token; with no focused view there is
     * none to close.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = getActivity().getCurrentFocus();
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * On click from the dropdown menu button, get the type of dropdown item selected and decide how to retrieve the data
     * based on the selected {@link com.obvevik.remindmeapp.releaseTypes.Release.ReleaseType}
     *
     * @param v
     * @param position - Dropdown menu item pos
     */
    public void addToWishListClick(View v, int position) {
        hideKeyboard();

        v.requestFocus();

        String movieQuery = futureEditText.getText().toString();

        WaitlistRelease waitlistRelease = null;

        if(movieQuery != null && !movieQuery.isEmpty()) { //Make sure they are searching for something that is not empty
            // Positions 0 to 4 follow the dropdown order; any other position leaves
            // waitlistRelease null, so nothing is added.
            switch (position) {
                case 0: //Movies
                    waitlistRelease = new WaitlistRelease(movieQuery, Release.ReleaseType.MOVIE);
                    break;
                case 1: //DVD/BluRay
                    waitlistRelease = new WaitlistRelease(movieQuery, Release.ReleaseType.DVD);
                    break;
                case 2: //TV/Series
                    waitlistRelease = new WaitlistRelease(movieQuery, Release.ReleaseType.TV);
                    break;
                case 3://Games
                    waitlistRelease = new WaitlistRelease(movieQuery, Release.ReleaseType.GAME);
                    break;
                case 4://Albums
                    waitlistRelease = new WaitlistRelease(movieQuery, Release.ReleaseType.ALBUM);
                    break;
            }
        }

        // Also reached when the query text is empty.
        if (waitlistRelease == null) { //Nothing to add
            return;
        }

        // Starts empty so that, when no file exists yet, the new file holds only the new release.
        List<WaitlistRelease> waitlistReleaseList = new ArrayList<>(10);

        File futureReleaseFile = new File(this.getActivity().getFilesDir(), Constants.FUTURE_RELEASE_JSON_FILENAME);


        if (futureReleaseFile != null && !futureReleaseFile.exists()) { //Check to see if the json file exists
            //The file doesn't exist so we have to add a new one
            if (arrayAdapter == null) {
                // The adapter is null here when onCreateView found no saved releases, so one is
                // created and attached before the first card is added.
                ArrayList<Card> cards = new ArrayList<>();
                arrayAdapter = new CardArrayAdapter(getActivity(), cards);
                cardListView.setAdapter(arrayAdapter);
            }

            WaitlistCard toAdd = new WaitlistCard(waitlistRelease, getActivity(), arrayAdapter);
            toAdd.setInnerLayout(R.layout.wishlist_card_layout);
            arrayAdapter.add(toAdd);

            // Appends the release to the empty list and writes that one-element list as the whole
            // file.
            WaitListFragment.saveToWishlistFile(getActivity(), waitlistReleaseList, waitlistRelease);
            this.arrayAdapter.notifyDataSetChanged();
            futureEditText.setText("");

        } else { //If it does, read all the future movies from the file
            waitlistReleaseList = readWaitlistReleaseListFromFile(getActivity());

            // A duplicate has the same release type and the same title, ignoring case and
            // surrounding spaces. It shows a toast and leaves both the file and the cards
            // unchanged. The same title under another type is allowed.
            for (WaitlistRelease r : waitlistReleaseList) {
                if (r.getReleaseType().equals(waitlistRelease.getReleaseType())) { //Compare Release Types

                    //The Release Types are the same, lets compare names
                    if (r.getTitle().trim().equalsIgnoreCase(waitlistRelease.getTitle().trim())) {
                        Toast toast = Toast.makeText(getActivity(), "You have already added that release to your watchlist", Toast.LENGTH_LONG);
                        toast.show();

                        return;
                    }
                }
            }

            // A file that exists but holds no releases also means onCreateView built no adapter,
            // so a fresh one replaces any existing adapter.
            if (waitlistReleaseList.isEmpty()) {
                ArrayList<Card> cards = new ArrayList<>();
                arrayAdapter = new CardArrayAdapter(getActivity(), cards);
                cardListView.setAdapter(arrayAdapter);
            }

            WaitlistCard toAdd = new WaitlistCard(waitlistRelease, getActivity(), arrayAdapter);
            toAdd.setInnerLayout(R.layout.wishlist_card_layout);
            arrayAdapter.add(toAdd);

            // Appends after all saved releases and rewrites the whole file.
            WaitListFragment.saveToWishlistFile(getActivity(), waitlistReleaseList, waitlistRelease);
            this.arrayAdapter.notifyDataSetChanged();
            futureEditText.setText("");
        }
    }

    /**
     * Missing or unreadable files leave output null; Gson turns null text into null, so the result
     * is an empty list and never null.
     */
    public static List<WaitlistRelease> readWaitlistReleaseListFromFile(Context context) {
        List<WaitlistRelease> waitlistReleaseArrayList = new ArrayList<>(20);
        String output = null;

        try {
            FileInputStream fis = context.openFileInput(Constants.FUTURE_RELEASE_JSON_FILENAME);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined without separators, which the JSON text does not need.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();

            output = sb.toString();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        Gson gson = new Gson();

        WaitlistRelease[] movieArray = gson.fromJson(output, WaitlistRelease[].class);

        if (movieArray != null) {
            // Copied into an ArrayList because Arrays.asList is fixed size and callers add and
            // remove entries.
            waitlistReleaseArrayList = new ArrayList<>(Arrays.asList(movieArray));
        }

        return waitlistReleaseArrayList;
    }

    /**
     * Adds a {@link com.obvevik.remindmeapp.releaseTypes.WaitlistRelease} to the end of the current WaitlistRelease list
     * Saves the result to the given file
     *
     * @param context - Application
     * @param list    - List of Waitlist Releases
     * @param release - New addition to the list
     */
    public static void saveToWishlistFile(Context context, List<WaitlistRelease> list, WaitlistRelease release) {
        // A null list is passed on as is; Gson writes it as the text null, which reads back as an
        // empty list.
        if (list != null) {
            list.add(release);
        }

        saveReleaseListToJSONFile(context, list);
    }

    /**
     * Replaces the entire file contents with the JSON for the list.
     */
    public static void saveReleaseListToJSONFile(Context context, List<WaitlistRelease> list) {
        Gson gson = new Gson();

        String json = gson.toJson(list);

        saveJsonToWaitListFile(context, json);
    }

    private static void saveJsonToWaitListFile(Context context, String toSave) {
        File dir = context.getFilesDir();
        String filename = Constants.FUTURE_RELEASE_JSON_FILENAME; //Name of the file
        File file = new File(dir, filename); //The file object which we will write to

        // Deleting first means the append-mode open below starts from an empty file, so the file
        // ends up holding only toSave.
        if (file.exists()) { //Delete the previous version if it exists
            file.delete();
        }

        FileOutputStream outputStream;
        try {
            //Write the releaseList to the file
            outputStream = context.openFileOutput(filename, Context.MODE_APPEND);
            // Encoded with the platform default charset, which is UTF-8 on Android.
            outputStream.write(toSave.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by equals: the release type, and the title ignoring case and surrounding spaces. The
     * file is rewritten even when nothing matched.
     */
    public static void deleteWaitListRelease(WaitlistRelease toDelete, Context context) {
        List<WaitlistRelease> waitlistReleaseList = readWaitlistReleaseListFromFile(context);

        int toRemove = -1;

        for (WaitlistRelease r : waitlistReleaseList) {
            if (r.equals(toDelete)) {
                toRemove = waitlistReleaseList.indexOf(r);
            }
        }

        if (toRemove != -1) {
            waitlistReleaseList.remove(toRemove);
        }

        saveReleaseListToJSONFile(context, waitlistReleaseList);
    }

    /**
     * Copies release, title, found flag and possible matches onto the saved entry equal to
     * toUpdate, then rewrites the file. Nothing is written when no entry is equal.
     */
    public static void updateWishlistRelease(WaitlistRelease toUpdate, Context context) {
        List<WaitlistRelease> waitlistReleaseList = readWaitlistReleaseListFromFile(context);

        for (WaitlistRelease r : waitlistReleaseList) {
            if (r.equals(toUpdate)) {
                r.setTheRelease(toUpdate.getTheRelease());
                r.setTitle(toUpdate.getTitle());
                r.setHasBeenFound(toUpdate.hasBeenFound());
                r.setPossibleMatchList(toUpdate.getPossibleMatchList());

                saveReleaseListToJSONFile(context, waitlistReleaseList);
                break;
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // arrayAdapter is still null when there were no saved releases and nothing has been added.
        if(arrayAdapter != null){
            arrayAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if(this.shouldShowAds) {
            // getView() is available here because onCreateView has already returned the root view.
            mAdView = (AdView) getView().findViewById(R.id.wishlist_adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }
}
