package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;

public class GuideScreen2 extends TouchLayer{
	
	private ResourcePack guideAtlas;
	
	public GuideScreen2() {
		float scale = AppContext.graphics.getDensity();
		final VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
		int x=AppContext.graphics.getWidth();
		int y=AppContext.graphics.getHeight();
		setSize(x,y);
		FileHandle fh= AppContext.files.internal("data/res/images/guidescreen.pack");
		guideAtlas = new ResourcePack(fh);
		Color2 color = new Color2(0.94f, 0.98f, 1.0f, 1);
		ColorLayer bgLayer = new ColorLayer(color);
		bgLayer.setSize(getWidth(), getHeight());
		addChild(bgLayer);
		ResourcePack.AtlasRegion icon= guideAtlas.findRegion("guide_logo");
		Sprite sp=new Sprite(icon);
		// At density 2 the logo is 300 by 300, placed at half the width and 70% of the height,
		// e.g. (540, 1344) on a 1080 by 1920 screen.
		sp.setSize(150f*scale,150f*scale);
		sp.setPosition(x*0.5f, y*0.7f);
		addChild(sp);
		TextLabel text=new TextLabel();
		text.setColor(Color2.TEXT_COLOR);
		text.setFontSize(10f*scale);
		text.setText2(launcher.getString(R.string.guide_copyright));
		text.setPosition(x*0.5f, 80f*scale);
		addChild(text);
	}
	@Override
	public void dispose() {
		super.dispose();
		if(guideAtlas!=null){
			guideAtlas.dispose();
			guideAtlas =null;
		}
	}

}
