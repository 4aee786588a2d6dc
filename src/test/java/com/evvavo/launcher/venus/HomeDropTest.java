package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.database.Cursor;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.launcher.CellLayout2;
import app.launcher.DragDropLayer;
import app.launcher.DragState;
import app.launcher.FavoritesContract;
import app.launcher.GridCellView;
import app.launcher.HomeScreen;
import app.launcher.HotseatDropController;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.LaunchItem;
import app.launcher.Node;
import app.launcher.ReflectionCellView;
import app.launcher.ToolbarView;
import app.launcher.TouchableSprite;
import app.launcher.ViewLayout;
import app.launcher.WidgetHostView;
import app.launcher.WidgetItem;
import app.launcher.Workspace3;

/**
 * Drops on the home screen: the hotseat takes an icon dragged from a home page, giving it a
 * mirrored hotseat cell and moving its item to the hotseat (container -101); a widget dropped from
 * the picker onto a home page is bound through AppWidgetManager, saved on that page and shown, its
 * sprite taking the cells and its view joining the page's widget layout; a widget that does not
 * fit is refused with the out-of-space message; a widget dropped on the toolbar's trash leaves the
 * page and the database and its id is freed; a placed widget is shown again after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LauncherStart.DeviceGLES20.class, HomeDropTest.DeviceAppWidgetHost.class })
public class HomeDropTest {
    /** Started once: a second launcher in the same process would find the first's scene. */
    private static HSLauncher launcher;

    private static HSLauncher launcher() {
        if (launcher == null) {
            launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        }
        return launcher;
    }

    @Test
    public void homeIconDroppedOnAFreeHotseatCellMovesThere() {
        HSLauncher launcher = launcher();
        HomeScreen home = launcher.getScene().getMainScreen();
        HotseatDropController hotseat = home.getHotseat();
        CellLayout2 page = (CellLayout2) hotseat.getPage(hotseat.getCurrentPage());
        // The default hotseat is full: its last cell is emptied for the drop.
        page.removeCell(page.getCell2(3, 0));
        ItemInfoNode clockView = null;
        for (ItemInfoNode view : LauncherStart.itemViews(home.getHomePages().getPage(0), new ArrayList<ItemInfoNode>())) {
            if ("Clock".equals(String.valueOf(view.getItemInfo().title))) {
                clockView = view;
            }
        }
        assertNotNull(clockView);
        ItemInfo2 clock = clockView.getItemInfo();

        // The dragged icon's copy hangs over the centre of the free cell, as a drag leaves it.
        float[] point = new float[2];
        page.cellSpanCenterFloat(3, 0, 1, 1, point);
        page.convertToWorldSpace(point);
        Node proxy = clockView.clone();
        proxy.setPosition(point[0], point[1]);
        launcher.getScene().addChild(proxy);
        DragState state = new DragState();
        state.data = clock;
        state.proxyNode = proxy;
        state.dragNode = proxy;
        hotseat.onDragEnter(state);
        hotseat.onDragHover(state);
        hotseat.onDragExit(state);
        assertTrue(hotseat.acceptsDrag(state));
        hotseat.onDragDrop(state);
        for (int i = 0; i < 30; i++) {
            LauncherStart.frame(launcher);
        }

        GridCellView cell = page.getCell2(3, 0);
        assertTrue(cell instanceof ReflectionCellView);
        assertSame(clock, ((ReflectionCellView) cell).getItemInfo());
        assertNotNull(cell.getChildByName("mirror"));
        assertEquals(-101L, clock.container);
        assertEquals(3, clock.cellX);
    }

    @Test
    public void droppedWidgetIsBoundSavedAndShown() {
        HSLauncher launcher = launcher();
        ComponentName provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        int[] cell = new int[2];
        TouchableSprite sprite = placeWidget(launcher, provider, cell);

        assertNotNull(sprite);
        LaunchItem item = (LaunchItem) sprite.getItemInfo();
        assertEquals(provider, item.componentName);
        assertEquals(-100L, item.container);
        assertEquals(cell[0], item.cellX);
        assertEquals(cell[1], item.cellY);
        assertTrue(item.hostView instanceof WidgetHostView);
        assertTrue(item.hostView.getParent() instanceof ViewLayout);
    }

    @Test
    public void widgetDroppedOnTheTrashIsDeletedAndItsIdFreed() {
        HSLauncher launcher = launcher();
        DeviceAppWidgetHost.deleted.clear();
        TouchableSprite sprite = placeWidget(launcher,
                new ComponentName("com.example.notes", "com.example.notes.NoteWidget"), new int[2]);
        LaunchItem item = (LaunchItem) sprite.getItemInfo();
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        ToolbarView toolbar = null;
        for (Node child : launcher.getScene().getLauncherView().getChildren()) {
            if (child instanceof ToolbarView) {
                toolbar = (ToolbarView) child;
            }
        }
        assertNotNull(toolbar);

        // The sprite's copy hangs over the trash in the middle of the toolbar, as a drag leaves it.
        Node proxy = new Node();
        proxy.setPosition(toolbar.getWidth() * 0.5f, toolbar.getY());
        launcher.getScene().getDragDropLayer().addChild(proxy);
        DragState state = new DragState();
        state.data = item;
        state.source = pages;
        state.proxyNode = proxy;
        state.dragNode = sprite;
        toolbar.onDragStart(pages, sprite, item, DragDropLayer.MODE_MOVE);
        toolbar.onDragEnter(state);
        toolbar.onDragHover(state);
        toolbar.onDragExit(state);
        assertTrue(toolbar.acceptsDrag(state));
        toolbar.onDragDrop(state);
        // The id is freed on its own thread once the copy has flown into the trash.
        for (int i = 0; i < 100 && !DeviceAppWidgetHost.deleted.contains(item.appWidgetId); i++) {
            LauncherStart.frame(launcher);
        }
        LauncherStart.frame(launcher);

        assertTrue(DeviceAppWidgetHost.deleted.contains(item.appWidgetId));
        assertNull(item.hostView.getParent());
        Cursor row = launcher.getContentResolver().query(FavoritesContract.Favorites.getFavoriteUri(item.id, false),
                null, null, null, null);
        assertEquals(0, row.getCount());
        row.close();
    }

    @Test
    public void placedWidgetIsShownAgainAfterARestart() {
        ComponentName provider = new ComponentName("com.example.weather", "com.example.weather.WeatherWidget");
        // Started here, so the launcher, its database and the device's widgets are this test's.
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        LaunchItem placed = (LaunchItem) placeWidget(launcher, provider, new int[2]).getItemInfo();

        // A fresh start ends the running launcher first and loads the home screen from the database.
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        LaunchItem loaded = null;
        for (int i = 0; i < pages.getPageCount(); i++) {
            for (ItemInfoNode view : LauncherStart.itemViews(pages.getPage(i), new ArrayList<ItemInfoNode>())) {
                if (view instanceof TouchableSprite && view.getItemInfo() instanceof LaunchItem
                        && provider.equals(((LaunchItem) view.getItemInfo()).componentName)) {
                    loaded = (LaunchItem) view.getItemInfo();
                }
            }
        }
        assertNotNull(loaded);
        assertNotSame(placed, loaded);
        assertEquals(placed.appWidgetId, loaded.appWidgetId);
        assertEquals(placed.cellX, loaded.cellX);
        assertEquals(placed.cellY, loaded.cellY);
        assertTrue(loaded.hostView.getParent() instanceof ViewLayout);
    }

    @Test
    public void widgetTooLargeForThePageIsRefused() {
        HSLauncher launcher = launcher();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.board", "com.example.board.BoardWidget");
        WidgetItem widget = new WidgetItem(info, null, null);
        // Wider and taller than the home grid.
        widget.spanX = 9;
        widget.spanY = 9;

        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        CellLayout2 page = (CellLayout2) pages.getPage(pages.getCurrentPage());
        int views = LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>()).size();
        pages.onDragDrop(WidgetBindTest.dragOver(launcher, page, widget, new int[2], 1, 1));
        for (int i = 0; i < 10; i++) {
            LauncherStart.frame(launcher);
        }

        assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
        assertEquals(views, LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>()).size());
    }

    /**
     * Installs a bindable widget provider and drops it from the picker as a 2x1 widget on a free
     * spot of the current home page, written into cell; returns the sprite that shows it there.
     */
    private static TouchableSprite placeWidget(HSLauncher launcher, ComponentName provider, int[] cell) {
        AppWidgetProviderInfo info = LauncherStart.installWidget(launcher, provider, null, 100, 100);
        info.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);
        WidgetItem widget = new WidgetItem(info, null, null);
        widget.spanX = 2;
        widget.spanY = 1;

        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        CellLayout2 page = (CellLayout2) pages.getPage(pages.getCurrentPage());
        assertTrue(page.findFreeSpot(cell, 2, 1));
        DragState state = WidgetBindTest.dragOver(launcher, page, widget, cell, 2, 1);
        assertTrue(pages.acceptsDrag(state));
        pages.onDragDrop(state);
        for (int i = 0; i < 60; i++) {
            LauncherStart.frame(launcher);
        }
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (view instanceof TouchableSprite && provider.equals(((LaunchItem) view.getItemInfo()).componentName)) {
                return (TouchableSprite) view;
            }
        }
        return null;
    }

    /**
     * The device's app widget service as far as the host frees ids (Robolectric's host does not):
     * the ids deleted, in order.
     */
    @Implements(AppWidgetHost.class)
    public static class DeviceAppWidgetHost extends ShadowAppWidgetHost {
        static final List<Integer> deleted = Collections.synchronizedList(new ArrayList<Integer>());

        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            deleted.add(appWidgetId);
        }
    }
}
