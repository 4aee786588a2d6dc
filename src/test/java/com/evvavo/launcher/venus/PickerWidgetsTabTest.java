package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.ActionNode;
import app.launcher.CellLayout2;
import app.launcher.HomeScreen;
import app.launcher.ItemInfoNode;
import app.launcher.LaunchItem;
import app.launcher.Node;
import app.launcher.TextLabel;
import app.launcher.ThemeResources;
import app.launcher.TouchEvent;
import app.launcher.TouchableSprite;
import app.launcher.WidgetItem;
import app.launcher.WidgetPreview;
import app.launcher.Workspace3;

/**
 * The widgets tab of the add-items picker: it lists the installed widget providers with their
 * previews, and a tapped one flies onto the current home page, is bound and shows there with the
 * cells its size takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class PickerWidgetsTabTest {

    @Test
    public void widgetsTabListsTheProvidersAndATapPlacesOne() {
        AppWidgetProviderInfo info = LauncherStart.installWidget(RuntimeEnvironment.getApplication(),
                new ComponentName("com.example.clock", "com.example.clock.ClockWidget"), "World clock", 100, 40);
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setAllowedToBindAppWidgets(true);
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScreen home = launcher.getScene().getMainScreen();
        Workspace3 pages = home.getHomePages();
        CellLayout2 page = (CellLayout2) pages.getPage(pages.getCurrentPage());

        LauncherStart.tapShortcut(launcher, "action_effect");
        for (int i = 0; i < 40; i++) {
            LauncherStart.frame(launcher);
        }

        // The widgets tab, then its widgets subtab.
        ActionNode picker = home.getPickerPanel();
        tap(picker, label(picker, ThemeResources.getThemeString("home_menu_widgets"), 1));
        tap(picker, label(picker, ThemeResources.getThemeString("picker_menu_widgets"), 3).getParent());
        for (int i = 0; i < 60; i++) {
            LauncherStart.frame(launcher);
        }
        // The previews are drawn on the model's thread, then made textures on the GL thread.
        LauncherStart.awaitModel();
        for (int i = 0; i < 10; i++) {
            LauncherStart.frame(launcher);
        }
        WidgetPreview preview = null;
        for (WidgetPreview shown : previews(picker, new ArrayList<WidgetPreview>())) {
            if (shown.isVisible() && shown.getSource() instanceof WidgetItem
                    && info.provider.equals(((WidgetItem) shown.getSource()).componentName)) {
                preview = shown;
            }
        }
        assertNotNull(preview);
        assertNotNull(preview.getPreviewImage());

        preview.getOnClickListener().dispatch(preview, null);
        for (int i = 0; i < 80; i++) {
            LauncherStart.frame(launcher);
        }
        LaunchItem placed = null;
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (view instanceof TouchableSprite && info.provider.equals(((LaunchItem) view.getItemInfo()).componentName)) {
                placed = (LaunchItem) view.getItemInfo();
            }
        }
        assertNotNull(placed);
        // 100 x 40 px take more cells across than down.
        WidgetItem listed = (WidgetItem) preview.getSource();
        assertTrue(listed.spanX > listed.spanY);
        assertEquals(listed.spanX, placed.spanX);
        assertEquals(listed.spanY, placed.spanY);
        LauncherStart.finish(launcher);
    }

    /** A tap on the picker at the centre of node, as its tab listener gets it. */
    private static void tap(ActionNode picker, Node node) {
        float[] point = { node.getWidth() * 0.5f, node.getHeight() * 0.5f };
        node.convertToWorldSpace(point);
        TouchEvent event = new TouchEvent();
        event.setX(point[0]);
        event.setY(point[1]);
        event.toNodeSpace(picker);
        picker.getOnClickListener().dispatch(picker, event);
    }

    /** The label depth levels under node showing text: the picker's tab (1) or subtab (3). */
    private static TextLabel label(Node node, String text, int depth) {
        if (depth == 0) {
            return node instanceof TextLabel && text.equals(((TextLabel) node).getText2()) ? (TextLabel) node : null;
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                TextLabel found = label(child, text, depth - 1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The previews under node. */
    private static ArrayList<WidgetPreview> previews(Node node, ArrayList<WidgetPreview> found) {
        if (node instanceof WidgetPreview) {
            found.add((WidgetPreview) node);
        } else if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                previews(child, found);
            }
        }
        return found;
    }
}
