package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

import app.launcher.FactoryQuadActor;
import app.launcher.GestureListener;
import app.launcher.HomeScene;
import app.launcher.Node;
import app.launcher.PrismPreview;
import app.launcher.TouchLayer;
import app.launcher.Workspace3;

/**
 * The page switcher: a page added there joins the home pages, an empty page is deleted, a page is
 * made the home page, and a tap on a page closes the switcher onto it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class PageSwitcherTest {

    private static PrismPreview switcher(HomeScene scene) {
        for (Node child : scene.getLauncherView().getChildren()) {
            if (child instanceof PrismPreview) {
                return (PrismPreview) child;
            }
        }
        return null;
    }

    /** The switcher's tiles in row order, the add tile last. */
    private static ArrayList<FactoryQuadActor> tiles(PrismPreview switcher) {
        ArrayList<FactoryQuadActor> found = new ArrayList<FactoryQuadActor>();
        collect(switcher, found);
        Collections.sort(found, (a, b) -> Float.compare(a.getX(), b.getX()));
        return found;
    }

    private static void collect(Node node, ArrayList<FactoryQuadActor> found) {
        if (node instanceof FactoryQuadActor) {
            found.add((FactoryQuadActor) node);
        } else if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                collect(child, found);
            }
        }
    }

    /** A tap on a layer whose gesture listener takes taps. */
    private static void tapGesture(TouchLayer layer) {
        GestureListener listener = ReflectionHelpers.getField(layer.getOnGestureListener(), "listener");
        listener.onTap(null, 0, 0, 0, 0);
    }

    @Test
    public void pagesAreAddedDeletedMadeHomeAndOpened() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScene scene = launcher.getScene();
        Workspace3 pages = scene.getMainScreen().getHomePages();
        int count = pages.getPageCount();
        // What the end of a horizontal pan on home calls (HomeScene.onPanStop).
        scene.showPageSwitcher();
        EditModeTest.frames(launcher, 1000);
        PrismPreview switcher = switcher(scene);
        assertNotNull(switcher);
        ArrayList<FactoryQuadActor> tiles = tiles(switcher);
        assertEquals(count + 1, tiles.size());

        tapGesture(tiles.get(count).getAddButton());
        EditModeTest.frames(launcher, 1000);
        assertEquals(count + 1, pages.getPageCount());

        // The new page is empty: its delete button takes it away again.
        tiles = tiles(switcher);
        FactoryQuadActor added = tiles.get(tiles.size() - 2);
        EditModeTest.tap(added.getDeleteButton());
        EditModeTest.frames(launcher, 1500);
        assertEquals(count, pages.getPageCount());

        tiles = tiles(switcher);
        EditModeTest.tap(tiles.get(1).getHomeButton());
        assertTrue(tiles.get(1).isIconToggled());
        assertEquals(1, launcher.getHomeIndex());

        EditModeTest.tap(tiles.get(2));
        EditModeTest.frames(launcher, 1500);
        assertNull(switcher(scene));
        assertTrue(scene.getMainScreen().isVisible());
        assertEquals(2, pages.getCurrentPage());
        LauncherStart.finish(launcher);
    }
}
