/*
 * Contextual action mode for deleting checked wallpaper thumbnails in the picker. The title shows
 * the checked count, and the mode closes itself when nothing is checked. Delete unbinds and
 * removes every checked thumbnail, then refreshes the list. On exit, all thumbnails are unchecked
 * and the activity's action mode reference is cleared.
 */
package app.launcher;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperPickerActivity;
import com.evvavo.launcher.venus.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WallpaperDeleteCallback implements ActionMode.Callback {
    final WallpaperPickerActivity activity;

    public WallpaperDeleteCallback(WallpaperPickerActivity wallpaperPickerActivity) {
        this.activity = wallpaperPickerActivity;
    }

    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.cab_delete_wallpapers, menu);
        return true;
    }

    /**
     * Counts checked thumbnails by casting every child of the wallpaper list to WallpaperThumb, so
     * the list must hold only that view type.
     */
    private int countChecked() {
        int childCount = WallpaperPickerActivity.getWallpaperList(this.activity).getChildCount();
        int i = 0;
        for (int i2 = 0; i2 < childCount; i2++) {
            if (((WallpaperThumb) WallpaperPickerActivity.getWallpaperList(this.activity).getChildAt(i2)).isChecked()) {
                i++;
            }
        }
        return i;
    }

    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        int count = countChecked();
        // Preparing with nothing checked ends the mode at once instead of showing an empty
        // selection.
        if (count == 0) {
            actionMode.finish();
            return true;
        }
        // Uses a plurals resource so the title agrees with the count, for example 1 item versus 3
        // items.
        actionMode.setTitle(this.activity.getResources().getQuantityString(R.plurals.number_of_items_selected, count, new Object[]{Integer.valueOf(count)}));
        return true;
    }

    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Returning false for other menu items leaves them to other handlers.
        if (menuItem.getItemId() != R.id.menu_delete) {
            return false;
        }
        int childCount = WallpaperPickerActivity.getWallpaperList(this.activity).getChildCount();
        ArrayList arrayList = new ArrayList();
        // Checked children are collected first and removed afterwards, because removing views
        // while looping by index would shift the remaining children and skip some.
        for (int i = 0; i < childCount; i++) {
            View childAt = WallpaperPickerActivity.getWallpaperList(this.activity).getChildAt(i);
            if (((WallpaperThumb) childAt).isChecked()) {
                ((WallpaperPickerActivity.ItemTag) childAt.getTag()).unbind(this.activity);
                arrayList.add(childAt);
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            WallpaperPickerActivity.getWallpaperList(this.activity).removeView((View) it.next());
        }
        // The list is refreshed after every removal, and then the mode is finished.
        WallpaperPickerActivity.refreshList(this.activity);
        actionMode.finish();
        return true;
    }

    /**
     * Clears every check mark, marks the edit button selected, and drops the activity's stored
     * action mode, so a new one can be started later.
     */
    public void onDestroyActionMode(ActionMode actionMode) {
        int childCount = WallpaperPickerActivity.getWallpaperList(this.activity).getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((WallpaperThumb) WallpaperPickerActivity.getWallpaperList(this.activity).getChildAt(i)).setChecked(false);
        }
        WallpaperPickerActivity.getEditButton(this.activity).setSelected(true);
        WallpaperPickerActivity.setActionMode(this.activity, null);
    }
}
