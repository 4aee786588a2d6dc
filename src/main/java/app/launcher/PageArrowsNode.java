/*
 * A paged grid that keeps two arrow sprites in step with its position, updating them after every
 * page change or jump.
 */
package app.launcher;

class PageArrowsNode extends PagedGridLayout {

	final PickerMenu menu;
	private final Sprite prevButton;
	private final Sprite nextButton;

	PageArrowsNode(PickerMenu host, GridPage.GridConfig config, Sprite prevButton,
			Sprite nextButton) {
		super(config);

		menu = host;
		this.prevButton = prevButton;
		this.nextButton = nextButton;
	}

	@Override
	public void visit(Camera camera) {
		// a node parked in the user object is released on the next visit
		if (this.getUserObject() != null) {
			Node selector = (Node) this.getUserObject();
			this.setUserObject(null);
			selector.removeFromParent();
			selector.dispose();
		}
		super.visit(camera);
	}

	@Override
	protected void notifyPageChanged() {
		super.notifyPageChanged();
		this.updateArrows();
	}

	@Override
	public void jumpToPage(int i) {
		super.jumpToPage(i);
		this.updateArrows();
	}

	private void updateArrows() {
		// With 0 or 1 pages both arrows are hidden outright, without fading.
		if (this.pageCount > 1) {
			this.prevButton.setVisible(true);
			this.nextButton.setVisible(true);
			int pointer = this.normalizePageIndex(this.currentPage);
			// Example with pageCount 3: index 0 fades nextButton out and leaves only prevButton,
			// index 1 shows both, and index 2 leaves only nextButton.
			if (pointer == 0) {
				this.fadeOut(this.nextButton);
				this.fadeIn(this.prevButton);
			} else if (pointer == this.pageCount - 1) {
				this.fadeOut(this.prevButton);
				this.fadeIn(this.nextButton);
			} else {
				this.fadeIn(this.prevButton);
				this.fadeIn(this.nextButton);
			}
		} else {
			this.prevButton.setVisible(false);
			this.nextButton.setVisible(false);
		}
	}

	private void fadeIn(Node node) {
		// Skips the fade when the node is already fully opaque, so repeated calls do not restart
		// it; otherwise any running fade is stopped so two fades never compete.
		if (node.getOpacity() != 1.0) {
			node.stopAllActions();
			node.runAction(FadeToAction.to(0.3f, 1f));
		}
	}

	private void fadeOut(Node node) {
		if (node.getOpacity() != 0) {
			node.stopAllActions();
			node.runAction(FadeToAction.to(0.3f, 0));
		}
	}

}
