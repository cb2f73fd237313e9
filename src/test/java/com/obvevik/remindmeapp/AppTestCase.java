package com.obvevik.remindmeapp;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obvevik.remindmeapp.activities.MainActivity;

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

    protected static List<String> titles(Activity activity, int listId) {
        List<String> titles = new ArrayList<>();
        for (View card : cards(activity, listId)) {
            titles.add(text(card, R.id.title_view));
        }
        return titles;
    }
}
