package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * On hs_msg_restart_loader (a new theme or layout), the model forgets the bound items and loads
 * them again, so the home screen is rebuilt.
 */
class RestartLoaderHandler implements Callback2 {
    final HomeScene owner;

    RestartLoaderHandler(HomeScene owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object dummyArg) {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null) {
            launcher.getModel().forceReload();
        }
    }
}
