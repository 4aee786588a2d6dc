/*
 * Assembles the three-page onboarding pager, which does not loop, scrolls horizontally and fills
 * the screen; the third page receives the splash screen. It loads a separate guide atlas for a
 * page indicator that then owns that atlas, centres the indicator horizontally at a height of 80
 * density units, shows page 0 and registers the indicator as the page listener.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

public class GuideScreen extends PagerView {
	public GuideScreen(SplashScreenLayer splashScreen) {
		int width = AppContext.graphics.getWidth();
		int height = AppContext.graphics.getHeight();
		setLooping(false);
		setVertical(false);
		setHorizontalStartOffset(0.0F);
		setSize(width, height);
		
		addPage(new GuideFirstPage(width, height));
		addPage(new GuideSecondPage(width, height));
		addPage(new GuideThirdScreen(splashScreen, width, height));
		
		FileHandle packFile = AppContext.files.internal("data/res/images/guidescreen.pack");
		ResourcePack pack = new ResourcePack(packFile);
		final AbstractPanel indicator = new GuideIndicatorProvider(this, pack);
		indicator.ignoreAnchorPointForPosition(false);
		indicator.setAnchorPoint(0.5f, 0.5f);
		indicator.setPosition(AppContext.graphics.getWidth() * 0.5f, AppContext.graphics.getDensity() * 80);
		addChild(indicator);
		jumpToPage(0);
		setPageListener(indicator);
		setCacheMode(0);
	}
}
