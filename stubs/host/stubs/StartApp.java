/*
 * The app's start on this machine, where Robolectric is its Android host: brings up the web APIs'
 * stand-in (ApiServer), launches the launcher activity and prints what the main screen shows.
 * Run by the README's start command.
 */
package stubs;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.obvevik.remindmeapp.R;
import com.obvevik.remindmeapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        StringBuilder screen = new StringBuilder("\n== " + main.getTitle() + " ==\nAction bar:");
        // The options menu is filled into a bare MenuBuilder and read back, instead of being shown
        // in an action bar as on a device.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            screen.append(" [").append(item.getTitle());
            for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++) {
                screen.append(j == 0 ? ": " : " | ").append(item.getSubMenu().getItem(j).getTitle());
            }
            screen.append("]");
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        int[] lists = {R.id.search_cards, R.id.wishlist_cards};
        for (int page = 0; page < lists.length; page++) {
            ListView list = (ListView) main.findViewById(lists[page]);
            View pageView = (View) list.getParent();
            screen.append("\nPage \"").append(pager.getAdapter().getPageTitle(page)).append("\": field \"")
                    .append(((EditText) pageView.findViewById(R.id.editWaitListText)).getHint()).append("\", ")
                    .append(list.getAdapter() == null ? 0 : list.getAdapter().getCount()).append(" cards");
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View card = list.getAdapter().getView(i, null, list);
                screen.append("\n  ").append(((TextView) card.findViewById(R.id.title_view)).getText())
                        .append(" / ").append(((TextView) card.findViewById(R.id.subtext)).getText());
            }
            screen.append("\n  banner: ").append(((TextView) pageView.findViewById(R.id.wishlist_adView)).getText());
        }
        System.out.println(screen);
    }
}
