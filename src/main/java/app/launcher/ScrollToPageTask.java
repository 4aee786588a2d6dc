/*
 * Runnable that scrolls the current launcher's Workspace2 horizontally to a fraction of its
 * combined page width.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class ScrollToPageTask implements Runnable {

    final Workspace owner;
    private final float ratio;

    ScrollToPageTask(Workspace paramWorkspace, float paramFloat) {
        this.owner = paramWorkspace;
        this.ratio = paramFloat;
    }

    @Override
    public void run() {
        // The held context must be an HSLauncher, or the cast throws.
        HSLauncher localLauncher = (HSLauncher) AppContext.contextHolder.getContext();
        Workspace2 localPaged = localLauncher.getWorkspace2();
        // Target x is width × page count × ratio, truncated: width 720, 5 pages and ratio 0.4 give
        // 1440, the start of the third page. Nothing happens without a Workspace2.
        if (localPaged != null)
            localPaged.scrollTo((int) (localPaged.getWidth() * localPaged.getChildCount() * this.ratio), 0);
    }

}
