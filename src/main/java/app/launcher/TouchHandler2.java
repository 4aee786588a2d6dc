/*
 * Touch listener for a folder title editor. A touch-down converts a zeroed two-float point through
 * the editor's parent into window space and posts a ScrollToRunnable with it. Each drag copies the
 * editor's text into the owner's title.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class TouchHandler2 extends InputListenerAdapter {
    final FolderView2 owner;

    TouchHandler2(FolderView2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchDown(TouchLayer layer, TouchEvent event) {
        float[] offset = new float[2];
        this.owner.titleEditor.getParent().convertToWindowSpace(offset);
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        AppContext.app.postRunnable(new ScrollToRunnable(this, launcher, offset));
        return true;
    }

    @Override
    public void onTouchDragged(TouchLayer layer, TouchEvent event) {
        this.owner.title = this.owner.titleEditor.getText();
    }
}
