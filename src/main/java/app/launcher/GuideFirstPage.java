/*
 * Draws the first guide page: a full-size background in the splash screen's colour, a picture and
 * a second image from the guide atlas, and a localized tip text between them. Sizes are multiplied
 * by display density and positions are fractions of the page size, so the layout scales with the
 * screen.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;

public class GuideFirstPage extends TouchLayer {
	private ResourcePack pack;

	public GuideFirstPage(int width, int height) {
		float scale = AppContext.graphics.getDensity();
		// background
		ColorLayer background = new ColorLayer(SplashScreenLayer.backgroundColor);
		background.setSize(width, height);
		addChild(background);
		
		FileHandle packFile = AppContext.files.internal("data/res/images/guidescreen.pack");
		pack = new ResourcePack(packFile);
		ResourcePack.AtlasRegion fr = pack.findRegion("guide_first_page");
		Sprite sprite = new Sprite(fr);
		sprite.setSize(320 * scale, 320 * scale);
		sprite.setPosition(width * 0.5f, height * 0.7f);
		addChild(sprite);
		
		VSLauncher context = (VSLauncher) AppContext.contextHolder.getContext();
		TextLabel tips = new TextLabel();
		tips.setColor(Color2.BLACK);
		tips.setFontSize(25 * scale);
		tips.setText2(context.getString(R.string.guide_first_tip1));
		tips.setPosition(width * 0.5f, height * 0.35f);
		addChild(tips);
		
		fr = pack.findRegion("guide_first_tip2");
		sprite = new Sprite(fr);
		sprite.setSize(199 * scale, 21 * scale);
		sprite.setPosition(width * 0.5f, height * 0.28f);
		addChild(sprite);
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null check and reset let dispose run more than once without releasing the pack
		// twice.
		if (pack != null) {
			pack.dispose();
			pack = null;
		}
	}
}
