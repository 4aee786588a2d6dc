package app.launcher;

import com.evvavo.launcher.venus.settings.VSSdkIntentReceiver;

public class HomeRefreshTask implements Runnable {
    final VSSdkIntentReceiver receiver;

    public HomeRefreshTask(VSSdkIntentReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * The current scene must be a HomeScene, otherwise this cast throws ClassCastException.
     */
    @Override
    public void run() {
        ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen().refresh();
    }
}
