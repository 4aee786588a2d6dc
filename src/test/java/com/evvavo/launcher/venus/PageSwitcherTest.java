package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;

import app.launcher.AppItemInfo;
import app.launcher.FactoryQuadActor;
import app.launcher.FavoritesContract;
import app.launcher.GestureListener;
import app.launcher.HomeScene;
import app.launcher.ItemInfoNode;
import app.launcher.Node;
import app.launcher.PrismPreview;
import app.launcher.TouchLayer;
import app.launcher.UIStage;
import app.launcher.Workspace3;

/**
 * The page switcher: a page added there joins the home pages, an empty page is deleted, a page is
 * made the home page, and a tap on a page closes the switcher onto it. A page held past its edge
 * trades places with the next, also when the drag is cancelled as the prism turns, and again when
 * held once more after a long press on its copy sliding back; the new order is saved. A pan to
 * the left across the home screen opens the switcher and one to the right, or Back, leaves it; a
 * page that holds items is deleted, with its items, only once the dialog that asks is confirmed,
 * and the home page keeps its mark. A tap on a page's delete or home control leaves the switcher
 * open, and a slow turn settles exactly on a page, which then takes taps.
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

    /**
     * A finger drawn 800 px across the page indicator's row, towards the left (direction -1) or
     * the right (1), a frame per step, then lifted: the pages do not take it, the home scene does.
     */
    private static void panAcrossIndicator(HSLauncher launcher, int direction) {
        Node indicator = (Node) launcher.getScene().getMainScreen().getHomePages().getPageListener();
        int y = (int) indicator.convertToWindowSpace(0, indicator.getHeight() / 2)[1];
        int from = LauncherStart.WIDTH / 2 - direction * 400;
        UIStage.getInstance().touchDown(from, y, 0, 0);
        LauncherStart.frame(launcher);
        for (int i = 1; i <= 8; i++) {
            UIStage.getInstance().touchDragged(from + i * direction * 100, y, 0);
            LauncherStart.frame(launcher);
        }
        UIStage.getInstance().touchUp(from + 800 * direction, y, 0, 0);
        // Pans closer than a second apart count as one.
        EditModeTest.frames(launcher, 1100);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aPanToTheLeftOpensTheSwitcherAndOneToTheRightLeavesIt() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScene scene = launcher.getScene();
        panAcrossIndicator(launcher, 1);
        assertNull(switcher(scene));
        panAcrossIndicator(launcher, -1);
        assertNotNull(switcher(scene));
        assertFalse(scene.getMainScreen().isVisible());
        panAcrossIndicator(launcher, 1);
        EditModeTest.frames(launcher, 1000);
        assertNull(switcher(scene));
        assertTrue(scene.getMainScreen().isVisible());

        // Back leaves it too.
        panAcrossIndicator(launcher, -1);
        EditModeTest.back(launcher, 1000);
        assertNull(switcher(scene));
        assertTrue(scene.getMainScreen().isVisible());
        LauncherStart.finish(launcher);
    }

    /**
     * A page that holds items is deleted only once the dialog that asks is confirmed, and its
     * items go with it. A home control moves the one mark; the home page deleted as the last page
     * leaves home on the page before it, which Home then shows and the switcher marks; the home page
     * after a deleted page stays the home page; a restart finds them so.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void deletingAPageWithItemsAsksFirst() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScene scene = launcher.getScene();
        Workspace3 pages = scene.getMainScreen().getHomePages();
        int count = pages.getPageCount();
        Node first = pages.getPage(0);
        int full = pages.getScreenTagAt(0);
        int second = pages.getScreenTagAt(1);
        // The first page holds shortcuts and, once Clock is dropped on Camera, a folder.
        AppItemInfo folder = (AppItemInfo) ((ItemInfoNode) DragDropTest.makeFolder(launcher,
                DragDropTest.currentPage(launcher))).getItemInfo();
        panAcrossIndicator(launcher, -1);
        ArrayList<FactoryQuadActor> tiles = tiles(switcher(scene));
        // The first page is made the home page, then the third: the one mark moves there.
        tap(launcher, tiles.get(0).getHomeButton());
        turn(launcher, tiles.get(0), 2);
        tap(launcher, tiles.get(2).getHomeButton());
        assertEquals(2, launcher.getHomeIndex());
        assertTrue(tiles.get(2).isIconToggled());
        assertFalse(tiles.get(0).isIconToggled());
        // The third page, the last, is deleted: the second is home, where Home goes from the first.
        tap(launcher, tiles.get(2).getDeleteButton());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        EditModeTest.frames(launcher, 2500);
        assertEquals(second, pages.getScreenTagAt(launcher.getHomeIndex()));
        EditModeTest.pressHome(launcher);
        assertNull(switcher(scene));
        pages.jumpToPage(0);
        EditModeTest.pressHome(launcher);
        assertEquals(1, pages.getCurrentPage());
        panAcrossIndicator(launcher, -1);
        tiles = tiles(switcher(scene));
        assertTrue(tiles.get(1).isIconToggled());

        // The first page, turned to the front, is deleted.
        turn(launcher, tiles.get(1), 2);
        tap(launcher, tiles.get(0).getDeleteButton());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(launcher.getString(R.string.delete_non_empty_screen),
                ((TextView) ask.findViewById(R.id.content_text)).getText().toString());
        assertEquals(count - 1, pages.getPageCount());
        ask.findViewById(R.id.confirm_button).performClick();
        EditModeTest.frames(launcher, 2500);
        assertEquals(count - 2, pages.getPageCount());
        assertEquals(-1, pages.indexOfPage(first));
        assertNotNull(switcher(scene));
        LauncherStart.awaitModel();
        Cursor rows = launcher.getContentResolver().query(FavoritesContract.Favorites.NO_NOTIFY_URI, null,
                "container = -100 AND screen = ?", new String[] {String.valueOf(full)}, null);
        assertEquals(0, rows.getCount());
        rows.close();
        assertEquals("", DragDropTest.savedIn(launcher, folder));
        assertEquals(second, pages.getScreenTagAt(launcher.getHomeIndex()));
        launcher = LauncherStart.restart(launcher);
        pages = launcher.getScene().getMainScreen().getHomePages();
        // The apps of the deleted pages come back on new pages after it (the drawer is off).
        assertEquals(second, pages.getScreenTagAt(0));
        assertEquals(second, pages.getScreenTagAt(launcher.getHomeIndex()));
        LauncherStart.finish(launcher);
    }

    /**
     * A slow drag of 81 px to the right from the first page turns the row less than half a page,
     * by a distance the perspective scale leaves fractional, and the row settles back on the first
     * page; then the page's home control takes a tap and leaves the switcher open, and a tap on
     * the page opens it.
     */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aSlowTurnSettlesOnTheFirstPageWhoseHomeControlAndBodyThenTakeTaps() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScene scene = launcher.getScene();
        panAcrossIndicator(launcher, -1);
        FactoryQuadActor first = tiles(switcher(scene)).get(0);
        float[] at = onScreen(first);
        UIStage stage = UIStage.getInstance();
        stage.touchDown((int) at[0], (int) at[1], 0, 0);
        for (int x = 8; x <= 81; x += x < 80 ? 8 : 1) {
            stage.touchDragged((int) at[0] + x, (int) at[1], 0);
            LauncherStart.frame(launcher);
        }
        stage.touchUp((int) at[0] + 81, (int) at[1], 0, 0);
        EditModeTest.frames(launcher, 1000);

        tap(launcher, first.getHomeButton());
        assertEquals(0, launcher.getHomeIndex());
        assertNotNull(switcher(scene));
        tap(launcher, first);
        assertNull(switcher(scene));
        assertEquals(0, scene.getMainScreen().getHomePages().getCurrentPage());
        LauncherStart.finish(launcher);
    }

    /**
     * A finger drawn slowly leftwards across the front tile, from a quarter of its width right of
     * its middle to its left edge, and lifted, as often as pages: the row turns on by that many
     * pages.
     */
    private static void turn(HSLauncher launcher, FactoryQuadActor front, int pages) {
        float[] at = onScreen(front);
        float half = onScreen(front.getDeleteButton())[0] - at[0];
        UIStage stage = UIStage.getInstance();
        for (int page = 0; page < pages; page++) {
            stage.touchDown((int) (at[0] + half / 2), (int) at[1], 0, 0);
            for (int i = 1; i <= 30; i++) {
                stage.touchDragged((int) (at[0] + half / 2 - half * 1.5f * i / 30), (int) at[1], 0);
                LauncherStart.frame(launcher);
            }
            stage.touchUp((int) (at[0] - half), (int) at[1], 0, 0);
            EditModeTest.frames(launcher, 1000);
        }
    }

    /** A finger down and up on the middle of a page's tile or control, as last drawn. */
    private static void tap(HSLauncher launcher, TouchLayer target) {
        float[] at = onScreen(target);
        UIStage.getInstance().touchDown((int) at[0], (int) at[1], 0, 0);
        LauncherStart.frame(launcher);
        UIStage.getInstance().touchUp((int) at[0], (int) at[1], 0, 0);
        EditModeTest.frames(launcher, 1500);
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aPageHeldPastTheSwitchersEdgeTradesPlacesAndTheOrderIsSaved() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScene scene = launcher.getScene();
        Workspace3 pages = scene.getMainScreen().getHomePages();
        pages.jumpToPage(0);
        Node first = pages.getPage(0);
        int home = pages.getScreenTagAt(launcher.getHomeIndex());
        // A finger turns the pages forth and back: the page-turn effect (the default,
        // CrystalFlipCard) lifts its card under the finger and lowers it again.
        HomeSwipeTest.swipe(launcher, pages, -1);
        HomeSwipeTest.swipe(launcher, pages, 1);
        assertEquals(0, pages.getCurrentPage());
        // Opened by a pan, left with Back and opened again.
        panAcrossIndicator(launcher, -1);
        EditModeTest.back(launcher, 1000);
        panAcrossIndicator(launcher, -1);

        // The front page is held past the right edge until the prism has turned by a page, and
        // dropped there (the hidden home pages turn a page meanwhile); a finger then held on the
        // copy that slides back picks nothing up. Frames run without an exception, thrown or
        // printed as the GL thread prints those of its posted tasks, and the page moves on again.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(printed, true));
        try {
            for (int to = 1; to <= 2; to++) {
                TouchLayer tile = tiles(switcher(scene)).get(to - 1);
                int y = holdPastTheRightEdge(launcher, switcher(scene), first);
                for (int i = 0; i < 100 && pages.getPage(to) != first; i++) {
                    LauncherStart.frame(launcher);
                }
                UIStage.getInstance().touchUp(LauncherStart.WIDTH - 5, y, 0, 0);
                // A finger goes down on the middle of the copy as soon as it is on screen.
                TouchLayer copy = copyOf(scene, tile);
                float[] at = {LauncherStart.WIDTH, 0};
                for (int i = 0; i < 20 && at[0] >= LauncherStart.WIDTH; i++) {
                    LauncherStart.frame(launcher);
                    at = copy.convertToWindowSpace(copy.getWidth() / 2, copy.getHeight() / 2);
                }
                UIStage.getInstance().touchDown((int) at[0], (int) at[1], 0, 0);
                EditModeTest.frames(launcher, 800);
                UIStage.getInstance().touchUp((int) at[0], (int) at[1], 0, 0);
                EditModeTest.frames(launcher, 1500);
                assertSame(first, pages.getPage(to));
                assertSame(first, tiles(switcher(scene)).get(to).getItem());
                assertEquals(home, pages.getScreenTagAt(launcher.getHomeIndex()));
            }
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
        launcher = LauncherStart.restart(launcher);
        pages = launcher.getScene().getMainScreen().getHomePages();
        DragDropTest.find(pages.getPage(2), "Camera");
        assertEquals(home, pages.getScreenTagAt(launcher.getHomeIndex()));
        LauncherStart.finish(launcher);
    }

    /** The copy of tile under node: a layer other than the tile that takes the tile's gestures. */
    private static TouchLayer copyOf(Node node, TouchLayer tile) {
        if (node != tile && node instanceof TouchLayer
                && ((TouchLayer) node).getOnGestureListener() == tile.getOnGestureListener()) {
            return (TouchLayer) node;
        }
        for (Node child : node.getChildren() != null ? node.getChildren() : new ArrayList<Node>()) {
            TouchLayer copy = copyOf(child, tile);
            if (copy != null) {
                return copy;
            }
        }
        return null;
    }

    @Test
    public void aDragCancelledWhileThePrismTurnsStillTradesThePage() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScene scene = launcher.getScene();
        Workspace3 pages = scene.getMainScreen().getHomePages();
        pages.jumpToPage(0);
        Node first = pages.getPage(0);
        scene.showPageSwitcher();
        EditModeTest.frames(launcher, 1000);
        PrismPreview switcher = switcher(scene);
        holdPastTheRightEdge(launcher, switcher, first);
        // Until the prism turns (-45055 tags that slide).
        for (int i = 0; i < 100 && switcher.getActionByTag(-45055) == null; i++) {
            LauncherStart.frame(launcher);
        }

        // The launcher goes to the background and back meanwhile, which cancels the drag.
        launcher.getApplicationListener().pause();
        launcher.getApplicationListener().resume();
        EditModeTest.frames(launcher, 1000);

        assertSame(first, pages.getPage(1));
        LauncherStart.finish(launcher);
    }

    /**
     * A finger held on the tile of page until the long press, then moved past the switcher's right
     * edge and kept there; returns its window y.
     */
    private static int holdPastTheRightEdge(HSLauncher launcher, PrismPreview switcher, Node page) {
        float[] from = onScreen(tiles(switcher).stream().filter(t -> t.getItem() == page).findFirst().get());
        UIStage stage = UIStage.getInstance();
        int y = (int) from[1];
        stage.touchDown((int) from[0], y, 0, 0);
        EditModeTest.frames(launcher, 800);
        for (int step = 1; step <= 10; step++) {
            stage.touchDragged((int) (from[0] + (LauncherStart.WIDTH - 5 - from[0]) * step / 10), y, 0);
            LauncherStart.frame(launcher);
        }
        return y;
    }

    /** The window point (y down) where the camera shows the middle of a tile or control, as last drawn. */
    private static float[] onScreen(TouchLayer tile) {
        Matrix4 drawn = ReflectionHelpers.getField(tile, "transformMatrix");
        Vector3 point = new Vector3(tile.getWidth() / 2, tile.getHeight() / 2, 0).mul(drawn);
        UIStage.getInstance().getCamera().project(point);
        return new float[] {point.x, LauncherStart.HEIGHT - point.y};
    }
}
