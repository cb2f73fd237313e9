package com.obvevik.remindmeapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obvevik.remindmeapp.activities.MainActivity;
import com.obvevik.remindmeapp.activities.ReleaseDetailsActivity;
import com.obvevik.remindmeapp.releaseTypes.Release;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the web APIs' stand-in, with the app's AsyncTasks run by
 * {@link #settle()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final int MOVIES = 0, DVDS = 1, TV = 2, GAMES = 3, ALBUMS = 4;
    private final PausedExecutorService background = new PausedExecutorService();

    @BeforeClass
    public static void startApis() throws Exception {
        ApiServer.start();
    }

    @Before
    public void pauseBackgroundTasks() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Runs the queued tasks and the main looper until neither has work left.
     */
    protected void settle() {
        do {
            shadowOf(getMainLooper()).idle();
        } while (background.runAll() > 0);
        shadowOf(getMainLooper()).idle();
    }

    protected MainActivity startMain() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Types into the title field of the page that holds the list with listId. Robolectric reports
     * the activity's focus as the test sets it.
     */
    protected void type(Activity activity, int listId, String text) {
        EditText field = (EditText) ((View) activity.findViewById(listId).getParent()).findViewById(R.id.editWaitListText);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    /**
     * Taps the options-menu item with itemId, looked for in the activity's own menu.
     */
    protected void tapMenu(Activity activity, int itemId) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(itemId);
        assertNotNull(item);
        activity.onOptionsItemSelected(item);
        settle();
    }

    /**
     * The card views that the list's adapter builds.
     */
    protected static List<View> cards(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<View> cards = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            cards.add(list.getAdapter().getView(i, null, list));
        }
        return cards;
    }

    protected static String text(View view, int textId) {
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    protected static String text(Activity activity, int textId) {
        return text(activity.getWindow().getDecorView(), textId);
    }

    protected static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (View card : cards(activity, listId)) {
            titles.add(text(card, R.id.title_view));
        }
        return titles;
    }

    /**
     * Searches on the main screen, taps the first result and opens the details screen it asks for.
     */
    protected ReleaseDetailsActivity openFirstResult(int type, String query) {
        MainActivity main = startMain();
        type(main, R.id.search_cards, query);
        tapMenu(main, type);
        cards(main, R.id.search_cards).get(0).performClick();
        return openDetails(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Runs the steps while the network is reported connected but every service fails.
     */
    protected static void withServicesDown(Runnable steps) {
        System.setProperty("stubs.apiDown", "true");
        try {
            steps.run();
        } finally {
            System.clearProperty("stubs.apiDown");
        }
    }

    /**
     * The intent as another activity receives it on a device: Robolectric hands the sent one over
     * as it is, so it goes through a parcel here. A device refuses one that reports file
     * descriptors.
     */
    protected static Intent delivered(Intent intent) {
        assertFalse(intent.hasFileDescriptors());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        received.setExtrasClassLoader(Release.class.getClassLoader());
        parcel.recycle();
        return received;
    }

    protected ReleaseDetailsActivity openDetails(Intent intent) {
        assertEquals(ReleaseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ReleaseDetailsActivity details = Robolectric.buildActivity(ReleaseDetailsActivity.class, delivered(intent)).setup().get();
        settle();
        return details;
    }

    /**
     * The items of a details list, each bound as the list binds it.
     */
    protected List<View> items(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        List<View> items = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        settle();
        return items;
    }

    protected List<String> itemTitles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (View item : items(activity, listId)) {
            titles.add(text(item, R.id.similar_title_view));
        }
        return titles;
    }
}
