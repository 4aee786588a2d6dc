package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import app.launcher.ActionNode;
import app.launcher.AppConfig;
import app.launcher.DrawerScreen;
import app.launcher.GridPage;
import app.launcher.HomeScene;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.LauncherSettings;
import app.launcher.Node;
import app.launcher.ShortcutView;
import app.launcher.TouchEvent;
import app.launcher.TouchLayer;
import app.launcher.UIStage;
import app.launcher.WidgetItem;
import app.launcher.WidgetPreview;
import app.launcher.Workspace3;

/**
 * The app drawer, turned on through its settings row before the launcher restarts, and opened
 * from its button in the hotseat: every scene transition there and back, the apps in
 * the chosen order with a tap launching one, the sort and page effect chosen in the drawer's menu,
 * and the widgets tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class DrawerTest {
    private static final String BY_NAME = "Calendar Camera Chrome Clock Contacts Gallery Messaging Notes Phone Settings";
    private static final ComponentName CLOCK_WIDGET = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
    /** Started once: a second launcher in the same process would find the first's scene. */
    private static HSLauncher launcher;

    private static HSLauncher launcher() {
        if (launcher == null) {
            LauncherStart.installWidget(RuntimeEnvironment.getApplication(), CLOCK_WIDGET, "Clock widget", 100, 100);
            HomeTapLaunchTest.skipFirstRunGuide();
            launcher = DrawerSettingsTest.switchDrawer(LauncherStart.launch(LauncherStart.DEFAULT_APPS));
        }
        return launcher;
    }

    @Test
    public void eachTransitionOpensTheDrawerAndTheHomeKeyGoesBack() {
        HomeScene scene = launcher().getScene();
        // -1 picks one at random each time. The scene's state changes only when the transition
        // ends.
        for (int id = -1; id <= 8; id++) {
            AppConfig.getInstance().put("drawer_home_transition_id", id);
            DrawerScreen drawer = openDrawer();
            assertTrue("transition " + id, drawer.isVisible());
            assertFalse("transition " + id, scene.getMainScreen().isVisible());

            // The Home key while the launcher is in front: Android hands it the home intent again.
            ReflectionHelpers.callInstanceMethod(launcher, "onNewIntent", ClassParameter.from(Intent.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)));
            waitForState(1);
            assertTrue("transition " + id, scene.getMainScreen().isVisible());
            assertFalse("transition " + id, drawer.isVisible());
        }
    }

    @Test
    public void appsAreListedByNameAndATapLaunchesOne() {
        GridPage pager = openDrawer().getPager();
        assertEquals(BY_NAME, titles(pager));

        ShortcutView notes = find(pager, "Notes");
        notes.getOnClickListener().dispatch(notes, null);

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.NotesActivity"), started.getComponent());
        backHome();
    }

    @Test
    public void sortChosenInTheMenuReordersAtOnceAndIsKept() {
        DrawerScreen drawer = openDrawer();
        GridPage pager = drawer.getPager();
        ShortcutView phone = find(pager, "Phone");
        phone.getOnClickListener().dispatch(phone, null);
        phone.getOnClickListener().dispatch(phone, null);

        tapTab(drawer.getTabBar().getMenuPanel());
        tap(drawer.getMenu(), "drawer_menu_sort");
        tap(drawer.getMenu(), "drawer_sort_frequency");
        assertTrue(titles(pager).startsWith("Phone "));
        assertEquals(3, LauncherSettings.getDrawerScreenAppSortStyle());

        tap(drawer.getMenu(), "drawer_sort_name");
        assertEquals(BY_NAME, titles(pager));
        assertEquals(0, LauncherSettings.getDrawerScreenAppSortStyle());
        backHome();
    }

    @Test
    public void effectChosenInTheMenuTurnsThePages() {
        DrawerScreen drawer = openDrawer();
        tapTab(drawer.getTabBar().getMenuPanel());
        tap(drawer.getMenu(), "drawer_menu_effect");
        assertTrue(drawer.getMenu().getSortMenu().isVisible());

        // The wheel is on a later page of the effect list, out of the finger's reach.
        TouchLayer wheel = findKey(drawer.getMenu(), "ic_barrel_wheel");
        wheel.getOnClickListener().dispatch(wheel, null);
        frames(40);

        // AnimationStyles.barrelStyles: the wheel is effect 15.
        assertEquals(15, drawer.getPager().getCacheMode());
        assertEquals(15, LauncherSettings.getDrawerScreenBarrelId());
        backHome();
    }

    @Test
    public void widgetsTabShowsTheProviderAndATapSaysToLongPress() {
        DrawerScreen drawer = openDrawer();
        tapTab(drawer.getTabBar().getWidgetsPanel());
        // The previews are drawn on the model's worker, then made textures on the engine's thread.
        LauncherStart.awaitModel();
        frames(20);

        assertEquals("WIDGETS", drawer.getTabBar().getGroupName());
        WidgetPreview preview = findPreview(drawer.getPager(), CLOCK_WIDGET);
        assertNotNull(preview);
        assertNotNull(preview.getPreviewImage());
        preview.getOnClickListener().dispatch(preview, null);
        assertEquals(launcher.getString(R.string.long_press_widget_to_add), ShadowToast.getTextOfLatestToast());

        tapTab(drawer.getTabBar().getAppsPanel());
        backHome();
    }

    @Test
    public void longPressedAppIsDraggedToTheHomePage() {
        DrawerScreen drawer = openDrawer();
        ShortcutView camera = find(drawer.getPager(), "Camera");
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        Node page = pages.getPage(pages.getCurrentPage());
        int before = LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>()).size();
        float[] at = camera.convertToWorldSpace(camera.getWidth() / 2, camera.getHeight() / 2);

        // Held past the long press, moved and let go over the home page under the drawer.
        fire(camera, TouchEvent.EventType.touchDown, at[0], at[1]);
        frames(40);
        assertTrue(launcher.getScene().getDragDropLayer().isDragging());
        for (int i = 1; i <= 10; i++) {
            fire(camera, TouchEvent.EventType.touchDragged, at[0] + 10 * i, at[1] - 10 * i);
            LauncherStart.frame(launcher);
        }
        fire(camera, TouchEvent.EventType.touchUp, at[0] + 100, at[1] - 100);
        frames(40);

        ArrayList<ItemInfoNode> views = LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>());
        assertEquals(before + 1, views.size());
        ItemInfo2 dropped = views.get(views.size() - 1).getItemInfo();
        assertEquals("Camera", String.valueOf(dropped.title));
        assertEquals(-100L, dropped.container);
        backHome();
    }

    /** With the drawer on, Back hides the picker the Effects shortcut opened and the pages grow back; a second Back changes nothing. */
    @Test
    public void backHidesThePickerOpenedByTheEffectsShortcut() {
        Workspace3 pages = launcher().getScene().getMainScreen().getHomePages();
        // The launcher opens on the last page; the Effects shortcut is on the first.
        HomeSwipeTest.swipe(launcher, pages, 1);
        HomeSwipeTest.swipe(launcher, pages, 1);
        assertEquals(0, pages.getCurrentPage());
        LauncherStart.tapShortcut(launcher, "action_effect");
        EditModeTest.frames(launcher, 1500);
        ActionNode picker = launcher.getScene().getMainScreen().getPickerPanel();
        assertTrue(picker.isOpen());
        assertEquals(0.75f, pages.getScale(), 0.01f);

        for (int i = 0; i < 2; i++) {
            EditModeTest.back(launcher, 1500);
            assertFalse(picker.isVisible());
            assertEquals(1f, pages.getScale(), 0.01f);
            assertEquals(1, launcher.getScene().getState());
            assertFalse(UIStage.getInstance().isInputBlocked());
        }
    }

    /** A touch of pointer 0 at the world point x, y, as the stage hands it to the view under it. */
    private static void fire(Node view, TouchEvent.EventType type, float x, float y) {
        TouchEvent event = new TouchEvent();
        event.setType(type);
        event.setX(x);
        event.setY(y);
        view.fire(event);
    }

    /** Taps the drawer button in the hotseat and waits for the drawer. */
    private static DrawerScreen openDrawer() {
        HomeScene scene = launcher().getScene();
        LauncherStart.tapShortcut(launcher, "drawer_button");
        waitForState(2);
        return scene.getDrawerLayer();
    }

    /** Back until the home screen shows: each press first closes what the drawer's menu has open. */
    private static void backHome() {
        for (int i = 0; i < 4 && launcher.getScene().getState() != 1; i++) {
            launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            frames(40);
        }
        assertEquals(1, launcher.getScene().getState());
    }

    /** Frames until the scene is in state (1 home, 2 drawer) and its transition has ended. */
    private static void waitForState(int state) {
        for (int i = 0; i < 200 && launcher.getScene().getState() != state; i++) {
            LauncherStart.frame(launcher);
        }
        assertEquals(state, launcher.getScene().getState());
        frames(10);
    }

    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            LauncherStart.frame(launcher);
        }
    }

    /** The titles of the drawer's app views, page by page in order. */
    private static String titles(GridPage pager) {
        StringBuilder out = new StringBuilder();
        for (ItemInfoNode view : LauncherStart.itemViews(pager, new ArrayList<ItemInfoNode>())) {
            if (view instanceof ShortcutView) {
                out.append(view.getItemInfo().title).append(' ');
            }
        }
        return out.toString().trim();
    }

    private static ShortcutView find(GridPage pager, String title) {
        for (ItemInfoNode view : LauncherStart.itemViews(pager, new ArrayList<ItemInfoNode>())) {
            if (title.equals(String.valueOf(view.getItemInfo().title))) {
                return (ShortcutView) view;
            }
        }
        throw new AssertionError(title + " is not in the drawer");
    }

    /** The preview under node of the provider's widget. */
    private static WidgetPreview findPreview(Node node, ComponentName provider) {
        if (node instanceof WidgetPreview && ((WidgetPreview) node).getSource() instanceof WidgetItem
                && provider.equals(((WidgetItem) ((WidgetPreview) node).getSource()).componentName)) {
            return (WidgetPreview) node;
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                WidgetPreview found = findPreview(child, provider);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on a tab of the drawer's tab bar. */
    private static void tapTab(TouchLayer tab) {
        DragDropTest.tap(launcher, tab);
    }

    /** A tap on the menu item under node whose user object is key. */
    private static void tap(Node node, String key) {
        DragDropTest.tap(launcher, findKey(node, key));
    }

    private static TouchLayer findKey(Node node, String key) {
        if (node instanceof TouchLayer && key.equals(node.getUserObject())) {
            return (TouchLayer) node;
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                TouchLayer found = findKey(child, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

