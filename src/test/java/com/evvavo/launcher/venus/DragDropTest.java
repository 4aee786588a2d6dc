package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.evvavo.launcher.framework.HSInstallShortcutReceiver;
import com.evvavo.launcher.framework.HSLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.AppInfo;
import app.launcher.AppItemInfo;
import app.launcher.BaseFolderView;
import app.launcher.CellLayout2;
import app.launcher.DragController;
import app.launcher.EditableLabel;
import app.launcher.FavoritesContract;
import app.launcher.FolderItemInfo;
import app.launcher.GridPage;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.Node;
import app.launcher.UIStage;
import app.launcher.Workspace3;

/**
 * Long-press and drag, by touches on the started launcher. On the home pages: an icon dropped on
 * a free cell, or held at the edge and dropped on the next page, moves there and is saved; dropped
 * on another icon it makes a folder of the two, and on a folder it joins it unless the folder is
 * full. An open folder is renamed by a tap on its title and typing, lets an app held at its side
 * go back to the page, and closes with Back. On the toolbar: an app from the home pages starts its
 * uninstall, a shortcut is deleted, and an app from the drawer dropped on info opens its details.
 *
 * The display is the size of LauncherStart's GL surface, so the layout and the touches agree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class, qualifiers = "w1080dp-h1920dp")
public class DragDropTest {
    /** Over the toolbar, which comes down over the top of the screen once a drag starts. */
    private static final float TOOLBAR_Y = 20;

    private HSLauncher launcher;

    @After
    public void finish() {
        LauncherStart.finish(launcher);
    }

    @Test
    public void iconDraggedToAFreeCellMovesThereAndIsSaved() {
        launcher = start();
        CellLayout2 page = currentPage(launcher);
        Node clock = find(page, "Clock");
        int[] cell = new int[2];
        assertTrue(page.findFreeSpot(cell, 1, 1));

        drag(launcher, clock, cellCentre(page, cell[0], cell[1]));

        ItemInfo2 item = ((ItemInfoNode) clock).getItemInfo();
        assertEquals(cell[0], item.cellX);
        assertEquals(cell[1], item.cellY);
        Cursor row = row(launcher, item, "cellX", "cellY");
        assertEquals(cell[0], row.getInt(0));
        assertEquals(cell[1], row.getInt(1));
        row.close();
    }

    @Test
    public void iconHeldAtTheEdgeGoesOnToTheNextPage() {
        launcher = start();
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        Node clock = find(currentPage(launcher), "Clock");
        float[] edge = {LauncherStart.WIDTH - 5, centre(clock)[1]};

        drag(launcher, clock, edge, new float[] {LauncherStart.WIDTH / 2f, edge[1]});

        assertEquals(1, pages.getCurrentPage());
        ItemInfo2 item = ((ItemInfoNode) clock).getItemInfo();
        assertSame(item, ((ItemInfoNode) find(pages.getPage(1), "Clock")).getItemInfo());
        Cursor row = row(launcher, item, "screen");
        assertEquals(pages.getScreenTagAt(1), row.getInt(0));
        row.close();
    }

    @Test
    public void iconDroppedOnAnotherMakesAFolder() {
        launcher = start();
        CellLayout2 page = currentPage(launcher);
        ItemInfo2 camera = ((ItemInfoNode) find(page, "Camera")).getItemInfo();

        AppItemInfo folder = (AppItemInfo) ((ItemInfoNode) makeFolder(launcher, page)).getItemInfo();

        assertEquals(camera.cellX, folder.cellX);
        assertEquals(camera.cellY, folder.cellY);
        assertEquals(2, folder.items.size());
        row(launcher, folder, "cellX").close();
        assertEquals("Camera Clock", savedIn(launcher, folder));
    }

    @Test
    public void iconDroppedOnAFolderJoinsIt() {
        launcher = start();
        CellLayout2 page = currentPage(launcher);
        Node folderIcon = makeFolder(launcher, page);

        drag(launcher, find(page, "Gallery"), centre(folderIcon));

        AppItemInfo folder = (AppItemInfo) ((ItemInfoNode) folderIcon).getItemInfo();
        assertEquals(3, folder.items.size());
        assertEquals("Camera Clock Gallery", savedIn(launcher, folder));
    }

    @Test
    public void aTapOnAnOpenFolderTitleRenamesIt() throws Exception {
        launcher = start();
        Node folderIcon = makeFolder(launcher, currentPage(launcher));
        AppItemInfo folder = (AppItemInfo) ((ItemInfoNode) folderIcon).getItemInfo();
        tap(launcher, folderIcon);

        InputConnection keyboard = editTitle(launcher);
        keyboard.commitText("Work", 1);
        // Enter ends the edit.
        keyboard.commitText("\n", 1);
        frames(launcher, 5);

        assertEquals("Work", String.valueOf(folder.title));
        LauncherStart.awaitModel();
        Cursor row = row(launcher, folder, "title");
        assertEquals("Work", row.getString(0));
        row.close();
    }

    @Test
    public void aRenamedFolderTitleIsEditedAgain() {
        launcher = start();
        Node folderIcon = makeFolder(launcher, currentPage(launcher));
        tap(launcher, folderIcon);
        editTitle(launcher).commitText("Work\n", 1);
        frames(launcher, 5);

        // The field starts with the title: two deletes and a letter make "Work" into "Won".
        InputConnection keyboard = editTitle(launcher);
        keyboard.deleteSurroundingText(2, 0);
        keyboard.commitText("n\n", 1);
        frames(launcher, 5);

        assertEquals("Won", String.valueOf(((ItemInfoNode) folderIcon).getItemInfo().title));
    }

    @Test
    public void appDraggedOutOfAnOpenFolderGoesBackToThePage() {
        launcher = start();
        CellLayout2 page = currentPage(launcher);
        Node folderIcon = makeFolder(launcher, page);
        tap(launcher, folderIcon);
        Node inFolder = find(launcher.getScene().findOpenPanel(), "Clock");
        ItemInfo2 clock = ((ItemInfoNode) inFolder).getItemInfo();

        // Held at the panel's side the folder closes and lets the app go; it drops on the page.
        drag(launcher, inFolder, new float[] {10, LauncherStart.HEIGHT / 2f}, cellCentre(page, 3, 0));

        assertNull(launcher.getScene().findOpenPanel());
        assertEquals(1, ((AppItemInfo) ((ItemInfoNode) folderIcon).getItemInfo()).items.size());
        assertSame(clock, ((ItemInfoNode) find(page, "Clock")).getItemInfo());
        Cursor row = row(launcher, clock, "container", "cellX", "cellY");
        assertEquals(-100, row.getInt(0));
        assertEquals(3, row.getInt(1));
        assertEquals(0, row.getInt(2));
        row.close();
    }

    @Test
    public void anOpenFolderClosesWithBack() {
        launcher = start();
        tap(launcher, makeFolder(launcher, currentPage(launcher)));
        assertNotNull(launcher.getScene().findOpenPanel());

        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(launcher, 40);

        assertNull(launcher.getScene().findOpenPanel());
    }

    @Test
    public void anIconDroppedOnAFullFolderStaysOnThePage() {
        launcher = start();
        CellLayout2 page = currentPage(launcher);
        Node folderIcon = makeFolder(launcher, page);
        AppItemInfo folder = (AppItemInfo) ((ItemInfoNode) folderIcon).getItemInfo();
        // Filled to its capacity with the Notes app, as drops on it would fill it.
        BaseFolderView panel = ((DragController) folderIcon).getDropTarget();
        AppInfo notes = null;
        for (AppInfo app : launcher.getModel().getAllApps()) {
            notes = "Notes".equals(String.valueOf(app.title)) ? app : notes;
        }
        while (!panel.isFull()) {
            folder.addItem(new FolderItemInfo(notes));
        }
        int full = folder.items.size();
        ItemInfo2 gallery = ((ItemInfoNode) find(page, "Gallery")).getItemInfo();

        drag(launcher, find(page, "Gallery"), centre(folderIcon));

        assertEquals(full, folder.items.size());
        assertSame(gallery, ((ItemInfoNode) find(page, "Gallery")).getItemInfo());
        Cursor row = row(launcher, gallery, "container");
        assertEquals(-100, row.getInt(0));
        row.close();
    }

    @Test
    public void appDroppedOnTheToolbarStartsItsUninstall() {
        launcher = start();
        // An app from the home pages finds only the uninstall target on the toolbar.
        drag(launcher, find(currentPage(launcher), "Clock"), new float[] {LauncherStart.WIDTH / 2f, TOOLBAR_Y});

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package:com.android.deskclock", started.getDataString());
    }

    @Test
    public void shortcutDroppedOnTheToolbarIsDeleted() throws Exception {
        launcher = start();
        // Another app's shortcut, as its install broadcast leaves it on the home screen.
        new HSInstallShortcutReceiver().onReceive(launcher, new Intent(HSInstallShortcutReceiver.ACTION_INSTALL_SHORTCUT)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW)
                        .setClassName("com.example.notes", "com.example.notes.Note"))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Note"));
        frames(launcher, 5);
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        Node note = find(pages, "Note");
        ItemInfo2 item = ((ItemInfoNode) note).getItemInfo();

        // A shortcut finds only the delete target on the toolbar.
        drag(launcher, note, new float[] {LauncherStart.WIDTH / 2f, TOOLBAR_Y});

        for (ItemInfoNode view : LauncherStart.itemViews(pages, new ArrayList<ItemInfoNode>())) {
            assertNotSame(item, view.getItemInfo());
        }
        LauncherStart.awaitModel();
        Cursor row = launcher.getContentResolver().query(FavoritesContract.Favorites.getFavoriteUri(item.id, false),
                null, null, null, null);
        assertEquals(0, row.getCount());
        row.close();
    }

    @Test
    public void appFromTheDrawerDroppedOnTheToolbarInfoOpensItsDetails() {
        // The drawer turned on in its settings screen; after the restart its button opens it.
        launcher = DrawerSettingsTest.switchDrawer(start());
        LauncherStart.tapShortcut(launcher, "drawer_button");
        frames(launcher, 80);
        assertEquals(2, launcher.getScene().getState());
        GridPage apps = launcher.getScene().getDrawerLayer().getPager();

        // A drawer app finds info, delete and uninstall on the toolbar; info is the left one.
        drag(launcher, find(apps.getPage(apps.getCurrentPage()), "Notes"),
                new float[] {LauncherStart.WIDTH / 6f, TOOLBAR_Y});

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("package:com.example.notes", started.getDataString());
    }

    /** A later start: the first-run guide is not shown. */
    static HSLauncher start() {
        RuntimeEnvironment.getApplication().getSharedPreferences("launcher.splash_screen", Context.MODE_PRIVATE)
                .edit().putBoolean("splash_screen.show", false).commit();
        return LauncherStart.launch(LauncherStart.DEFAULT_APPS);
    }

    static CellLayout2 currentPage(HSLauncher launcher) {
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        return (CellLayout2) pages.getPage(pages.getCurrentPage());
    }

    /** Drops Clock on Camera, on page; returns the folder's icon. */
    static Node makeFolder(HSLauncher launcher, CellLayout2 page) {
        drag(launcher, find(page, "Clock"), centre(find(page, "Camera")));
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            if (view.getItemInfo() instanceof AppItemInfo) {
                return (Node) view;
            }
        }
        throw new AssertionError("no folder on the page");
    }

    static Node find(Node node, String title) {
        for (ItemInfoNode view : LauncherStart.itemViews(node, new ArrayList<ItemInfoNode>())) {
            if (title.equals(String.valueOf(view.getItemInfo().title))) {
                return (Node) view;
            }
        }
        throw new AssertionError(title + " not found");
    }

    static <T> T find(Node node, Class<T> type) {
        if (type.isInstance(node)) {
            return type.cast(node);
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap on the open folder's title; returns the keyboard's connection to the launcher's input
     * field, which the tap focused.
     */
    static InputConnection editTitle(HSLauncher launcher) {
        tap(launcher, find(launcher.getScene().findOpenPanel(), EditableLabel.class));
        assertTrue(launcher.getInputField().isFocused());
        return launcher.getInputField().onCreateInputConnection(new EditorInfo());
    }

    /** The item's saved row, at its first row, with these columns. */
    static Cursor row(HSLauncher launcher, ItemInfo2 item, String... columns) {
        Cursor row = launcher.getContentResolver().query(FavoritesContract.Favorites.getFavoriteUri(item.id, false),
                columns, null, null, null);
        assertTrue(row.moveToFirst());
        return row;
    }

    /** The titles saved in the folder, in order of title. */
    static String savedIn(HSLauncher launcher, AppItemInfo folder) {
        Cursor rows = launcher.getContentResolver().query(FavoritesContract.Favorites.NO_NOTIFY_URI,
                new String[] {"title"}, "container = ?", new String[] {String.valueOf(folder.id)}, "title");
        StringBuilder titles = new StringBuilder();
        while (rows.moveToNext()) {
            titles.append(titles.length() > 0 ? " " : "").append(rows.getString(0));
        }
        rows.close();
        return titles.toString();
    }

    /** The window point (y down) at the centre of view. */
    static float[] centre(Node view) {
        return view.convertToWindowSpace(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The window point (y down) at the centre of a cell of page. */
    static float[] cellCentre(CellLayout2 page, int cellX, int cellY) {
        float[] point = new float[2];
        page.cellSpanCenterFloat(cellX, cellY, 1, 1, point);
        page.getContainer().convertToWindowSpace(point);
        return point;
    }

    static void tap(HSLauncher launcher, Node view) {
        float[] at = centre(view);
        UIStage.getInstance().touchDown((int) at[0], (int) at[1], 0, 0);
        LauncherStart.frame(launcher);
        UIStage.getInstance().touchUp((int) at[0], (int) at[1], 0, 0);
        frames(launcher, 40);
    }

    /**
     * A finger down on the middle of view, held until the long press, moved in steps to each
     * window point in turn and held there a moment, and lifted at the last.
     */
    static void drag(HSLauncher launcher, Node view, float[]... points) {
        float[] from = centre(view);
        UIStage stage = UIStage.getInstance();
        stage.touchDown((int) from[0], (int) from[1], 0, 0);
        frames(launcher, 40);
        for (float[] to : points) {
            for (int step = 1; step <= 10; step++) {
                stage.touchDragged((int) (from[0] + (to[0] - from[0]) * step / 10),
                        (int) (from[1] + (to[1] - from[1]) * step / 10), 0);
                LauncherStart.frame(launcher);
            }
            frames(launcher, 60);
            from = to;
        }
        stage.touchUp((int) from[0], (int) from[1], 0, 0);
        frames(launcher, 40);
    }

    static void frames(HSLauncher launcher, int count) {
        for (int i = 0; i < count; i++) {
            LauncherStart.frame(launcher);
        }
    }
}
