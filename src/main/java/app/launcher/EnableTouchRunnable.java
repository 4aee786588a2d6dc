/*
 * Deferred step for GuideOpacityListener: re-enables touch on the drawer pager, then scrolls it to
 * the stored page.
 */
package app.launcher;

class EnableTouchRunnable implements Runnable {
	final GuideOpacityListener owner;
	private final int index;

	EnableTouchRunnable(GuideOpacityListener owner, int index) {
		this.owner=owner;
		this.index=index;		
	}

	@Override
	public void run() {
		owner. outer.getPager().enableTouch();
		owner.outer.getPager().scrollToPage(index);
	}
}
