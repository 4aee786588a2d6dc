package app.launcher;

/**
 * Drives the closing of the switcher: the opening run backwards, with the wallpaper held at the
 * offset it had when the closing began.
 */
class ShowAllPagesListener implements PropertyListener {

	final PrismPreview owner;
	private final float wallpaperOffset;
	private final FadeUpdateListener fade;

	ShowAllPagesListener(PrismPreview owner, float wallpaperOffset, float indicatorOffset,
			FactoryQuadActor currentPage, float finalYOffset, FactoryQuadActor widthTarget) {
		this.owner = owner;
		this.wallpaperOffset = wallpaperOffset;
		this.fade = new FadeUpdateListener(owner, currentPage, finalYOffset, widthTarget);
	}

	@Override
	public void onValueChanged(float value, String name, Object data) {
		fade.onValueChanged(value, name, data);
		owner.pageBoard.setOffset(wallpaperOffset);
	}
}
