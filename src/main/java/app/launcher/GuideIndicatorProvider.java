/*
 * Supplies the guide pager's dot images from a given atlas and takes ownership of it, disposing
 * the atlas along with the indicator.
 */
package app.launcher;

class GuideIndicatorProvider extends PageIndicator {
	private final ResourcePack guideAtlas;
	private DotImages indicators;
	final GuideScreen outer;

	GuideIndicatorProvider(GuideScreen outer, ResourcePack guideAtlas) {
		this.outer = outer;
		this.guideAtlas = guideAtlas;
	}
	
	@Override
	protected DotImages loadImages(int pageCount) {
		// The two regions are looked up once, and the same DotImages is returned for every page
		// count.
		if (indicators == null) {
			indicators = new DotImages();
			indicators.current = guideAtlas.findRegion("guide_indicator_selected");
			indicators.normal = guideAtlas.findRegion("guide_indicator_unselected");
		}
		return indicators;
	}	

	@Override
	public void dispose() {
		super.dispose();
		guideAtlas.dispose();
	}
}
