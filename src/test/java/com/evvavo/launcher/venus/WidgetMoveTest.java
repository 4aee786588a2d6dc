package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.database.Cursor;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.CellLayout2;
import app.launcher.FavoritesContract;
import app.launcher.ItemInfoNode;
import app.launcher.LaunchItem;
import app.launcher.TouchableSprite;

/**
 * A placed widget dragged by touches (long press, move, release) to free cells of its page: it
 * takes those cells, and the move is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class, qualifiers = "w1080dp-h1920dp")
public class WidgetMoveTest {

    @Test
    public void longPressedWidgetIsDraggedToAnotherCellAndSaved() {
        HSLauncher launcher = DragDropTest.start();
        AppWidgetProviderInfo info = LauncherStart.installWidget(launcher,
                new ComponentName("com.example.clock", "com.example.clock.ClockWidget"), null, 100, 40);
        shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);
        CellLayout2 page = WidgetBindTest.drop(launcher, info);
        LaunchItem item = WidgetBindTest.placed(page, info.provider);
        assertNotNull(item);
        int[] from = { item.cellX, item.cellY };
        // The free 2x1 spot the widget goes to, its own cells taken.
        int[] to = new int[2];
        assertTrue(page.findFreeSpot(to, 2, 1));

        TouchableSprite sprite = null;
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (view.getItemInfo() == item) {
                sprite = (TouchableSprite) view;
            }
        }
        float[] target = new float[2];
        page.cellSpanCenterFloat(to[0], to[1], 2, 1, target);
        page.getContainer().convertToWindowSpace(target);

        DragDropTest.drag(launcher, sprite, target);

        assertEquals(to[0], item.cellX);
        assertEquals(to[1], item.cellY);
        Cursor row = launcher.getContentResolver().query(FavoritesContract.Favorites.getFavoriteUri(item.id, false),
                new String[] { "cellX", "cellY" }, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(to[0], row.getInt(0));
        assertEquals(to[1], row.getInt(1));
        row.close();
        LauncherStart.finish(launcher);
    }
}
