package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;

import app.launcher.CellLayout2;
import app.launcher.DragState;
import app.launcher.ItemInfoNode;
import app.launcher.LaunchItem;
import app.launcher.Node;
import app.launcher.TouchableSprite;
import app.launcher.WidgetItem;
import app.launcher.Workspace3;

/**
 * A widget dropped on a home page that the launcher may not bind: the system's bind activity is
 * asked and the widget is placed once it allows it, or its id is freed when it does not; a
 * widget with a configure activity is placed once that activity returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LauncherStart.DeviceGLES20.class, HomeDropTest.DeviceAppWidgetHost.class })
public class WidgetBindTest {
    /**
     * Started for each test: the activities a launcher starts are recorded by the device of the
     * test that started it.
     */
    private static HSLauncher launcher;

    private static HSLauncher launcher() {
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        return launcher;
    }

    @Test
    public void refusedBindAsksTheUserAndPlacesTheWidgetWhenAllowed() {
        HSLauncher launcher = launcher();
        AppWidgetProviderInfo info = provider("com.example.mail", "com.example.mail.InboxWidget");
        widgets(launcher).setAllowedToBindAppWidgets(false);
        CellLayout2 page = drop(launcher, info);
        Intent bind = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        assertEquals(info.provider, bind.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER));
        int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertNull(placed(page, info.provider));

        // The user allows it: the system binds the id and answers the launcher.
        widgets(launcher).bindAppWidgetId(id, info.provider);
        shadowOf(launcher).receiveResult(bind, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        frames(launcher, 30);

        LaunchItem item = placed(page, info.provider);
        assertNotNull(item);
        assertEquals(id, item.appWidgetId);
        assertTrue(item.id > 0);
    }

    @Test
    public void bindRefusedByTheUserFreesTheId() {
        HSLauncher launcher = launcher();
        AppWidgetProviderInfo info = provider("com.example.maps", "com.example.maps.TrafficWidget");
        widgets(launcher).setAllowedToBindAppWidgets(false);
        HomeDropTest.DeviceAppWidgetHost.deleted.clear();
        CellLayout2 page = drop(launcher, info);

        Intent bind = shadowOf(launcher).getNextStartedActivityForResult().intent;
        int id = bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(launcher).receiveResult(bind, Activity.RESULT_CANCELED,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        frames(launcher, 30);

        assertTrue(HomeDropTest.DeviceAppWidgetHost.deleted.contains(id));
        assertNull(placed(page, info.provider));
        assertTrue(!launcher.isBusy());
    }

    @Test
    public void widgetWithAConfigureActivityIsPlacedWhenItReturns() {
        HSLauncher launcher = launcher();
        AppWidgetProviderInfo info = provider("com.example.notes", "com.example.notes.ListWidget");
        info.configure = new ComponentName("com.example.notes", "com.example.notes.ListWidgetSetup");
        widgets(launcher).setAllowedToBindAppWidgets(true);
        CellLayout2 page = drop(launcher, info);

        Intent configure = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
        assertEquals(info.configure, configure.getComponent());
        int id = configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertNull(placed(page, info.provider));

        shadowOf(launcher).receiveResult(configure, Activity.RESULT_OK,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        frames(launcher, 30);

        LaunchItem item = placed(page, info.provider);
        assertNotNull(item);
        assertEquals(id, item.appWidgetId);
    }

    private static ShadowAppWidgetManager widgets(HSLauncher launcher) {
        return shadowOf(AppWidgetManager.getInstance(launcher));
    }

    /** An installed 2x1 provider. */
    private static AppWidgetProviderInfo provider(String pkg, String cls) {
        return LauncherStart.installWidget(launcher, new ComponentName(pkg, cls), null, 100, 100);
    }

    /**
     * Drops the provider as a 2x1 widget on a free spot of the current home page, as a drag from
     * the picker leaves it; returns the page.
     */
    static CellLayout2 drop(HSLauncher launcher, AppWidgetProviderInfo info) {
        WidgetItem widget = new WidgetItem(info, null, null);
        widget.spanX = 2;
        widget.spanY = 1;
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        CellLayout2 page = (CellLayout2) pages.getPage(pages.getCurrentPage());
        int[] cell = new int[2];
        assertTrue(page.findFreeSpot(cell, 2, 1));
        pages.onDragDrop(dragOver(launcher, page, widget, cell, 2, 1));
        frames(launcher, 60);
        return page;
    }

    /**
     * A drag of data to the home pages, its copy held over the centre of the spanX x spanY cells
     * at cell of page, entered, hovered and left as a drag leaves it before the drop.
     */
    static DragState dragOver(HSLauncher launcher, CellLayout2 page, Object data, int[] cell, int spanX, int spanY) {
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        float[] point = new float[2];
        page.cellSpanCenterFloat(cell[0], cell[1], spanX, spanY, point);
        page.convertToWorldSpace(point);
        Node proxy = new Node();
        proxy.setPosition(point[0], point[1]);
        launcher.getScene().getDragDropLayer().addChild(proxy);
        DragState state = new DragState();
        state.data = data;
        state.proxyNode = proxy;
        state.dragNode = proxy;
        pages.onDragEnter(state);
        pages.onDragHover(state);
        pages.onDragExit(state);
        return state;
    }

    /** The widget of provider shown on page, else null. */
    static LaunchItem placed(CellLayout2 page, ComponentName provider) {
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (view instanceof TouchableSprite && provider.equals(((LaunchItem) view.getItemInfo()).componentName)) {
                return (LaunchItem) view.getItemInfo();
            }
        }
        return null;
    }

    static void frames(HSLauncher launcher, int count) {
        for (int i = 0; i < count; i++) {
            LauncherStart.frame(launcher);
        }
    }
}
