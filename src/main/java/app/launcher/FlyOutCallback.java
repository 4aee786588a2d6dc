/*
 * Tween callback that starts AutoClassifyFolder.flyItemsOut() at the end of the folder's shrink
 * tween.
 */
package app.launcher;

class FlyOutCallback implements TweenListener {
	final AutoClassifyFolder folder;

	FlyOutCallback(AutoClassifyFolder folder) {
		this.folder = folder;
	}

	@Override
	public void onTweenEvent(Node node, Object value) {
		folder.flyItemsOut();
	}
}
