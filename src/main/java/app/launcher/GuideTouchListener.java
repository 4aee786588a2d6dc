/*
 * Gives the enter button press feedback. A touch down on the button group shows the hover sprite
 * and a light, slightly transparent label outline. Any drag or move restores the normal sprite and
 * a black outline.
 */
package app.launcher;

class GuideTouchListener extends InputListenerAdapter {
    final GuideThirdScreen owner;
    GuideTouchListener(GuideThirdScreen msp) {
        owner = msp;
    }

    @Override
    public boolean onTouchDown(TouchLayer sender,TouchEvent event) {
        if (sender == owner.lockButtonGroup) {
            owner.lockButton.setVisible(false);
            owner.lockButtonHover.setVisible(true);
            owner.enterLabel.setOutlineColor(new Color2(1f, 1f, 1f, 0.8f));
        }
        // Returns true even when the sender is not the button group.
        return true;
    }

    @Override
    public void onTouchDragged(TouchLayer sender,TouchEvent event) {
        owner.lockButton.setVisible(true);
        owner.lockButtonHover.setVisible(false);
        owner.enterLabel.setOutlineColor(new Color2(0f, 0f, 0f, 1f));
    }

    @Override
    public void onTouchMoved(TouchLayer sender,TouchEvent event) {
        owner.lockButton.setVisible(true);
        owner.lockButtonHover.setVisible(false);
        owner.enterLabel.setOutlineColor(new Color2(0f, 0f, 0f, 1f));
    }
}
