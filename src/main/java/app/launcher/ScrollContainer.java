/*
 * Scrolls a clipped child content node by drag, fling and animated settling, keeping optional
 * scroll indicators and a ScrollListener in step. onTouchDown stops any running animation and
 * schedules a ScrollTicker. Drags move the content directly and clamp it; onTouchUp asks the
 * FlingScroller to settle back into bounds, and onFling starts a fling. While the ticker runs,
 * updateScroll copies the scroller's position onto the content until the scroller stops, then
 * reports the end and unschedules the ticker. All limits come from the padded bounding box of the
 * content's children, recomputed when content is added or the size changes.
 */
package app.launcher;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;

public class ScrollContainer extends TouchLayer implements GestureListener {
    protected FlingScroller scroller;
    /**
     * Parent of all added children; moving it is what scrolls.
     */
    protected TouchLayer contentNode;
    protected Node horizontalIndicator;
    protected Node verticalIndicator;

    protected float paddingTop;
    protected float paddingRight;
    protected float paddingBottom;
    protected float paddingLeft;

    protected float contentWidth;
    protected float contentHeight;

    /**
     * Padded bounding box of contentNode's children in contentNode's coordinates. Apart from
     * bounce, the content's y stays between getHeight() - contentMaxY and -contentMinY.
     */
    protected float contentMinY;
    protected float contentMaxY;
    protected float contentMinX;
    protected float contentMaxX;

    /**
     * How far clamping lets the content overshoot its limits on each axis.
     */
    protected float bounceX;
    protected float bounceY;

    protected boolean touchActive;

    protected float lastTouchX;
    protected float lastTouchY;
    protected float startTouchX;
    protected float startTouchY;
    /**
     * Set once the touch has moved at least the touch slop along an enabled axis.
     */
    protected boolean dragStarted;
    protected boolean scrolling;
    protected boolean verticalEnabled;
    protected boolean horizontalEnabled;

    /**
     * Set once the fade has been started so it runs once per touch; onTouchDown clears it.
     */
    protected boolean indicatorsFaded;
    /**
     * Fading happens only when this is positive.
     */
    protected float indicatorFadeDelay;

    protected ScrollListener scrollListener;
    /**
     * Ticker that drives updateScroll; it is unscheduled and cleared when a scroll ends or never
     * starts.
     */
    protected TimerCallback tickTask;

    public ScrollContainer() {
        this(null);
    }

    /**
     * A null scroller is replaced by a default FlingScroller. The content node comes from
     * createContentNode, and this node registers itself as its own gesture listener.
     */
    public ScrollContainer(FlingScroller scroller) {
        this.scroller = scroller != null ? scroller : new FlingScroller();

        contentNode = createContentNode();
        contentNode.enableTouch();
        addChild(contentNode);

        setClippingToBounds(true);
        enableTouch();

        setOnGestureListener(this);
    }

    public void setVerticalEnabled(boolean enabled) {
        verticalEnabled = enabled;
    }

    public boolean isVerticalEnabled() {
        return verticalEnabled;
    }

    public void setHorizontalEnabled(boolean enabled) {
        horizontalEnabled = enabled;
    }

    public void setBounceY(float bounce) {
        bounceY = bounce;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * Zero when the content's contentMinX edge sits at x 0; it grows as the content moves toward
     * negative x.
     */
    public float getScrollX() {
        return -contentMinX - contentNode.getX();
    }

    /**
     * Inverse of getScrollY: offset 0 puts the content's contentMaxY edge at the view's height.
     */
    public void setScrollY(float y) {
        float oY = y + (getHeight() - contentMaxY);
        contentNode.setY(oY);
    }

    /**
     * Example: view height 800, content y bounds 0..2000. Content y -1200 gives 0 and y 0 gives
     * 1200; negative values mean the content is pulled past its start.
     */
    public float getScrollY() {
        return (contentNode.getY()) - (getHeight() - contentMaxY);
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    protected float getScrollProgressX() {
        return getScrollX() / contentWidth;
    }

    protected float getScrollProgressY() {
        return getScrollY() / contentHeight;
    }

    @Override
    public void dispose() {
        super.dispose();

        scroller = null;
        contentNode = null;
        horizontalIndicator = null;
        verticalIndicator = null;
        scrollListener = null;
        tickTask = null;
    }

    /**
     * Bounds are recomputed first because indicator sizing and clamping both read them along with
     * the new size.
     */
    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        updateContentBounds();
        updateIndicatorSizes();
        clampContentPosition();
    }

    /**
     * Interrupts any running animation and reports its end. Each indicator whose axis holds more
     * content than the view is shown again, fading in when fully transparent and otherwise
     * snapping to opaque. The ticker is replaced by a fresh ScrollTicker after unscheduling the
     * old one, so only one runs.
     */
    @Override
    public void onTouchDown(TouchEvent event, float localX, float localY, int count, int gestureIndex) {
        if (scrolling) {
            if (!scroller.isFinished())
                scroller.abortAnimation();
            if (tickTask != null) {
                unschedule(tickTask);
                tickTask = null;
            }
            scrolling = false;
            notifyScrollEnd();
        }

        lastTouchX = event.getX();
        lastTouchY = event.getY();
        startTouchX = lastTouchX;
        startTouchY = lastTouchY;
        touchActive = true;
        dragStarted = false;
        indicatorsFaded = false;

        if (horizontalIndicator != null && contentWidth > getWidth()) {
            horizontalIndicator.stopAllActions();
            if (horizontalIndicator.getOpacity() == 0.0f) {
                horizontalIndicator.runAction(FadeInAction.forDuration(0.3f));
            } else {
                horizontalIndicator.setOpacity(1);
            }
        }
        if (verticalIndicator != null && contentHeight > getHeight()) {
            verticalIndicator.stopAllActions();
            if (verticalIndicator.getOpacity() == 0.0f) {
                verticalIndicator.runAction(FadeInAction.forDuration(0.3f));
            } else {
                verticalIndicator.setOpacity(1);
            }
        }

        if (tickTask != null) {
            unschedule(tickTask);
        }
        tickTask = new ScrollTicker(this);
        schedule(tickTask);
    }

    /**
     * Moves the content by the finger's movement since the last event, on enabled axes only, and
     * clamps at once. The content moves even before the slop is crossed; dragStarted only gates
     * the single cancelTouchFocusExcept call.
     */
    @Override
    public void onTouchDragged(TouchEvent event, float localX, float localY, int count, int gestureIndex) {
        if (touchActive) {
            float touchX = event.getX();
            float touchY = event.getY();
            float deltaX = touchX - lastTouchX;
            float deltaY;

            // Halve the vertical drag while scrolled below zero
            if (getScrollY() < 0)
                deltaY = (touchY - lastTouchY) / 2;
            else
                deltaY = touchY - lastTouchY;

            lastTouchX = touchX;
            lastTouchY = touchY;

            float x = contentNode.getX();
            float y = contentNode.getY();
            float newY = verticalEnabled ? y + deltaY : y;
            float newX = horizontalEnabled ? x + deltaX : x;
            contentNode.setPosition(newX, newY);
            clampContentPosition();
            if (!dragStarted) {
                // The distance is measured from the touch-down point, not the last event, so slow
                // drags still add up toward the slop.
                float touchSlop = AppContext.viewConfig.getTouchSlop();
                boolean crossedSlopHorizontal = Math.abs(touchX - startTouchX) >= touchSlop;
                boolean crossedSlopVertical = Math.abs(touchY - startTouchY) >= touchSlop;
                if ((horizontalEnabled && crossedSlopHorizontal) || (verticalEnabled && crossedSlopVertical)) {
                    dragStarted = true;
                }
                if (dragStarted) {
                    cancelTouchFocusExcept(onGestureListener);
                }
            }
        }
    }

    /**
     * Starts a settle from the current position toward the allowed range. When startScroll returns
     * true, the scheduled ticker drives it and the listener hears the start. Otherwise the ticker
     * is dropped and the indicator fade begins.
     */
    @Override
    public void onTouchUp(TouchEvent event, float localX, float localY, int count, int gestureIndex) {
        touchActive = false;

        if (!scrolling) {
            if (!scroller.startScroll((int) contentNode.getX(), (int) contentNode.getY(),
                    (int) (getWidth() - contentMaxX), (int) (-contentMinX),
                    (int) (getHeight() - contentMaxY), (int) (-contentMinY))) {
                if (tickTask != null) {
                    unschedule(tickTask);
                    tickTask = null;
                }
                fadeIndicators();
            } else {
                scrolling = true;
                notifyScrollStart();
            }
        }
    }

    /**
     * A cancelled touch settles exactly like a release; onTouchUp ignores the -1 coordinates.
     */
    @Override
    public void onTouchCancel(TouchEvent event, int count, int gestureIndex) {
        onTouchUp(event, -1, -1, count, gestureIndex);
    }

    @Override
    public void onTap(TouchEvent event, float localX, float localY, int count, int gestureIndex) {
    }

    @Override
    public boolean onLongPress(TouchEvent event, float localX, float localY) {
        return false;
    }

    /**
     * Ignored while a scroll is already active. Disabled axes get no velocity, and vertical
     * velocity is doubled. scrolling is set before the fling starts.
     */
    @Override
    public void onFling(TouchEvent event, float velocityX, float velocityY, int gestureIndex) {
        if (scrolling)
            return;

        scrolling = true;

        float x = contentNode.getX();
        float newVelocityX;

        // Velocity is dropped at or beyond the bounce limit. Example: width 480, contentMaxX 1000,
        // contentMinX 0 and bounceX 50 give limits -570 and 50, so a fling from x -600 keeps no
        // horizontal speed.
        if ((x <= (getWidth() - contentMaxX - bounceX)) || x >= (-contentMinX + bounceX))
            newVelocityX = 0.0f;
        else
            newVelocityX = velocityX;

        float y = contentNode.getY();
        float newVelocityY;
        if (y <= (getHeight() - contentMaxY - bounceY) || y >= (-contentMinY + bounceY))
            newVelocityY = 0.0f;
        else
            newVelocityY = velocityY;

        scroller.fling(
                (int) contentNode.getX(), (int) contentNode.getY(),
                (int) (horizontalEnabled ? newVelocityX : 0), (int) (verticalEnabled ? 2 * newVelocityY : 0),
                (int) (getWidth() - contentMaxX), (int) (-contentMinX), (int) (getHeight() - contentMaxY), (int) (-contentMinY),
                (int) bounceX, (int) bounceY);
        notifyScrollStart();
    }

    @Override
    public void onPan(TouchEvent event, float localX, float localY, float deltaX, float deltaY) {
    }

    @Override
    public void onPanStop(TouchEvent event, float localX, float localY) {
    }

    @Override
    public void onPinch(TouchEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
    }

    /**
     * Keeps the node's own z order and name.
     */
    public void addContent(Node node) {
        addContentAt(node, node.getZOrder(), node.getName());
    }

    /**
     * Recomputes the bounds, and while running is false resets the content to scroll offset (0,
     * 0). It then resizes the indicators and clamps.
     */
    public void addContentAt(Node node, int z, String name) {
        contentNode.addChild(node, z, name);
        updateContentBounds();

        if (!running)
            contentNode.setPosition(-contentMinX, getHeight() - contentMaxY);

        updateIndicatorSizes();
        clampContentPosition();
    }

    public void removeContent(Node node) {
        removeContentChild(node, true);
    }

    public void removeContentChild(Node node, boolean cleanup) {
        contentNode.removeChild(node, cleanup);
    }

    /**
     * While computeScrollOffset reports motion, its position is copied onto the content and
     * clamped. A disabled horizontal axis is pinned to x 0, and a disabled vertical one to scroll
     * offset 0. Once the scroller stops, an active scroll ends, the listener is told and the
     * ticker is unscheduled.
     */
    protected void updateScroll() {
        if (scroller.computeScrollOffset()) {
            contentNode.setPosition(
                    horizontalEnabled ? scroller.getCurrX() : 0,
                    verticalEnabled ? scroller.getCurrY() : (getHeight() - contentMaxY));
            clampContentPosition();
        } else if (scrolling) {
            scrolling = false;
            notifyScrollEnd();
            unschedule(tickTask);
            tickTask = null;
        }

        fadeIndicators();
    }

    /**
     * Acts at most once per touch, and only when idle with a positive delay. Each indicator that
     * is not already transparent waits indicatorFadeDelay, then fades out over 0.6. The flag is
     * set even when there are no indicators.
     */
    protected void fadeIndicators() {
        if (!indicatorsFaded && !scrolling && !touchActive && indicatorFadeDelay > 0) {
            if (horizontalIndicator != null || verticalIndicator != null) {
                Sequence fadeSequence;
                if (horizontalIndicator != null && horizontalIndicator.getOpacity() != 0.0f) {
                    fadeSequence = Sequence.create(
                            DelayAction.forDuration(indicatorFadeDelay),
                            FadeOutAction.forDuration(0.6f));
                    horizontalIndicator.stopAllActions();
                    horizontalIndicator.runAction(fadeSequence);
                }
                if (verticalIndicator != null && verticalIndicator.getOpacity() != 0.0f) {
                    fadeSequence = Sequence.create(
                            DelayAction.forDuration(indicatorFadeDelay),
                            FadeOutAction.forDuration(0.6f));
                    verticalIndicator.stopAllActions();
                    verticalIndicator.runAction(fadeSequence);
                }
            }
            indicatorsFaded = true;
        }
    }

    /**
     * Subclasses can return another node type here; the default ScrollContent skips children
     * outside the view.
     */
    protected TouchLayer createContentNode() {
        return new ScrollContent();
    }

    /**
     * Sentinel extremes let the first child set all four edges. A child's corner is its position,
     * or its position minus its origin when it honours its anchor point (x 50 with originX 20
     * gives 30).
     */
    private void updateContentBounds() {
        if (contentNode == null)
            return;

        contentMinX = Float.MAX_VALUE;
        contentMaxX = -Float.MAX_VALUE;
        contentMaxY = -Float.MAX_VALUE;
        contentMinY = Float.MAX_VALUE;
        ArrayList<Node> children = contentNode.getChildren();
        if (children == null)
            return;

        for (Node child : children) {
            float w = child.getWidth();
            float h = child.getHeight();
            float x;
            float y;
            if (child.isIgnoreAnchorPointForPosition()) {
                x = child.getX();
                y = child.getY();
            } else {
                x = child.getX() - child.getOriginX();
                y = child.getY() - child.getOriginY();
            }

            contentMinX = Math.min(contentMinX, x);
            contentMinY = Math.min(contentMinY, y);
            contentMaxX = Math.max(contentMaxX, x + w);
            contentMaxY = Math.max(contentMaxY, y + h);
        }

        // Padding widens the box outward: left and bottom lower the minima, right and top raise
        // the maxima.
        contentMinX -= paddingLeft;
        contentMaxX += paddingRight;
        contentMaxY += paddingTop;
        contentMinY -= paddingBottom;

        contentWidth = contentMaxX - contentMinX;
        contentHeight = contentMaxY - contentMinY;
    }

    /**
     * x is clamped between width - contentMaxX - bounceX and -contentMinX + bounceX, and y
     * likewise unless the content is no taller than the view, where y is pinned to scroll offset 0
     * with no bounce. The listener gets a settle call only during a touch or a scroll.
     */
    protected void clampContentPosition() {
        if (contentNode != null) {
            float x = contentNode.getX();
            float y = contentNode.getY();

            // When the content is narrower than the view, the lower limit exceeds the upper one
            // and the min taken last wins. With width 480, contentMaxX 300, contentMinX 0 and no
            // bounce, x always ends at 0.
            x = Math.min(Math.max(x, getWidth() - contentMaxX - bounceX), -contentMinX + bounceX);
            if (contentHeight <= getHeight())
                y = getHeight() - contentMaxY;
            else
                y = Math.min(Math.max(y, getHeight() - contentMaxY - bounceY), -contentMinY + bounceY);

            contentNode.setPosition(x, y);
        }

        if (horizontalIndicator != null)
            horizontalIndicator.setPosition(getScrollProgressX() * getWidth(), 0);
        if (verticalIndicator != null)
            verticalIndicator.setPosition(getWidth(), getHeight() - getScrollProgressY() * getHeight());

        if (touchActive || scrolling)
            notifyScrollSettle();
    }

    /**
     * Only nine-patch indicators are resized. The length is the visible fraction of the content
     * times the view size, capped at the full view and never below the current length. Example: an
     * 800-high view over 2000 of content gives 320, and zero or negative content height gives the
     * full 800.
     */
    private void updateIndicatorSizes() {
        if (horizontalIndicator != null && horizontalIndicator instanceof NinePatchSprite) {
            float ratingW = contentWidth <= 0.0f ? getWidth() : Math.min(1.0f, getWidth() / contentWidth) * getWidth();
            float w = Math.max(horizontalIndicator.getWidth(), ratingW);
            horizontalIndicator.setWidth(w);
        }
        if (verticalIndicator != null && verticalIndicator instanceof NinePatchSprite) {
            float ratingH = contentHeight <= 0.0f ? getHeight() : Math.min(1.0f, getHeight() / contentHeight) * getHeight();
            float h = Math.max(verticalIndicator.getHeight(), ratingH);
            verticalIndicator.setHeight(h);
        }
    }

    protected void notifyScrollStart() {
        if (scrollListener != null)
            scrollListener.onScrollStart(this);
    }

    protected void notifyScrollEnd() {
        if (scrollListener != null)
            scrollListener.onScrollEnd(this);
    }

    protected void notifyScrollSettle() {
        if (scrollListener != null)
            scrollListener.onScrollSettle(this);
    }

    /**
     * Start fires when a settle or fling begins, end when it stops or a touch interrupts it, and
     * settle after each clamp during a touch or a scroll.
     */
    public static interface ScrollListener {
        public void onScrollStart(ScrollContainer container);

        public void onScrollEnd(ScrollContainer container);

        public void onScrollSettle(ScrollContainer container);
    }
}
