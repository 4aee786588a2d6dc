package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSModel;

public class ModelRebindTask implements Runnable {
    final HSModel.ModelRef modelRef;
    private final Context context;

    public ModelRebindTask(HSModel.ModelRef modelRef, Context context) {
        this.modelRef = modelRef;
        this.context = context;
    }

    @Override
    public void run() {
        Context current = (Context)AppContext.uiThread.get();
        // Reloads only when the UI-thread context is the same instance captured at creation. A
        // missing or different context skips the reload.
        if(current != null && current == this.context) {
            HSModel.forRef(HSModel.ModelRef.resolve(this.modelRef)).reload();
        }

    }
}
