/*
 * The main screen pairs a two-page pager with an options menu whose item ids pick the action.
 * onAttachFragment, not getItem, keeps the references to the pages, so restored fragments are
 * caught as well. A release-type pick goes to whichever page is current. The upcoming items start
 * background tasks. showReleases moves to the Search page and hands it a list, which relies on the
 * Search fragment having been attached first.
 */
package com.obvevik.remindmeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.fragments.SearchFragment;
import com.obvevik.remindmeapp.fragments.WaitListFragment;
import com.obvevik.remindmeapp.releaseTypes.DVD;
import com.obvevik.remindmeapp.releaseTypes.Game;
import com.obvevik.remindmeapp.releaseTypes.Release;
import com.obvevik.remindmeapp.releaseTypes.ReleaseDefinition;
import com.obvevik.remindmeapp.tasks.GetUpcomingDVDsTask;
import com.obvevik.remindmeapp.tasks.GetUpcomingGamesTask;

import java.util.List;

/**
 * The main screen: a Search page and a Wait list page. The action bar's dropdown of release types
 * searches, or adds to the wait list, the title typed on the page shown.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Item ids below PICK_TYPE_ID are the positions of the release types in the dropdown.
     */
    public static final int PICK_TYPE_ID = 100;
    /**
     * These ids sit above PICK_TYPE_ID so they never clash with type positions, which holds while
     * release_types has fewer than 100 entries.
     */
    public static final int SAVED_RELEASES_ID = 101;
    public static final int UPCOMING_DVDS_ID = 102;
    public static final int UPCOMING_GAMES_ID = 103;

    private ViewPager pager;
    private SearchFragment searchFragment;
    private WaitListFragment waitListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The number of titles sets the page count, and getItem gives position 0 the Search page
        // and every other position a Wait list page.
        final String[] pageTitles = getResources().getStringArray(R.array.pages);
        pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet. After a restore, the fields are set through onAttachFragment instead.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SearchFragment() : new WaitListFragment();
            }

            @Override
            public int getCount() {
                return pageTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles[position];
            }
        });
    }

    /**
     * Called for new and restored pages alike, before they are created.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SearchFragment) {
            searchFragment = (SearchFragment) fragment;
            // Both pages are told to show ads as soon as they attach, before their views exist.
            searchFragment.setShouldShowAds(true);
        } else if (fragment instanceof WaitListFragment) {
            waitListFragment = (WaitListFragment) fragment;
            waitListFragment.setShouldShowAds(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dropdown is a submenu always shown in the action bar, and its own id is
        // PICK_TYPE_ID.
        SubMenu types = menu.addSubMenu(Menu.NONE, PICK_TYPE_ID, Menu.NONE, R.string.pick_type);
        types.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        String[] typeNames = getResources().getStringArray(R.array.release_types);
        for (int position = 0; position < typeNames.length; position++) {
            // Id and order are both the position, so a pick of the third type arrives in
            // onOptionsItemSelected as id 2.
            types.add(Menu.NONE, position, position, typeNames[position]);
        }
        menu.add(Menu.NONE, SAVED_RELEASES_ID, Menu.NONE, R.string.saved_reminders);
        addUpcomingItem(menu, UPCOMING_DVDS_ID, DVD.getReleaseDefinition());
        addUpcomingItem(menu, UPCOMING_GAMES_ID, Game.getReleaseDefinition());
        return true;
    }

    private void addUpcomingItem(Menu menu, int itemId, ReleaseDefinition definition) {
        // The title fills the "upcoming" string with the type's title, and the item carries the
        // type's icon.
        menu.add(Menu.NONE, itemId, Menu.NONE, getString(R.string.upcoming, definition.getReleaseTypeTitle()))
                .setIcon(definition.getIconID())
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Any id below 100 is a type position. Page 0 searches for that type, and any other page
        // adds the typed title to the wait list.
        if (itemId < PICK_TYPE_ID) {
            if (pager.getCurrentItem() == 0) {
                searchFragment.searchButtonClick(pager, itemId);
            } else {
                waitListFragment.addToWishListClick(pager, itemId);
            }
        } else if (itemId == SAVED_RELEASES_ID) {
            startActivity(new Intent(this, SavedReleasesActivity.class));
        } else if (itemId == UPCOMING_DVDS_ID) {
            new GetUpcomingDVDsTask(this).execute();
        } else if (itemId == UPCOMING_GAMES_ID) {
            new GetUpcomingGamesTask(this).execute();
        } else {
            // Ids matched by no branch fall through to the framework, and only then can the result
            // be false.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows an upcoming release list on the Search page.
     */
    public void showReleases(List<Release> releaseList) {
        // The pager switches first, so the list appears on the page being shown.
        pager.setCurrentItem(0);
        searchFragment.setResultList(releaseList);
    }
}
