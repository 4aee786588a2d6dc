package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import app.launcher.ItemInfoNode;
import app.launcher.LaunchItem;
import app.launcher.TouchableSprite;
import app.launcher.UIStage;
import app.launcher.WidgetResizeView;

/**
 * A placed widget long-pressed and let go where it is shows its resize frame; its right handle
 * dragged two cells out widens it no further than the page's edge, and the new span is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class, qualifiers = "w1080dp-h1920dp")
public class WidgetResizeHandleTest {

    @Test
    public void rightHandleWidensTheWidgetUpToThePageEdgeAndIsSaved() {
        HSLauncher launcher = DragDropTest.start();
        AppWidgetProviderInfo info = LauncherStart.installWidget(launcher,
                new ComponentName("com.example.clock", "com.example.clock.ClockWidget"), null, 100, 40);
        info.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        shadowOf(AppWidgetManager.getInstance(launcher)).setAllowedToBindAppWidgets(true);
        CellLayout2 page = WidgetBindTest.drop(launcher, info);
        LaunchItem item = WidgetBindTest.placed(page, info.provider);
        TouchableSprite sprite = null;
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (view.getItemInfo() == item) {
                sprite = (TouchableSprite) view;
            }
        }
        int spanX = item.spanX;

        DragDropTest.drag(launcher, sprite, DragDropTest.centre(sprite));
        WidgetResizeView frame = DragDropTest.find(launcher.getScene(), WidgetResizeView.class);
        assertNotNull(LauncherStart.describe(launcher), frame);
        float[] from = frame.convertToWindowSpace(frame.getWidth() - 10, frame.getHeight() / 2);
        float pitch = page.getCellWidth() + page.getHorizontalGap();
        UIStage stage = UIStage.getInstance();
        stage.touchDown((int) from[0], (int) from[1], 0, 0);
        for (int step = 1; step <= 10; step++) {
            stage.touchDragged((int) (from[0] + 2 * pitch * step / 10), (int) from[1], 0);
            LauncherStart.frame(launcher);
        }
        stage.touchUp((int) (from[0] + 2 * pitch), (int) from[1], 0, 0);
        WidgetBindTest.frames(launcher, 20);
        // A touch away from the handles closes the frame.
        stage.touchDown(5, 5, 0, 0);
        stage.touchUp(5, 5, 0, 0);
        WidgetBindTest.frames(launcher, 40);

        int expected = Math.min(spanX + 2, page.getColumns() - item.cellX);
        assertEquals(expected, item.spanX);
        LauncherStart.awaitModel();
        Cursor row = DragDropTest.row(launcher, item, "spanX");
        assertEquals(expected, row.getInt(0));
        row.close();
        LauncherStart.finish(launcher);
    }
}
