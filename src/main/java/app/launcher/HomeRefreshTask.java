package app.launcher;

import com.evvavo.launcher.venus.settings.VSSdkIntentReceiver;

public class HomeRefreshTask implements Runnable {
    final VSSdkIntentReceiver receiver;

    public HomeRefreshTask(VSSdkIntentReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * Built-in apps were enabled (com.evvavo.sdk.BUILDIN_ENABLE): the home screen adds the
     * built-in folder if it has none. The current scene must be a HomeScene, otherwise this cast
     * throws ClassCastException.
     */
    @Override
    public void run() {
        ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen().addBuiltInFolder();
    }
}
