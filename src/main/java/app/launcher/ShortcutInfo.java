/*
 * Launcher item for an activity, built from a ResolveInfo. Each constructor sets item type 1,
 * keeps the resolve and activity info, and derives the component from the activity's package and
 * class names. The second constructor also has the icon cache fill this entry, passing along the
 * label cache and a task list.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashMap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

public class ShortcutInfo extends ItemBase {

	public ResolveInfo resolveInfo;
    public ActivityInfo activityInfo;
	public Texture iconInfo;
	public Pixmap itemInfo;
	
    public ShortcutInfo(ResolveInfo info) {
    	itemType = 1;
    	resolveInfo = info;
        activityInfo = info.activityInfo;
        // A ResolveInfo without activityInfo throws here.
        componentName = new ComponentName(info.activityInfo.packageName,
                info.activityInfo.name);
    }
    
    public ShortcutInfo(ResolveInfo resolveInfo, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache, ArrayList<Runnable> tasks) {
    	itemType = 1;
    	this.resolveInfo = resolveInfo;
        activityInfo = resolveInfo.activityInfo;
        componentName = new ComponentName(resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name);
        // Runs last, so the cache sees the component name and both infos already set.
        iconCache.fillEntry(this, resolveInfo, labelCache, tasks);
    }

    @Override
	public String toString() {
		// Shows only the package, so two activities of one package print the same text.
		return "Shortcut: " + activityInfo.packageName;
	}
}
