package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.launcher.CellLayout2;
import app.launcher.DragState;
import app.launcher.GridCellView;
import app.launcher.HomeScreen;
import app.launcher.HotseatDropController;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.LaunchItem;
import app.launcher.Node;
import app.launcher.ReflectionCellView;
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
 * fit is refused with the out-of-space message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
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
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        info.minWidth = 100;
        info.minHeight = 100;
        info.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(launcher));
        widgets.addInstalledProvider(info);
        widgets.setAllowedToBindAppWidgets(true);
        WidgetItem widget = new WidgetItem(info, null, null);
        widget.spanX = 2;
        widget.spanY = 1;

        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        CellLayout2 page = (CellLayout2) pages.getPage(pages.getCurrentPage());
        int[] cell = new int[2];
        assertTrue(page.findFreeSpot(cell, 2, 1));
        float[] point = new float[2];
        page.cellSpanCenterFloat(cell[0], cell[1], 2, 1, point);
        page.convertToWorldSpace(point);
        Node proxy = new Node();
        proxy.setPosition(point[0], point[1]);
        launcher.getScene().getDragDropLayer().addChild(proxy);
        DragState state = new DragState();
        state.data = widget;
        state.proxyNode = proxy;
        state.dragNode = proxy;
        pages.onDragEnter(state);
        pages.onDragHover(state);
        pages.onDragExit(state);
        assertTrue(pages.acceptsDrag(state));
        pages.onDragDrop(state);
        for (int i = 0; i < 60; i++) {
            LauncherStart.frame(launcher);
        }

        TouchableSprite sprite = null;
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (view instanceof TouchableSprite) {
                sprite = (TouchableSprite) view;
            }
        }
        assertNotNull(sprite);
        LaunchItem item = (LaunchItem) sprite.getItemInfo();
        assertEquals(info.provider, item.componentName);
        assertEquals(-100L, item.container);
        assertEquals(cell[0], item.cellX);
        assertEquals(cell[1], item.cellY);
        assertTrue(item.hostView instanceof WidgetHostView);
        assertTrue(item.hostView.getParent() instanceof ViewLayout);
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
        float[] point = new float[2];
        page.cellSpanCenterFloat(0, 0, 1, 1, point);
        page.convertToWorldSpace(point);
        Node proxy = new Node();
        proxy.setPosition(point[0], point[1]);
        launcher.getScene().getDragDropLayer().addChild(proxy);
        DragState state = new DragState();
        state.data = widget;
        state.proxyNode = proxy;
        state.dragNode = proxy;
        int views = LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>()).size();
        pages.onDragEnter(state);
        pages.onDragHover(state);
        pages.onDragExit(state);
        pages.onDragDrop(state);
        for (int i = 0; i < 10; i++) {
            LauncherStart.frame(launcher);
        }

        assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
        assertEquals(views, LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>()).size());
    }
}
