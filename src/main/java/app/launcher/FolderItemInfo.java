package app.launcher;

import android.content.ContentValues;
import android.content.Intent;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * A shortcut on the home screen, the hotseat or in a folder: an app (itemType 0) or a shortcut
 * intent (itemType 1).
 */
public class FolderItemInfo extends ItemInfo2 {
    public Intent intent;
    public Texture icon;
    private Pixmap iconPixmap;
    public Intent.ShortcutIconResource iconResource;
    /**
     * The package of a smart shortcut's service, or of the app.
     */
    public String packageName;
    /**
     * Class of the HSSmartShortcutService that draws this shortcut; null for a plain icon.
     */
    public String serviceClassName;
    public int flags;
    public boolean removable = true;
    public boolean hidden;
    public boolean iconLoaded;
    public boolean titleLoaded;

    public FolderItemInfo() {
        itemType = 1;
    }

    public FolderItemInfo(AppInfo info) {
        super(info);
        itemType = 0;
        id = ItemInfo2.NO_ID;
        container = ItemInfo2.NO_ID;
        title = info.title.toString();
        intent = new Intent(info.intent);
        icon = info.icon;
        iconPixmap = info.getIconPixmap();
        flags = info.flags;
        if (info.componentName != null) {
            packageName = info.componentName.getPackageName();
        }
    }

    public FolderItemInfo(FolderItemInfo info) {
        super(info);
        intent = new Intent(info.intent);
        icon = info.icon;
        iconPixmap = info.iconPixmap;
        iconResource = info.iconResource;
        packageName = info.packageName;
        serviceClassName = info.serviceClassName;
        flags = info.flags;
        removable = info.removable;
        hidden = info.hidden;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public void setIconPixmap(Pixmap pixmap) {
        iconPixmap = pixmap;
    }

    public Pixmap getIconPixmap() {
        return iconPixmap;
    }

    /**
     * The key of this shortcut in the icon cache and the app filter.
     */
    public String getKey() {
        return LauncherUtils.getItemKey(this);
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("title", title != null ? title.toString() : null);
        values.put("intent", intent != null ? intent.toUri(0) : null);
        if (iconResource != null) {
            values.put("iconType", 0);
            values.put("iconPackage", iconResource.packageName);
            values.put("iconResource", iconResource.resourceName);
        }
        if (serviceClassName != null) {
            values.put("v3dWidgetProvider", serviceClassName);
        }
    }

    @Override
    public String toString() {
        return "ShortcutInfo(title=" + title + " intent=" + intent + " id=" + id + " type=" + itemType
                + " container=" + container + " screen=" + screen + " cellX=" + cellX + " cellY=" + cellY
                + ")";
    }
}
