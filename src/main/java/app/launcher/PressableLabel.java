/*
 * A touchable text node that shows a normal background while idle and a pressed background while
 * held, and forwards taps to a click listener. The constructors create a TextLabel child.
 * setStateNodes adds the two backgrounds behind the label, and setSize keeps both sized to this
 * node. Press and release are driven by the PressableTouchListener, which starts receiving
 * gestures once setOnClickListener is given a non-null listener.
 */
package app.launcher;

public class PressableLabel extends TouchLayer {
    /**
     * Stays null with the no-argument constructor until initLabel runs; dispose skips it while
     * null.
     */
    protected TextLabel label = null;
    protected Node normalNode;
    protected Node pressedNode;
    protected float contentWidth;
    protected float contentHeight;
    
    /**
     * Builds a node with no label, backgrounds or listener, for subclasses or callers to set up
     * afterwards.
     */
    public PressableLabel() {
        
    }
    
    public PressableLabel(String text, float fontSize) {
        this(text, fontSize, TextRenderer.HorizontalAlign.CENTER, TextRenderer.VerticalAlign.CENTER);
    }
    
    public PressableLabel(String text, float fontSize, TextRenderer.HorizontalAlign hAlign, TextRenderer.VerticalAlign vAlign) {
        // A width and height of 0 make initLabel size the node to the rendered text.
        this(text, fontSize, hAlign, vAlign, 0, 0);
    }
    
    public PressableLabel(String text, float fontSize, TextRenderer.HorizontalAlign hAlign, TextRenderer.VerticalAlign vAlign, float width, float height) {
        this();
        initLabel(text, fontSize, hAlign, vAlign, width, height);
    }
    
    @Override
    public void setOnClickListener(EventDispatcher listener) {
        // Passing null stores null but leaves touch enabled and the gesture handler attached, so
        // taps then do nothing.
        this.clickListener = listener;
        if (listener != null) {
            this.enableTouch();
            // The reference check avoids re-attaching the same handler when the listener is only
            // replaced.
            if (this.getOnGestureListener() != touchListener) {
                this.setOnGestureListener(touchListener);
            }
        }
    }
    
    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        
        if (normalNode != null) {
            normalNode.setSize(width, height);
        }
        
        if (pressedNode != null) {
            pressedNode.setSize(width, height);
        }
    }
    
    /**
     * Backgrounds go in at z-order -1 so they draw beneath the label added at 3. The pressed node
     * starts hidden, and both take this node's current size.
     */
    public void setStateNodes(NinePatchSprite normalNode, NinePatchSprite pressedNode) {
        this.normalNode = normalNode;
        if (this.normalNode != null) {
            this.addChild(this.normalNode, -1);
            this.normalNode.ignoreAnchorPointForPosition(true);
            this.normalNode.setSize(this.getWidth(), this.getHeight());
        }
        this.pressedNode = pressedNode;
        if (this.pressedNode != null) {
            this.pressedNode.setVisible(false);
            this.addChild(this.pressedNode, -1);
            this.pressedNode.ignoreAnchorPointForPosition(true);
            this.pressedNode.setSize(this.getWidth(), this.getHeight());
        }
    }
    
    /**
     * The one handler for this label; on tap it is passed to cancelTouchFocusExcept so only it
     * keeps touch focus.
     */
    protected final GestureHandler touchListener = new PressableTouchListener(this);
    /**
     * Package-private so PressableTouchListener can read and invoke it.
     */
    EventDispatcher clickListener;

    protected void showPressedState() {
        if (normalNode != null) {
            normalNode.setVisible(false);
        }

        if (pressedNode != null) {
            pressedNode.setVisible(true);
        }
    }

    protected void showNormalState() {
        if (normalNode != null) {
            normalNode.setVisible(true);
        }

        if (pressedNode != null) {
            pressedNode.setVisible(false);
        }
    }

    @Override
    public void dispose() {
        if (label != null) {
            label.removeFromParent();
            label.dispose();
        }
        if (normalNode != null) {
            normalNode.removeFromParent();
            normalNode.dispose();
        }
        if (pressedNode != null) {
            pressedNode.removeFromParent();
            pressedNode.dispose();
        }
        super.dispose();
    }
    
    /**
     * A width or height of zero or less takes the label's measured size; for example, width 0 and
     * height 40 gives the text's own width and a height of 40. contentWidth and contentHeight keep
     * this initial size even if setSize changes the node later.
     */
    protected void initLabel(String text, float fontSize, TextRenderer.HorizontalAlign hAlign, TextRenderer.VerticalAlign vAlign, float width, float height) {
        label = new TextLabel(text, "Droid Sans Fallback", fontSize, width, height, hAlign, vAlign);
        label.ignoreAnchorPointForPosition(true);
        addChild(label, 3);
        if (width <= 0) {
            width = label.getWidth();
        }
        
        if (height <= 0) {
            height = label.getHeight();
        }
        
        contentHeight = height;
        contentWidth = width;
        
        setSize(width, height);
    }

}
