/*
 * Shows one page dot as two sprites centred on top of each other, one for the selected image and
 * one for the normal image. select and deselect switch which sprite shows, either at once or
 * through 0.175-second fade and scale actions, and keep the selected flag in step. setImages
 * creates the sprites on its first call and only swaps their regions afterwards.
 */
package app.launcher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 点，用于 PageIndicator 展示用，为了实现关联两个动画，设计 selected
 * images 的切换动画，只支持渐隐渐显，缩放
 *
 */
public class IndicatorDot extends TouchLayer {

	protected Sprite selectedSprite, unselectedSprite;
	protected boolean selected;
	
	public IndicatorDot(float width, float height, TextureRegion sel, TextureRegion nor)
	{
		super();
		
		ignoreAnchorPointForPosition(false);
		setSize(width, height);
		setImages(sel, nor);
		// A new dot starts at rest in the deselected state, with the selected sprite hidden at
		// half scale, which is the state select animates from.
		deselect(true);
		
	}
	
	
	public boolean isSelected()
	{
		return selected;
	}
	public void setImages(TextureRegion sel, TextureRegion nor)
	{
		float w = getWidth();
		float h = getHeight();
		
		if (selectedSprite == null)
		{
			if (sel != null)
			{
				selectedSprite = new Sprite(sel);
			}
			else
			{
				selectedSprite = new Sprite();
			}
			selectedSprite.setPosition(w * 0.5f, h * 0.5f);
			addChild(selectedSprite);
		}
		else
		{
			selectedSprite.setRegion(sel);
		}
		
		if (unselectedSprite == null)
		{
			if (nor != null)
			{
				unselectedSprite = new Sprite(nor);
			}
			else
			{
				unselectedSprite = new Sprite();
			}
			unselectedSprite.setPosition(w * 0.5f, h * 0.5f);
			addChild(unselectedSprite);
		}
		else
		{
			unselectedSprite.setRegion(nor);
		}
		
		final float selw = selectedSprite.getWidth();
		final float selh = selectedSprite.getHeight();
		final float norw = unselectedSprite.getWidth();
		final float norh = unselectedSprite.getHeight();
		// If either image overflows the box, the selected image's longer side is fitted to the box
		// and the normal image keeps its size relative to the selected one. In a 16x16 box with a
		// 32x32 selected image and a 16x16 normal image, ratio is 0.5, giving sizes of 16x16 and
		// 8x8.
		if (selw > w || selh > h || norw > w || norh > h)
		{
			if (selh >= selw)
			{
				final float ratio = norh / selh;
				selectedSprite.setSize(h * (selw / selh), h);
				unselectedSprite.setSize(h * ratio * (norw / norh), h * ratio);
			}
			else
			{
				final float ratio = norw / selw;
				selectedSprite.setSize(w, w * (selh / selw));
				unselectedSprite.setSize(w * ratio, ratio * w * (norh / norw));
			}
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		selectedSprite = null;
		unselectedSprite = null;
	}

	public void select(boolean asap) {
		
		if (asap)
		{
			selectedSprite.stopAllActions();
			selectedSprite.setVisible(true);
			selectedSprite.setOpacity(1.0f);
			selectedSprite.setScale(1.0f);
			
			unselectedSprite.stopAllActions();
			unselectedSprite.setVisible(false);
			unselectedSprite.setOpacity(0.0f);
		}
		else
		{
			// The outgoing sprite is given the higher z-order of the two during the cross-fade.
			selectedSprite.setZOrder(0);
			unselectedSprite.setZOrder(1);
			
			// The fade-in and the grow back to full scale run one after the other, taking 0.35
			// seconds in total.
			SequenceAction actions = SequenceAction.sequence(FadeInAction.forDuration(0.175f), ScaleTo.create(0.175f, 1.0f));
			selectedSprite.setVisible(true);
			selectedSprite.stopAllActions();
			selectedSprite.runAction(actions);
			
			Sequence paction = Sequence.create(FadeOutAction.forDuration(0.175f), Callback.create());
			unselectedSprite.stopAllActions();
			unselectedSprite.runAction(paction);
			
		}
		// The flag changes at once, even while the animation is still running.
		selected = true;
	}

	public void deselect(boolean asap) {
		if (asap)
		{
			unselectedSprite.stopAllActions();
			unselectedSprite.setVisible(true);
			unselectedSprite.setOpacity(1.0f);
			
			selectedSprite.stopAllActions();
			selectedSprite.setVisible(false);
			selectedSprite.setOpacity(0.0f);
			selectedSprite.setScale(0.5f);
		}
		else
		{
			unselectedSprite.setZOrder(0);
			selectedSprite.setZOrder(1);
			
			FadeInAction fadeIn = FadeInAction.forDuration(0.175f);
			unselectedSprite.setVisible(true);
			unselectedSprite.stopAllActions();
			unselectedSprite.runAction(fadeIn);
			
			SequenceAction actions = SequenceAction.sequence(FadeOutAction.forDuration(0.175f), ScaleTo.create(0.175f, 0.5f));
			Sequence paction = Sequence.create(actions, Callback.create());
			selectedSprite.stopAllActions();
			selectedSprite.runAction(paction);
		}
		
		selected = false;
	}
	
}
