/*
 * Tells model callbacks that apps were removed, passing both lists and the animate flag. The call
 * is made only while the holder's model still refers weakly to the same callbacks object this task
 * was built with.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ModelUpdateTask implements Runnable {

    final HSModel.UpdateTask holder;
    private final ModelCallbacks model;
    /**
     * Passed through unchanged as bindAppsRemoved's third argument.
     */
    private final boolean animate;
    private final ArrayList items;
    private final ArrayList extras;

    public ModelUpdateTask(HSModel.UpdateTask bindercallback, ModelCallbacks launchermodel, ArrayList arraylist, ArrayList arraylist1, boolean flag) {
        super();
        holder = bindercallback;
        model = launchermodel;
        items = arraylist;
        extras = arraylist1;
        animate = flag;
    }

    @Override
    public void run()
    {
        WeakReference weakreference = HSModel.getCallbacks(HSModel.UpdateTask.getModel(holder));
        ModelCallbacks launchermodel = null;
        if(weakreference != null)
            launchermodel = (ModelCallbacks)weakreference.get();
        // Identity check on the referent; null or replaced callbacks mean nothing is removed.
        if(model == launchermodel && launchermodel != null)
            model.bindAppsRemoved(items, extras, animate);
    }
}
