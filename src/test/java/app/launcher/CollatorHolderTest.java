package app.launcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollatorHolderTest {

    @Test
    public void nameStyleSortsByTitleWithFoldersFirst() {
        ArrayList<ItemInfo2> items = items();
        Collections.sort(items, CollatorHolder.getComparator(true));
        assertEquals("[Tools, alpha, Beta, gamma]", titles(items));
    }

    @Test
    public void timeStyleSortsNewestFirstWithFoldersLast() {
        ArrayList<ItemInfo2> items = items();
        Collections.sort(items, CollatorHolder.getComparator(false, true));
        assertEquals("[gamma, alpha, Beta, Tools]", titles(items));
    }

    private static ArrayList<ItemInfo2> items() {
        ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
        items.add(app("Beta", 100L));
        items.add(app("gamma", 300L));
        AppItemInfo folder = new AppItemInfo();
        folder.title = "Tools";
        items.add(folder);
        items.add(app("alpha", 200L));
        return items;
    }

    private static AppInfo app(String title, long installTime) {
        AppInfo app = new AppInfo();
        app.title = title;
        app.sortId = installTime;
        return app;
    }

    private static String titles(ArrayList<ItemInfo2> items) {
        ArrayList<String> titles = new ArrayList<String>();
        for (ItemInfo2 item : items) {
            titles.add(item.title.toString());
        }
        return titles.toString();
    }
}
