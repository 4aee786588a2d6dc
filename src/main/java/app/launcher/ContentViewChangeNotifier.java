/*
 * On each tween event, only dispatches the content view change message through the shared event
 * dispatcher.
 */
package app.launcher;

class ContentViewChangeNotifier implements TweenListener {
	final ActionNode owner;

	ContentViewChangeNotifier(ActionNode launcherOwner) {
		owner = launcherOwner;
	}

	@Override
	public void onTweenEvent(Node actionNode, Object receiver) {
		EventDispatcher2.getInstance().dispatch("hs_msg_contentview_change");
	}
}
