/*
 * Grid page that shows a loading view while idle and fades two indicator sprites as the page
 * changes. The loading node is kept in the user object: visit adds it while the page is not dirty
 * and removes it once the page turns dirty. Each page change or jump recomputes which sprite
 * shows.
 */
package app.launcher;

class FlipSpriteNode extends GridPage
{
	final PickerMenu menu;
	private final float pivotX;
	private final float pivotY;
	private final int index;
	private final Sprite frontSprite;
	private final Sprite backSprite;
	/**
	 * Only visit clears this flag, and nothing in this class sets it back, so the loading view is
	 * added at most once.
	 */
	boolean childAdded = true;

	FlipSpriteNode(PickerMenu menu, GridConfig config, float pivotX, float pivotY, int index, Sprite frontSprite, Sprite backSprite)
	{
		super(config);
		this.menu = menu;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.index = index;
		this.frontSprite = frontSprite;
		this.backSprite = backSprite;
	}

	/**
	 * Clearing the user object before the node is detached and disposed keeps the null check above
	 * from ever seeing a disposed node.
	 */
	@Override
	public void visit(Camera camera)
	{
		if (!this.dirty)
		{
			if (this.childAdded && getUserObject() == null)
			{
				HomeScene scene = ((HomeScene) UIStage.getInstance().getCurrentScene());
				Node loadingNode = scene.createLoadingView(this.pivotX, this.pivotY, this.index, 0.2F);
				addChild(loadingNode);
				setUserObject(loadingNode);
				this.childAdded = false;
			}
		}
		else if (getUserObject() != null)
		{
			Node loadingNode = (Node) getUserObject();
			setUserObject(null);
			loadingNode.removeFromParent();
			loadingNode.dispose();
		}

		super.visit(camera);
	}

	@Override
	protected void notifyPageChanged()
	{
		super.notifyPageChanged();
		updateSprites();
	}

	@Override
	public void jumpToPage(int index)
	{
		super.jumpToPage(index);
		updateSprites();
	}

	/**
	 * With the normalized index and 3 pages, index 0 shows only frontSprite, index 2 only
	 * backSprite, and index 1 both. With one page, both are hidden at once without a fade.
	 */
	private void updateSprites()
	{
		if (this.pageCount > 1)
		{
			this.frontSprite.setVisible(true);
			this.backSprite.setVisible(true);
			int nextPageIdx = normalizePageIndex(this.currentPage);

			if (nextPageIdx == 0)
			{
				fadeOut(this.backSprite);
				fadeIn(this.frontSprite);
			}
			else if (nextPageIdx == this.pageCount - 1)
			{
				fadeOut(this.frontSprite);
				fadeIn(this.backSprite);
			}
			else
			{
				fadeIn(this.frontSprite);
				fadeIn(this.backSprite);
			}
		}
		else
		{
			this.frontSprite.setVisible(false);
			this.backSprite.setVisible(false);
		}
	}

	/**
	 * Nodes already at the target opacity are skipped, so a repeat call does not restart the 0.3 s
	 * fade; stopping actions cancels an opposite fade.
	 */
	private void fadeIn(Node node)
	{
		if (node.getOpacity() != 1.0D)
		{
			node.stopAllActions();
			FadeToAction fadeAction = FadeToAction.to(0.3F, 1.0F);
			node.runAction(fadeAction);
		}
	}

	private void fadeOut(Node node)
	{
		if (node.getOpacity() != 0.0F)
		{
			node.stopAllActions();
			FadeToAction fadeAction = FadeToAction.to(0.3F, 0.0F);
			node.runAction(fadeAction);
		}
	}
}
