package app.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;

/**
 * An item of the launcher model: a row of the favorites table (app or shortcut, folder, widget) or
 * an app of the drawer. container is -100 for the desktop, -101 for the hotseat, else a folder id.
 */
public class ItemInfo2 {
    public static final int NO_ID = -1;

    /**
     * itemType values: 0 app, 1 shortcut, 2 folder, 4 app widget, 5 smart widget.
     */
    public long id = NO_ID;
    public int itemType;
    public long container = NO_ID;
    public long screen = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    public int defaultSpanX = 1;
    public int defaultSpanY = 1;
    /**
     * The cell the item was dropped on, before it was placed; -1 when not dropped.
     */
    public int dropCellX = -1;
    public int dropCellY = -1;
    /**
     * Size in pixels of a dragged widget before it is fitted to cells; 0 when unknown.
     */
    public int pixelWidth;
    public int pixelHeight;
    /**
     * Order inside a folder or a page.
     */
    public int rank;
    public CharSequence title;
    /**
     * Last layout of the item's node: position and size in pixels.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;

    public ItemInfo2() {
    }

    public ItemInfo2(ItemInfo2 info) {
        id = info.id;
        itemType = info.itemType;
        container = info.container;
        screen = info.screen;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        defaultSpanX = info.defaultSpanX;
        defaultSpanY = info.defaultSpanY;
        rank = info.rank;
        title = info.title;
    }

    public Intent getIntent() {
        return null;
    }

    public ComponentName getComponent() {
        Intent intent = getIntent();
        return intent != null ? intent.getComponent() : null;
    }

    /**
     * Writes the fields stored in the favorites table; subclasses add their own columns.
     */
    public void onAddToDatabase(ContentValues values) {
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    /**
     * Releases what the item holds for its views.
     */
    public void unbind() {
    }

    @Override
    public String toString() {
        return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screen
                + " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
    }
}
