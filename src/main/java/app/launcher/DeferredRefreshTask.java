/*
 * Runnable that calls detachShortcuts(items, false) on the captured GridPage only if that same
 * instance is what get() returns on the owner model's callbacks when it runs. If the callbacks are
 * null or now point to another page, it does nothing.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;

public class DeferredRefreshTask implements Runnable {
    final HSModel.UpdateTask owner;
    private final GridPage target;
    private final ArrayList items;

    public DeferredRefreshTask(HSModel.UpdateTask owner, GridPage target, ArrayList items) {
        this.owner = owner;
        this.target = target;
        this.items = items;
    }

    @Override
    public void run() {
        GridPage page;
        if (HSModel.getCallbacks(HSModel.UpdateTask.getModel(owner)) != null) {
            page = (GridPage) HSModel.getCallbacks(HSModel.UpdateTask.getModel(owner)).get();
        } else {
            page = null;
        }

        if (target == page && page != null) {
            target.detachShortcuts(items, false);
        }

    }
}
