/*
 * Runnable posted when the preview animation stops: it moves the preview's container to the saved
 * page index, then shows home through the launcher's API.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class ReturnToLauncherTask implements Runnable {

    private final int index;
    final AnimationFinishListener listener;

    ReturnToLauncherTask(final AnimationFinishListener anim, final int index) {
        this.listener = anim;
        this.index = index; 
    }

    @Override
    public void run() {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        LauncherApi api = launcher.getLauncherApi();
        // The page is set first, so home shows with index already applied.
        listener.layout.container.jumpToPage(index);
        api.showHome();
    }

}
