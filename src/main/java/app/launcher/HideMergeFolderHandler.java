/*
 * On a tween event, treats the node as a TouchLayer and hides its child named merge_folder if it
 * is still visible.
 */
package app.launcher;

class HideMergeFolderHandler implements TweenListener {
	final ActionNode owner;

	HideMergeFolderHandler(ActionNode launcherOwner) {
		owner = launcherOwner;
	}

	@Override
	public void onTweenEvent(Node actionNode, Object receiver) {
		TouchLayer layer = (TouchLayer) actionNode;
		Sprite iconView = (Sprite) layer.getChildByName("merge_folder");
		if (iconView.isVisible()) {
			iconView.setVisible(false);
		}
	}
}
