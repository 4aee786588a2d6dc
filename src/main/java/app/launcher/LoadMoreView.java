package app.launcher;

import android.content.res.Resources;

/**
 * Footer under the folder's recommended items: pulled up and released it asks for more of them,
 * the spinner turning until the answer comes.
 */
class LoadMoreView extends PressableNode {
    final FolderView folder;
    private final Sprite spinner;

    LoadMoreView(FolderView folder, Sprite spinner, TextLabel label, Resources resources) {
        this.folder = folder;
        this.spinner = spinner;
    }

    @Override
    public void onPress() {
        spinner.stopAllActions();
    }

    @Override
    public void onRelease() {
        spinner.runAction(RepeatAction.repeat(RotateByAction.by(1.0f, 360.0f), Integer.MAX_VALUE));
        if (!folder.pushBlocked && !folder.pushInProgress) {
            folder.requestPushIcon();
        } else {
            AppContext.app.postRunnable(new PushRunnable(folder));
        }
    }

    @Override
    public void onCancel() {
        spinner.stopAllActions();
        spinner.setRotation(0);
    }
}
