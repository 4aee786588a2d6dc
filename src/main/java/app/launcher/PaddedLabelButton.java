/*
 * Pressable label button sized to its text plus four paddings, with optional normal and pressed
 * background nodes stretched to the full size and the label centered. State changes swap which
 * background is visible and, when textChangeEnabled is set, recolor the label outline from color
 * strings. Every padding change re-runs the sizing.
 */
package app.launcher;

public class PaddedLabelButton extends PressableLabel {
    protected float paddingBottom;
    protected String normalText;
    protected Node normalFace;
    protected Node pressedFace;
    protected float paddingTop;
    protected float paddingLeft;
    protected String pressedText;
    protected float paddingRight;
    /**
     * False by default; normalText and pressedText are read only when this is true, and they must
     * then parse with Color2.valueOf.
     */
    protected boolean textChangeEnabled = false;

    public PaddedLabelButton() {
        super();
        textChangeEnabled = false;
        enableTouch();
        setOnGestureListener(touchListener);
        // Starts with 2 units on every side, which also sizes the button.
        setPadding(2.0F, 2.0F, 2.0F, 2.0F);
    }

    public PaddedLabelButton(String text, float fontSize, NinePatchSprite normal, NinePatchSprite pressed) {
        super(text, fontSize);
        textChangeEnabled = false;
        enableTouch();
        setOnGestureListener(touchListener);
        setStateNodes(normal, pressed);
        setPadding(2.0F, 2.0F, 2.0F, 2.0F);
    }

    @Override
    protected void showPressedState() {
        super.showPressedState();
        // The normal face is hidden only when a pressed face exists to take its place.
        if (pressedFace != null) {
            normalFace.setVisible(false);
            pressedFace.setVisible(true);
        }

        if (textChangeEnabled && label != null) {
            label.setOutlineColor(new Color2(Color2.valueOf(pressedText)));
        }
    }

    @Override
    protected void showNormalState() {
        super.showNormalState();
        if (normalFace != null) {
            normalFace.setVisible(true);
        }

        if (pressedFace != null) {
            pressedFace.setVisible(false);
        }

        if (textChangeEnabled && label != null) {
            label.setOutlineColor(new Color2(Color2.valueOf(normalText)));
        }
    }

    /**
     * The order is top, left, right, bottom.
     */
    public void setPadding(float top, float left, float right, float bottom) {
        paddingTop = top;
        paddingLeft = left;
        paddingRight = right;
        paddingBottom = bottom;
        updateContentHeight();
    }

    protected void updateContentHeight() {
        // For example, content of 80x20 with 2 on every side gives 84x24; both faces become 84x24
        // and the label centers at (42, 12).
        setSize(contentWidth + paddingLeft + paddingRight, contentHeight + paddingTop + paddingBottom);
        if (normalFace != null) {
            normalFace.setSize(getWidth(), getHeight());
        }

        if (pressedFace != null) {
            pressedFace.setSize(getWidth(), getHeight());
        }

        if (label != null) {
            label.ignoreAnchorPointForPosition(false);
            label.setAnchorPoint(0.5F, 0.5F);
            label.setPosition(getWidth() / 2.0F, getHeight() / 2.0F);
        }
    }

    /**
     * Works on the inherited pressedNode, not on pressedFace. It sizes the node to width by height
     * and centers it at width/2 minus offset, so a caller can shift it back by the button's own
     * inset.
     */
    public void layoutSecondaryLabel(float width, float height, float offset) {
        if (pressedNode != null) {
            pressedNode.setSize(width, height);
            pressedNode.ignoreAnchorPointForPosition(false);
            pressedNode.setAnchorPoint(0.5F, 0.5F);
            pressedNode.setPosition(width / 2.0F - offset, height / 2.0F);
        }
    }
}
