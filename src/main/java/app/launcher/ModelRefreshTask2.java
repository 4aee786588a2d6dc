/*
 * Passes updated apps to model callbacks through bindAppsUpdated with true. This only happens if
 * the weakly held callbacks of the holder's model are still the same object captured at
 * construction.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ModelRefreshTask2 implements Runnable {

    final HSModel.UpdateTask holder;
    private final ModelCallbacks model;
    private final ArrayList items;

    public ModelRefreshTask2(HSModel.UpdateTask bindercallback, ModelCallbacks launchermodel, ArrayList arraylist) {
        super();
        holder = bindercallback;
        model = launchermodel;
        items = arraylist;
    }

    @Override
    public void run()
    {
        WeakReference weakreference = HSModel.getCallbacks(HSModel.UpdateTask.getModel(holder));
        ModelCallbacks launchermodel = null;
        if(weakreference != null)
            launchermodel = (ModelCallbacks)weakreference.get();
        // Skipped when the reference is missing, has been cleared, or now points to other
        // callbacks.
        if(model == launchermodel && launchermodel != null)
            model.bindAppsUpdated(items, true);
    }
}
