/*
 * Tween callback that starts AutoClassifyFolder.flyItemsIn() when ItemCollectListener's grow-back
 * tween reaches it.
 */
package app.launcher;

class FlyInCallback implements TweenListener {
	final AutoClassifyFolder folder;

	FlyInCallback(AutoClassifyFolder folder) {
		this.folder = folder;
	}

	@Override
	public void onTweenEvent(Node node, Object value) {
		folder.flyItemsIn();
	}
}
