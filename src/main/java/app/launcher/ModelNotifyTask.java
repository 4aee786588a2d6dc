/*
 * Tells model callbacks that apps were added. It reads the callbacks that the holder's model keeps
 * through a weak reference, and only calls bindAppsAdded when that referent is still the exact
 * object given at construction.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ModelNotifyTask implements Runnable {

    final HSModel.UpdateTask holder;
    private final ModelCallbacks model;
    private final ArrayList items;

    public ModelNotifyTask(HSModel.UpdateTask bindercallback, ModelCallbacks launchermodel, ArrayList arraylist) {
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
        // A missing reference, a cleared referent or a different callbacks object all skip the
        // call.
        if(model == launchermodel && launchermodel != null)
            model.bindAppsAdded(items);
    }
}
