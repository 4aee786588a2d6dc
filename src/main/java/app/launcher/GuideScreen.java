package app.launcher;

public class GuideScreen extends PagerView {
	public GuideScreen(SplashScreenLayer splashScreen) {
		int width = AppContext.screen.getWidth();
		int height = AppContext.screen.getHeight();
		setLooping(false);
		setVertical(false);
		setHorizontalStartOffset(0.0F);
		setSize(width, height);
		
		// The page order here is the order the user swipes through.
		addPage(new GuideFirstPage(width, height));
		addPage(new GuideSecondPage(width, height));
		addPage(new GuideThirdScreen(splashScreen, width, height));
		
		FileHandle packFile = AppContext.assets.getFile("data/res/images/guidescreen.pack");
		ResourcePack pack = new ResourcePack(packFile);
		final AbstractPanel indicator = new GuideIndicatorProvider(this, pack);
		indicator.ignoreAnchorPointForPosition(false);
		// With a centred anchor, the position sets the indicator's centre: mid-width, at 80 scaled
		// units on y.
		indicator.setAnchorPoint(0.5f, 0.5f);
		indicator.setPosition(AppContext.screen.getWidth() * 0.5f, AppContext.screen.getScale() * 80);
		addChild(indicator);
		jumpToPage(0);
		setPageListener(indicator);
		setCacheMode(0);
	}
}
