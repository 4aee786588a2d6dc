package app.launcher;

import android.content.Intent;
import android.graphics.Rect;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Taps on the home pages and the hotseat: a shortcut launches its app or, for a smart shortcut,
 * goes to the scene; a folder icon opens its folder.
 */
class ItemClickListener extends TapGestureListener {
    final HomeScreen owner;

    ItemClickListener(HomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void dispatch(TouchLayer target, TouchEvent event) {
        // Taps while the pages scroll are ignored.
        if (owner.homePages.isInteracting() || owner.hotseat.isInteracting()) {
            return;
        }
        if (target instanceof ShortcutView) {
            HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
            ItemInfo2 itemInfo = ((ShortcutView) target).getItemInfo();
            if (launcher != null && itemInfo instanceof FolderItemInfo) {
                Intent intent = ((FolderItemInfo) itemInfo).intent;
                // The source bounds are the view's rectangle in window space.
                float[] position = new float[2];
                if (!target.isIgnoreAnchorPointForPosition()) {
                    position[0] = target.getX() - target.getOriginX();
                    position[1] = target.getY() + target.getOriginY();
                } else {
                    position[0] = target.getX();
                    position[1] = target.getY() + target.getHeight();
                }
                target.getParent().convertToWindowSpace(position);
                intent.setSourceBounds(new Rect((int) position[0], (int) position[1], (int) (position[0] + target.getWidth()), (int) (position[1] + target.getHeight())));
                // Smart shortcuts (actions, tools, downloads) are handled by the scene, as in a
                // folder; other intents start their activity.
                if (LauncherUtils.isShortcutIntent(intent)) {
                    launcher.getLauncherApi().handleIntent(intent, target);
                } else {
                    launcher.launchItem(intent, itemInfo);
                }
            }
        } else if (target instanceof DragController) {
            ((HomeScene) UIStage.getInstance().getCurrentScene()).openPicker((DragController) target);
        }
    }
}
