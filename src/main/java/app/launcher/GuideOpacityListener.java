/*
 * Watches an opacity action on a drawer page: if the action is interrupted, it records the opacity
 * reached; if the action completes, it unlocks the pager and moves it to the target page.
 */
package app.launcher;

class GuideOpacityListener extends Action.EmptyActionListener {
	final DrawerScreen outer;
	private final CellLayout2 sourceNode;
	private final CellLayout2 animatedNode;
	private final int index;
	
	GuideOpacityListener(DrawerScreen outer, CellLayout2 sourceNode, CellLayout2 animatedNode, int index) {
		this.outer=outer;
		this.sourceNode = sourceNode;
		this.animatedNode = animatedNode;
		this.index=index;
	}
	@Override
	public void onStop(final Action action) {
		if (!action.isDone()) {
			outer.startAlpha[0] = sourceNode.getOpacity();
		} else {
			if (animatedNode.getNumberOfRunningActions() == 0) {
				outer.getPager().enableTouch();
				outer.getPager().scrollToPage(index);
			} else {
				AppContext.app.postRunnable(new EnableTouchRunnable(this,index));
			}
		}
	}
	
}
