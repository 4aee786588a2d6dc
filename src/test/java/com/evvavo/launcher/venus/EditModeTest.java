package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;

import com.badlogic.gdx.Input;
import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import app.launcher.AppInfo;
import app.launcher.CellLayout2;
import app.launcher.FavoritesContract;
import app.launcher.HomeScreen;
import app.launcher.ItemInfoNode;
import app.launcher.Node;
import app.launcher.ShortcutView;
import app.launcher.TapGestureListener;
import app.launcher.TouchEvent;
import app.launcher.TouchLayer;
import app.launcher.UIStage;
import app.launcher.WidgetPreview;
import app.launcher.Workspace3;

/**
 * The home edit mode from the start: a long press on an empty cell shrinks the pages and shows the
 * add-items panel; an app picked there flies onto the current page and is saved; the page
 * controls add a page, delete an empty one (one with items once confirmed) and make a page the home
 * page, which Home returns to.
 * Home leaves edit mode, as Back does, and the page switcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class EditModeTest {
    /** The launcher of the running test (each test starts its own: the device's data is the test's). */
    private static HSLauncher launcher;

    /** Starts the launcher and enters edit mode with a long press on a free cell of the current page. */
    static HSLauncher inEditMode() {
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        CellLayout2 page = (CellLayout2) pages.getPage(pages.getCurrentPage());
        int[] cell = new int[2];
        assertTrue(page.findFreeSpot(cell, 1, 1));
        longPress(page, cell);
        return launcher;
    }

    static void frames(HSLauncher launcher, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            LauncherStart.frame(launcher);
        }
    }

    /** The Back key pressed and released on the stage, then frames for millis. */
    static void back(HSLauncher launcher, long millis) {
        UIStage.getInstance().keyDown(Input.Keys.BACK);
        UIStage.getInstance().keyUp(Input.Keys.BACK);
        frames(launcher, millis);
    }

    /** A finger held on the cell of page, as the stage hands it to the page, then lifted; keys are pressed as it goes down. */
    private static void longPress(CellLayout2 page, int[] cell, int... keys) {
        float[] point = new float[2];
        page.cellSpanCenterFloat(cell[0], cell[1], 1, 1, point);
        page.convertToWorldSpace(point);
        TouchEvent down = new TouchEvent();
        down.setType(TouchEvent.EventType.touchDown);
        down.setX(point[0]);
        down.setY(point[1]);
        page.fire(down);
        for (int key : keys) {
            UIStage.getInstance().keyDown(key);
            UIStage.getInstance().keyUp(key);
        }
        frames(launcher, 800);
        UIStage.getInstance().touchUp((int) point[0], (int) (LauncherStart.HEIGHT - point[1]), 0, 0);
        frames(launcher, 1000);
    }

    /** Waits for the model's worker to run what was posted to it (the saves). */
    private static void saved() {
        assertTrue(LauncherStart.awaitModel());
    }

    /** The pages saved in the database. */
    private static int savedScreens() {
        saved();
        Cursor screens = launcher.getContentResolver().query(FavoritesContract.WorkspaceScreens.SCREENS_URI, null, null, null, null);
        int count = screens.getCount();
        screens.close();
        return count;
    }

    static void tap(TouchLayer layer) {
        layer.getOnClickListener().dispatch(layer, null);
    }

    /** The touch layer under node whose user object is key. */
    static TouchLayer find(Node node, Object key) {
        if (node instanceof TouchLayer && key.equals(node.getUserObject())) {
            return (TouchLayer) node;
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                TouchLayer found = find(child, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int countItems(Node page, String title) {
        int count = 0;
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (title.equals(String.valueOf(view.getItemInfo().title))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void longPressOnAnEmptyCellShowsThePanelAndThePageControls() {
        HSLauncher launcher = inEditMode();
        HomeScreen home = launcher.getScene().getMainScreen();
        Workspace3 pages = home.getHomePages();
        assertTrue(home.getSecondaryPanel().isVisible());
        assertEquals(0.75f, pages.getScale(), 0f);
        // The add-page placeholder follows the pages.
        assertEquals(-201, pages.getScreenTagAt(pages.getPageCount() - 1));
        assertTrue(pages.getPage(0).getChildByTag(101).isVisible());
        LauncherStart.finish(launcher);
    }

    @Test
    public void aLongPressWhileBackClosesThePanelLeavesEditModeToTheNext() {
        HSLauncher launcher = inEditMode();
        HomeScreen home = launcher.getScene().getMainScreen();
        Workspace3 pages = home.getHomePages();
        CellLayout2 page = (CellLayout2) pages.getPage(pages.getCurrentPage());
        int[] cell = new int[2];
        assertTrue(page.findFreeSpot(cell, 1, 1));
        // Back closes the panel as a finger goes down: its long press comes while the closing holds the input.
        longPress(page, cell, Input.Keys.BACK);
        assertFalse(home.getSecondaryPanel().isVisible());

        longPress(page, cell);
        assertTrue(home.getSecondaryPanel().isVisible());
        assertEquals(0.75f, pages.getScale(), 0.01f);
        LauncherStart.finish(launcher);
    }

    @Test
    public void anAppPickedInThePanelLandsOnTheCurrentPageAndIsSaved() {
        HSLauncher launcher = inEditMode();
        HomeScreen home = launcher.getScene().getMainScreen();
        Workspace3 pages = home.getHomePages();
        Node page = pages.getPage(pages.getCurrentPage());
        int before = countItems(page, "Notes");

        tap(find(home.getSecondaryPanel().getIconGrid(), "home_menu_apps"));
        frames(launcher, 300);
        ShortcutView notes = null;
        for (ItemInfoNode view : LauncherStart.itemViews(home.getSecondaryPanel(), new ArrayList<ItemInfoNode>())) {
            if (view.getItemInfo() instanceof AppInfo && "Notes".equals(String.valueOf(view.getItemInfo().title))) {
                notes = (ShortcutView) view;
            }
        }
        assertNotNull(notes);
        tap(notes);
        frames(launcher, 1500);

        assertEquals(before + 1, countItems(page, "Notes"));
        saved();
        Cursor saved = launcher.getContentResolver().query(FavoritesContract.Favorites.NO_NOTIFY_URI, null,
                "title = ? AND screen = ?", new String[] { "Notes", String.valueOf(pages.getScreenTagAt(pages.getCurrentPage())) }, null);
        assertEquals(before + 1, saved.getCount());
        saved.close();
        LauncherStart.finish(launcher);
    }

    @Test
    public void aWidgetPickedInThePanelLandsOnTheCurrentPage() {
        AppWidgetProviderInfo info = LauncherStart.installWidget(RuntimeEnvironment.getApplication(),
                new ComponentName("com.example.clock", "com.example.clock.ClockWidget"), "World clock", 100, 40);
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setAllowedToBindAppWidgets(true);
        HSLauncher launcher = inEditMode();
        HomeScreen home = launcher.getScene().getMainScreen();
        Workspace3 pages = home.getHomePages();
        Node page = pages.getPage(pages.getCurrentPage());
        int before = LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>()).size();
        tap(find(home.getSecondaryPanel().getIconGrid(), "home_menu_widgets"));
        frames(launcher, 300);
        // The previews are drawn on the model's thread, then made textures on the GL thread.
        saved();
        frames(launcher, 300);
        ArrayList<WidgetPreview> previews = PickerSmartWidgetTest.previews(home.getSecondaryPanel(), new ArrayList<WidgetPreview>());
        assertFalse(previews.isEmpty());
        ReflectionHelpers.<TapGestureListener>getField(home.getSecondaryPanel(), "wallpaperListener").dispatch(previews.get(0), null);
        frames(launcher, 1500);
        assertEquals(before + 1, LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>()).size());
        LauncherStart.finish(launcher);
    }

    @Test
    public void pageControlsAddAPageDeleteAnEmptyOneAndSetTheHomePage() {
        HSLauncher launcher = inEditMode();
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        int count = pages.getPageCount();
        int screens = savedScreens();

        // The placeholder adds a page before it, saved with the others.
        tap((TouchLayer) pages.getScreen(-201));
        frames(launcher, 1000);
        assertEquals(count + 1, pages.getPageCount());
        assertEquals(screens + 1, savedScreens());

        // The new page is empty: its delete control takes it away, also from the saved screens.
        Node added = pages.getPage(count - 1);
        tap((TouchLayer) added.getChildByTag(101));
        frames(launcher, 1000);
        assertEquals(count, pages.getPageCount());
        assertEquals(-1, pages.indexOfPage(added));
        assertEquals(screens, savedScreens());

        // A page that holds items goes only once the dialog that asks is confirmed.
        tap((TouchLayer) pages.getPage(0).getChildByTag(101));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(count, pages.getPageCount());
        ask.findViewById(R.id.confirm_button).performClick();
        frames(launcher, 1000);
        assertEquals(count - 1, pages.getPageCount());
        assertEquals(screens - 1, savedScreens());

        // Page 1 becomes the home page; out of edit mode, Home returns there from another page.
        tap((TouchLayer) pages.getPage(1).getChildByTag(104));
        assertEquals(1, launcher.getHomeIndex());
        back(launcher, 1000);
        assertFalse(launcher.getScene().getMainScreen().getSecondaryPanel().isVisible());
        assertEquals(1f, pages.getScale(), 0.01f);
        pages.jumpToPage(0);
        ReflectionHelpers.callInstanceMethod(launcher, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_MAIN)));
        frames(launcher, 1000);
        assertEquals(1, pages.getCurrentPage());
        LauncherStart.finish(launcher);
    }

    /** Home pressed while the launcher is in front: the system hands it its home intent again. */
    static void pressHome(HSLauncher launcher) {
        ReflectionHelpers.callInstanceMethod(launcher, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)));
        frames(launcher, 1000);
    }

    @Test
    public void homeLeavesEditModeAndThePageSwitcher() {
        HSLauncher launcher = inEditMode();
        HomeScreen home = launcher.getScene().getMainScreen();
        pressHome(launcher);
        assertFalse(home.getSecondaryPanel().isVisible());
        assertEquals(1f, home.getHomePages().getScale(), 0.01f);

        launcher.getScene().showPageSwitcher();
        frames(launcher, 1000);
        assertFalse(home.isVisible());
        pressHome(launcher);
        assertTrue(home.isVisible());
        LauncherStart.finish(launcher);
    }
}
