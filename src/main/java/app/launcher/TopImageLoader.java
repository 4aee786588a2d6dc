/*
 * Applies one downloaded top image to the matching folder item. It reads the id at index from the
 * JSON items, finds the ShortcutView whose intent extra _id equals that id, and swaps its icon for
 * a texture decoded from imagePath. When the last index is applied, it clears the folder's
 * pushInProgress flag.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.evvavo.uiengine.graphics.UIBitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;
import com.badlogic.gdx.graphics.Pixmap;

class TopImageLoader implements Runnable {
    private final int index;
    private final String imagePath;
    private final JSONArray items;
    final FolderView folder;

    TopImageLoader(FolderView folder, int index, String imagePath, JSONArray items) {
        this.folder = folder;
        this.index = index;
        this.imagePath = imagePath;
        this.items = items;
    }

    public void run() {
        AppContext.app.log("onTopImgDone", "index = " + this.index + ", imagePath = " + this.imagePath);
        FolderItemInfo folderItem = null;
        ShortcutView shortcutView = null;
        int itemId = -1;
        try {
            // On a JSON error, itemId stays -1, so only an item whose _id is "-1" could match.
            itemId = this.items.getJSONObject(this.index).getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < this.folder.folderItems.size(); i++) {
            shortcutView = (ShortcutView) this.folder.folderItems.get(i);
            folderItem = (FolderItemInfo) shortcutView.getItemInfo();
            // parseInt throws NumberFormatException if an item's _id extra is missing or not
            // numeric, which ends this run.
            if (itemId == Integer.parseInt(folderItem.getIntent().getStringExtra("_id"))) {
                break;
            }
            // Reset on each miss, so shortcutView is non-null after the loop only when a match was
            // found.
            shortcutView = null;
        }
        if (shortcutView != null) {
            Bitmap decodeFile = BitmapFactory.decodeFile(this.imagePath);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.folder.launcher.getResources(), decodeFile);
            Bitmap bitmap = LauncherUtils.drawableToBitmap(bitmapDrawable, this.folder.launcher);
            // The old texture is disposed before being replaced, so its native memory is not kept.
            folderItem.icon.dispose();
            Pixmap bitmapToPixmap = UIBitmapUtils.bitmapToPixmap(bitmap, true);
            folderItem.icon = new DisposableTexture(this, bitmapToPixmap);
            folderItem.setIconPixmap(bitmapToPixmap);
            // The bitmap is recycled once its pixels are in the pixmap; only the pixmap and
            // texture are used after this.
            bitmap.recycle();
            shortcutView.setItem(folderItem);
            // pushInProgress is cleared only when the last entry matches an item; a missing last
            // item leaves the flag set.
            if (this.index == this.items.length() - 1) {
                this.folder.pushInProgress = false;
            }
        }
    }
}
