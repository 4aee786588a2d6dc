/*
 * Builds the third guide page: a full-size background, a page image, a text tip, a tip image, and
 * an enter button made of normal and pressed nine-patch sprites under a label. All images come
 * from one resource pack that the page owns and disposes. A touch listener swaps the button
 * sprites for press feedback. A click on the button group calls dispatch, which animates the page
 * out and then removes the parent splash layer through GuideDismissTask and GuideRemoveTask.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;

public class GuideThirdScreen extends TouchLayer implements EventDispatcher {

   private Sprite pageImage;
   private Sprite tipImage;
   private TextLabel firstTipLabel;
   private ResourcePack searchPack;
   NinePatchSprite lockButton;
   NinePatchSprite lockButtonHover;
   TouchLayer lockButtonGroup;
   TextLabel enterLabel;
   SplashScreenLayer parentScreen;

   public GuideThirdScreen(SplashScreenLayer msp,int width,int height){
       parentScreen = msp;
       // Sizes are fixed values multiplied by the screen density, so the 320 used for the page
       // image becomes 640 pixels at a density of 2.
       float density = AppContext.graphics.getDensity();
       ColorLayer background = new ColorLayer(SplashScreenLayer.backgroundColor);
       background.setSize(width, height);
       addChild(background);
       enableTouch();

       FileHandle searchFile = AppContext.files.internal("data/res/images/guidescreen.pack");
       searchPack = new ResourcePack(searchFile);
       ResourcePack.AtlasRegion noResultRegion = searchPack.findRegion("guide_third_page");

       pageImage = new Sprite(noResultRegion);
       pageImage.setSize(320 * density, 320 * density);
       // Positions are fractions of the page size; on a 480 by 800 page the image is placed at
       // 240, 560.
       pageImage.setPosition(width*0.5f, height * 0.7f);
       addChild(pageImage);

       // The context is cast to the launcher activity to read localized strings; any other context
       // type throws ClassCastException here.
       VSLauncher activity = (VSLauncher) AppContext.contextHolder.getContext();
       firstTipLabel = new TextLabel();
       firstTipLabel.setColor(Color2.TEXT_COLOR);
       firstTipLabel.setFontSize(25 * density);
       String firstText = activity.getString(R.string.guide_third_tip1);
       firstTipLabel.setText2(firstText);
       firstTipLabel.setPosition(width * 0.5f, height * 0.4f);
       addChild(firstTipLabel);

       ResourcePack.AtlasRegion tipImageRegion = searchPack.findRegion("guide_third_tip2");
       tipImage = new Sprite(tipImageRegion);
       tipImage.setSize(109 * density, 21 * density);
       tipImage.setPosition(width*0.5f, height * 0.35f);
       addChild(tipImage);

       lockButtonGroup = new TouchLayer();
       lockButtonGroup.setSize(width * 0.5f, 38 * density);
       ResourcePack.AtlasRegion lockBtnRegion = searchPack.findRegion("guide_lock_btn");
       lockButton = new NinePatchSprite(lockBtnRegion);
       lockButton.setSize(lockButtonGroup.getSize());
       lockButton.setPosition(lockButtonGroup.getWidth() / 2, lockButtonGroup.getHeight() / 2);
       // Both button sprites fill the group and are placed at its midpoint; the hover sprite
       // starts hidden and is shown only while the button is pressed.
       lockButtonGroup.addChild(lockButton, -1);

       ResourcePack.AtlasRegion lockBtnRegionHover = searchPack.findRegion("guide_lock_btn_hover");
       lockButtonHover = new NinePatchSprite(lockBtnRegionHover);
       lockButtonHover.setSize(lockButtonGroup.getSize());
       lockButtonHover.setPosition(lockButtonGroup.getWidth() / 2, lockButtonGroup.getHeight() / 2);
       lockButtonHover.setVisible(false);
       lockButtonGroup.addChild(lockButtonHover, -1);

       enterLabel = new TextLabel();
       enterLabel.setFontSize(AppContext.graphics.getDensity() * 20);
       enterLabel.setColor(Color2.TEXT_COLOR);
       enterLabel.setSize(lockButtonGroup.getSize());
       enterLabel.setPosition(lockButtonGroup.getWidth() / 2, lockButtonGroup.getHeight() / 2);
       lockButtonGroup.addChild(enterLabel);
       String enterText = activity.getString(R.string.guide_enter);
       enterLabel.setText2(enterText);

       lockButtonGroup.enableTouch();
       // A click goes to dispatch on this page, while touch events go to the GuideTouchListener
       // for press feedback.
       lockButtonGroup.setOnClickCaptureListener(this);
       lockButtonGroup.setOnTouchCaptureListener(touchListener);
       addChild(lockButtonGroup);
       lockButtonGroup.ignoreAnchorPointForPosition(false);
       lockButtonGroup.setPosition(width * 0.5f, height * 0.25f);

   }

    @Override
    public void dispose() {
        super.dispose();
        if(pageImage!=null){
            pageImage.dispose();
            pageImage = null;
        }

        if(firstTipLabel != null){
            firstTipLabel.dispose();
            firstTipLabel = null;
        }

        if(tipImage != null){
            tipImage.dispose();
            tipImage = null;
        }

        if(enterLabel != null){
            enterLabel.dispose();
            enterLabel = null;
        }

        if (lockButtonGroup != null) {
            lockButtonGroup.dispose();
            lockButtonGroup = null;
        }

        if (lockButton != null) {
            lockButton.dispose();
            lockButton = null;
        }

        if (lockButtonHover != null) {
            lockButtonHover.dispose();
            lockButtonHover = null;
        }

        if (searchPack != null) {
            searchPack.dispose();
            searchPack = null;
        }

        if(parentScreen != null){
            parentScreen.dispose();
            parentScreen = null;
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private InputListenerAdapter touchListener = new GuideTouchListener(this);


    @Override
    public void dispatch(TouchLayer sender, TouchEvent event) {
        // Slide the page image up and the tips and button down, then remove the splash screen.
        MoveToAction showAction =  MoveToAction.to(0.5f, pageImage.getX(), this.getHeight());
        MoveToAction tipAction =  MoveToAction.to(0.8f, lockButtonGroup.getX(), -this.getHeight());
        Sequence sequence = Sequence.create(showAction, CallbackAction2.create(new GuideDismissTask(this)));
        pageImage.runAction(sequence);

        tipImage.runAction(tipAction);
        // Each of the other layers runs its own copy of the action rather than sharing the
        // instance already given to tipImage.
        firstTipLabel.runAction(tipAction.copy());
        lockButtonGroup.runAction(tipAction.copy());
    }
}
