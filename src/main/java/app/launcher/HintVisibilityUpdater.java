/*
 * Syncs the panel and hint layer with the owner's enabled flags, then fades the first page's hint
 * text. A view that must show is made visible while the icon layer grows from zero; one that must
 * hide has the icon shrink to zero and then runs the owner's panel or hint hide callback. Every
 * animation lasts 0.6 seconds and runs showCallback.
 */
package app.launcher;

class HintVisibilityUpdater implements Callback2 {
	final ActionNode owner;
	private final Sprite panel;
	private final TouchLayer icon;
	private final Sprite hintLayer;

	HintVisibilityUpdater(ActionNode launcherOwner, Sprite panelView, TouchLayer iconLayer, Sprite hintView) {
		owner = launcherOwner;
		panel = panelView;
		icon = iconLayer;
		hintLayer = hintView;
	}

	@Override
	public void onEvent(Object obj) {
		if (!panel.isVisible()) {
			if (owner.isPanelEnabled()) {
				panel.setVisible(true);
				icon.setScale(0.0f);
				icon.runAction(Sequence.create(ScaleTo.create(0.6f, 1.0f), owner.showCallback));
			}
		} else if (!owner.isPanelEnabled()) {
			icon.setScale(1.0f);
			icon.runAction(Sequence.create(Sequence.create(ScaleTo.create(0.6f, 0.0f), owner.showCallback), CallbackAction2.create(owner.panelHideCallback)));
		}
		if (!hintLayer.isVisible()) {
			if (owner.isHintEnabled()) {
				hintLayer.setVisible(true);
				icon.setScale(0.0f);
				icon.runAction(Sequence.create(ScaleTo.create(0.6f, 1.0f), owner.showCallback));
			}
		} else if (!owner.isHintEnabled()) {
			icon.setScale(1.0f);
			icon.runAction(Sequence.create(Sequence.create(ScaleTo.create(0.6f, 0.0f), owner.showCallback), CallbackAction2.create(owner.hintHideCallback)));
		}
		// The hint text is the child named textview_hint in the first child of the grid page at
		// 0,0; it is left alone while any action is still running on it.
		Node child = ((CellLayout2) ((GridPage) owner.grid.getPageAt(0, 0, owner.pageWidth, owner.pageHeight)).getChild(0)).getChildByName("textview_hint");
		if (child.getNumberOfRunningActions() != 0) {
			return;
		}
		// With no hint items the hint fades in unless fully opaque; with items it fades out unless
		// already transparent.
		if (owner.hintItems.isEmpty()) {
			if (child.getOpacity() == 1.0f) {
				return;
			}
			child.runAction(Sequence.create(FadeInAction.forDuration(0.6f), owner.showCallback));
			return;
		}
		if (child.getOpacity() == 0.0f) {
			return;
		}
		child.runAction(Sequence.create(FadeOutAction.forDuration(0.6f), owner.showCallback));
	}
}
