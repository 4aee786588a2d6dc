package app.launcher;

/**
 * Only broadcasts the change message; it cancels or schedules nothing.
 */
class ContentViewChangeNotifier implements ActionCallback {
	final LauncherOwner owner;

	ContentViewChangeNotifier(LauncherOwner launcherOwner) {
		owner = launcherOwner;
	}

	@Override
	public void onAction(ActionNode actionNode, Object receiver) {
		EventDispatcher2.getInstance().dispatch("hs_msg_contentview_change");
	}
}
