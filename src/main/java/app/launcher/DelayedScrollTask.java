/*
 * Timer callback that, when triggered, has the handler's owner scroll from the stored source cell
 * to the stored target cell.
 */
package app.launcher;

class DelayedScrollTask implements TimerCallback {
	final ContentViewChangeHandler handler;
	private final int[] from;
	private final int[] to;

	DelayedScrollTask(ContentViewChangeHandler handler, int[] from, int[] to) {
		this.handler = handler;
		this.from = from;
		this.to = to;
	}

	@Override
	public void onTrigger(Object target, float delta) {
		handler.owner.scrollToCells(from, to);
	}
}
