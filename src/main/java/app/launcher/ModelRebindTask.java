/*
 * Forces the model to reload, but only when the current context is the very instance captured at
 * construction, so a task posted for a replaced or missing context does nothing.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSModel;

public class ModelRebindTask implements Runnable {
    final HSModel.UpdateTask modelRef;
    private final Context context;

    public ModelRebindTask(HSModel.UpdateTask modelRef, Context context) {
        this.modelRef = modelRef;
        this.context = context;
    }

    @Override
    public void run() {
        Context current = (Context)AppContext.contextHolder.getContext();
        if(current != null && current == this.context) {
            HSModel.UpdateTask.getModel(this.modelRef).forceReload();
        }

    }
}
