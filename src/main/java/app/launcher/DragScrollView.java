/*
 * Clips a single content layer inside the view and moves it by finger drags and by scroller
 * animation, keeping it within the measured bounds of its children plus padding and an overscroll
 * margin. Touch down stops any running animation and schedules a ScrollTicker2 that calls
 * onAnimationTick on each trigger. Drags shift the content directly, while touch up or a fling
 * hands the position and limits to the FlingScroller, whose offsets the ticker applies until it
 * reports no more. measureContent, sizeIndicators and layoutContent run in that order after size
 * changes, added children and relayout calls, since each reads what the previous one computed. A
 * ScrollListener hears start, stop and per-move updates.
 */
package app.launcher;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;

/**
 * Scrollable view supports swiping and fling content.
 */
public class DragScrollView extends TouchLayer implements GestureListener {
    /**
     * Drives motion after release; the constructor substitutes a new FlingScroller when given
     * null, so it is non-null until dispose.
     */
    private FlingScroller scroller;
    private TouchLayer content;
    /**
     * Non-null while a ScrollTicker2 is scheduled; touch down replaces it, and the end of an
     * animation or a release with no animation unschedules and clears it.
     */
    private TimerCallback ticker;
    private ScrollListener listener;

    /**
     * Optional scroll bars; every use checks for null, and only NinePatchSprite instances are
     * resized.
     */
    private Node horizontalIndicator;
    private Node verticalIndicator;
    /**
     * Delay given to DelayAction before the fade-out; zero or less keeps the indicators visible.
     */
    private float indicatorFadeDelay;

    /**
     * Content bounds in the content layer's coordinates, padding included; measureContent rebuilds
     * them from the children.
     */
    private float contentMinX;
    private float contentMaxX;
    private float contentTop;
    private float contentBottom;

    /**
     * Spans of those bounds; with an empty child list they come out negative, which sizeIndicators
     * treats as empty content.
     */
    private float contentWidth;
    private float contentHeight;

    /**
     * Extra space that measureContent adds outside the children's bounds.
     */
    private float paddingLeft;
    private float paddingRight;
    private float paddingTop;
    private float paddingBottom;

    /**
     * Overscroll margin allowed past each bound; layoutContent clamps the content position within
     * it.
     */
    private float edgeSpringX;
    private float edgeSpringY;

    private boolean horizontalScrollEnabled;
    private boolean verticalScrollEnabled;

    /**
     * True once the fade-out has been scheduled for this gesture; touch down clears it, so each
     * gesture fades the indicators at most once.
     */
    private boolean indicatorsFaded;

    /**
     * Previous pointer position, used for per-event drag deltas.
     */
    private float lastX;
    private float lastY;
    /**
     * Pointer position at touch down, used for the touch-slop test.
     */
    private float downX;
    private float downY;
    /**
     * Set once a drag passes touch slop on an enabled axis; reset on each touch down.
     */
    private boolean hasDragged;
    /**
     * Set once the user has moved the content; until then added children keep it scrolled to the top.
     */
    private boolean positioned;

    /**
     * True from the start of a scroller animation until its end or until a touch interrupts it.
     */
    private boolean animating;
    /**
     * True from touch down until touch up or cancel; drags are ignored otherwise.
     */
    private boolean touching;

    public DragScrollView() {
        this(null);
    }

    public DragScrollView(FlingScroller scroller) {
        if (scroller != null) {
            this.scroller = scroller;
        } else {
            this.scroller = new FlingScroller();
        }
        // createContent is overridable; the content gets touch enabled and is the only child added
        // here, and clipping hides whatever part of it lies outside the view.
        content = createContent();
        content.enableTouch();
        addChild(content);
        setClippingToBounds(true);

        // The view receives its own gesture callbacks, such as onFling, through the
        // GestureListener interface.
        enableTouch();
        setOnGestureListener(this);
    }

    /**
     * Enable or disable the vertical scrolling.
     */
    public void setVerticalScrollEnabled(boolean enable) {
        verticalScrollEnabled = enable;
    }

    public boolean isVerticalScrollEnabled() {
        return verticalScrollEnabled;
    }

    /**
     * Enable or disable the horizontal scrolling.
     */
    public void setHorizontalScrollEnabled(boolean enable) {
        horizontalScrollEnabled = enable;
    }

    /**
     * Sets the vertical overscroll distance allowed beyond the content edges.
     */
    public void setEdgeSpringY(float edgeSpringY) {
        this.edgeSpringY = edgeSpringY;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public void setIndicatorFadeDelay(float indicatorFadeDelay) {
        this.indicatorFadeDelay = indicatorFadeDelay;
    }

    /**
     * Scroll x position of the content.
     */
    public float getScrollX() {
        // Zero when the left content bound lines up with the view's left edge, and it grows as the
        // content moves left; for example, contentMinX 0 and content x -50 give 50.
        return -contentMinX - content.getX();
    }

    /**
     * Scroll the content to the given position, clamped to the content bounds.
     */
    public void setScrollY(float scrollY) {
        // scrollY is measured down from the top-aligned position: y = height - contentTop puts the
        // content top at the view top, and y = -contentBottom puts its bottom at the view bottom.
        // Example: height 100, contentTop 300 and contentBottom 0 give limits -200 and 0, so
        // setScrollY(50) sets y to -150, and getScrollY then returns 50.
        float scrollTopMax = -contentBottom;
        float scrollTopMin = getHeight() - contentTop;

        scrollY += scrollTopMin;
        scrollY = Math.max(scrollY, scrollTopMin);
        scrollY = Math.min(scrollY, scrollTopMax);

        content.setY(scrollY);
    }

    public float getScrollY() {
        // Inverse of setScrollY's offset: 0 at the top-aligned position and contentHeight minus
        // the view height at the bottom-aligned one.
        return content.getY() - (getHeight() - contentTop);
    }

    private float getScrollXRatio() {
        return getScrollX() / contentWidth;
    }

    private float getScrollYRatio() {
        return getScrollY() / contentHeight;
    }

    @Override
    public void dispose() {
        // super is called first and the references are dropped after it; measureContent and
        // layoutContent check content for null, so later size changes leave it alone.
        super.dispose();
        scroller = null;
        content = null;
        horizontalIndicator = null;
        verticalIndicator = null;
        listener = null;
        ticker = null;
    }

    @Override
    protected void sizeChanged() {
        // Order matters: the indicator sizes use the freshly measured content size, and the layout
        // clamps against the new bounds.
        super.sizeChanged();
        measureContent();
        sizeIndicators();
        layoutContent();
    }

    // Touch

    @Override
    public void onTouchDown(TouchEvent event, float worldX, float worldY, int pointer, int button) {
        // A touch during an animation aborts the scroller, drops its ticker and reports the scroll
        // as stopped before the new gesture begins.
        if (animating) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            if (ticker != null) {
                unschedule(ticker);
                ticker = null;
            }
            animating = false;

            notifyScrollStop();
        }
        lastX = event.getX();
        lastY = event.getY();
        downX = lastX;
        downY = lastY;
        touching = true;
        hasDragged = false;

        // Lets fadeIndicators act again once this gesture ends.
        indicatorsFaded = false;

        // Indicators show only when the content is larger than the view along their axis. A fully
        // transparent one fades in over 0.3, and a partly faded one has its running actions
        // stopped and is made opaque at once.
        if (horizontalIndicator != null && contentWidth > getWidth()) {
            horizontalIndicator.stopAllActions();
            if (horizontalIndicator.getOpacity() == 0) {
                horizontalIndicator.runAction(FadeInAction.forDuration(0.3f));
            } else {
                horizontalIndicator.setOpacity(1f);
            }
        }
        if (verticalIndicator != null && contentHeight > getHeight()) {
            verticalIndicator.stopAllActions();
            if (verticalIndicator.getOpacity() == 0) {
                verticalIndicator.runAction(FadeInAction.forDuration(0.3f));
            } else {
                verticalIndicator.setOpacity(1f);
            }
        }

        // A fresh ticker is scheduled on every touch down, so onAnimationTick runs during the drag
        // and after release; any earlier ticker is unscheduled first so that two never run
        // together.
        if (ticker != null) {
            unschedule(ticker);
        }
        ticker = new ScrollTicker2(this);
        schedule(ticker);
    }

    @Override
    public void onTouchDragged(TouchEvent event, float worldX, float worldY, int pointer, int button) {
        // Drags are ignored unless a touch down came first and no touch up or cancel has followed.
        if (!touching)
            return;

        // Deltas are taken from the previous event, not from the down point, and they move the
        // content by the same amount on each enabled axis.
        float cx = event.getX();
        float cy = event.getY();
        float dx = cx - lastX;
        float dy = cy - lastY;
        lastX = cx;
        lastY = cy;

        float x = content.getX();
        float y = content.getY();

        if (verticalScrollEnabled)
            y += dy;
        if (horizontalScrollEnabled)
            x += dx;

        content.setPosition(x, y);
        // Stops addContentChild from snapping the content back to the top.
        positioned = true;
        // Clamps the move to the bounds plus the edge spring, and notifies onScrolled because
        // touching is set.
        layoutContent();

        // The slop test uses total displacement from the down point, and && binds tighter than ||,
        // so each axis counts only when it is enabled. After the first pass hasDragged stays set
        // until the next touch down. Example: with slop 8 and only vertical scrolling enabled, a
        // pointer 10 below the down point sets hasDragged whatever the horizontal movement.
        if (!hasDragged) {
            float slop = AppContext.viewConfig.getTouchSlop();
            cx = Math.abs(cx - downX);
            cy = Math.abs(cy - downY);
            if (horizontalScrollEnabled && cx >= slop || verticalScrollEnabled && cy >= slop) {
                hasDragged = true;
            }
            if (hasDragged) {
                // Runs once per gesture, when the drag first counts as a scroll: touch focus held
                // by anything other than this view's gesture listener is cancelled.
                cancelTouchFocusExcept(onGestureListener);
            }
        }
    }

    @Override
    public void onTouchUp(TouchEvent event, float worldX, float worldY, int pointer, int button) {
        touching = false;

        // If a fling has already started an animation, the release leaves it running.
        if (!animating) {
            // The limits and the current position are truncated to int before they are handed to
            // the scroller.
            int scrollMinY = (int) -contentBottom;
            int scrollMaxY = (int) (getHeight() - contentTop);
            int scrollMinX = (int) -contentMinX;
            int scrollMaxX = (int) (getWidth() - contentMaxX);
            int scrollX = (int) content.getX();
            int scrollY = (int) content.getY();

            // When startScroll returns false, the ticker is dropped and the indicator fade is
            // scheduled. When it returns true, the view switches to animating and notifies start,
            // and onAnimationTick carries on from there.
            if (!scroller.startScroll(scrollX, scrollY, scrollMaxX, scrollMinX, scrollMaxY, scrollMinY)) {
                if (ticker != null) {
                    unschedule(ticker);
                    ticker = null;
                }
                fadeIndicators();
            } else {
                animating = true;
                notifyScrollStart();
            }
        }
    }

    @Override
    public void onTouchCancel(TouchEvent event, int pointer, int button) {
        // Cancel is handled as a release; onTouchUp never reads the -1 world coordinates.
        onTouchUp(event, -1, -1, pointer, button);
    }

    // Gesture

    @Override
    public void onTap(TouchEvent event, float worldX, float worldY, int pointer, int button) {
    }

    @Override
    public boolean onLongPress(TouchEvent event, float worldX, float worldY) {
        return false;
    }

    @Override
    public void onFling(TouchEvent event, float velocityX, float velocityY, int button) {
        // Ignored while any animation runs, so a fling that arrives after onTouchUp has started an
        // animation is dropped.
        if (animating)
            return;

        animating = true;

        // No fling velocity once the content is already past its overscroll edge
        float x = content.getX();
        // mx and xx are the outer limits including the edge spring, the same ones layoutContent
        // clamps to, so the content can sit on them but never beyond them. Example: width 100,
        // contentMinX 0, contentMaxX 300 and edgeSpringX 20 give -220 and 20, and x at -220 zeroes
        // velocityX.
        float mx = getWidth() - contentMaxX - edgeSpringX;
        float xx = -contentMinX + edgeSpringX;
        if (x <= mx || x >= xx)
            velocityX = 0;

        float y = content.getY();
        float my = (getHeight() - contentTop) - edgeSpringY;
        float ny = (-contentBottom) + edgeSpringY;
        if (y <= my || y >= ny)
            velocityY = 0;

        // Velocity on a disabled axis is passed as zero; the bounds and edge springs are truncated
        // to int.
        scroller.fling(
                (int) content.getX(),
                (int) content.getY(),
                (int) (horizontalScrollEnabled ? velocityX : 0),
                (int) (verticalScrollEnabled ? velocityY : 0),
                (int) (getWidth() - contentMaxX),
                (int) (-contentMinX),
                (int) (getHeight() - contentTop),
                (int) (-contentBottom),
                (int) edgeSpringX,
                (int) edgeSpringY);

        notifyScrollStart();
    }

    @Override
    public void onPan(TouchEvent event, float totalDeltaX, float totalDeltaY, float deltaX, float deltaY) {
    }

    @Override
    public void onPanStop(TouchEvent event, float totalDeltaX, float totalDeltaY) {
    }

    @Override
    public void onPinch(TouchEvent event, Vector2 pointer1, Vector2 pointer2, Vector2 initialPointer1, Vector2 initialPointer2) {
    }

    /**
     * Add children to the content.
     */
    public void addContent(Node child) {
        // Uses the child's own z-order, and its name as the tags.
        addContentChild(child, child.getZOrder(), child.getName());
    }

    public void addContentChild(Node child, int zOrder, String tags) {
        content.addChild(child, zOrder, tags);
        // Every add remeasures the content, and until the user drags, the content is placed so its
        // top-left bound sits at the view's top-left. Example: height 400, contentMinX 0 and
        // contentTop 900 put the content at (0, -500).
        measureContent();

        if (!positioned) { // scroll to top initially
            content.setPosition(-contentMinX, getHeight() - contentTop);
        }
        sizeIndicators();
        layoutContent();
    }

    /**
     * Nothing else remeasures when a child moves or resizes, so this has to be called after such
     * changes.
     */
    public void relayout() {
        measureContent();
        sizeIndicators();
        layoutContent();
    }

    protected void onAnimationTick() {
        // While the scroller reports progress, its position is applied and then clamped by
        // layoutContent. A disabled vertical axis is pinned to the top-aligned position and a
        // disabled horizontal axis to x 0.
        if (scroller.computeScrollOffset()) {
            float x = horizontalScrollEnabled ? scroller.getCurrX() : 0;
            float y = verticalScrollEnabled ? scroller.getCurrY() : getHeight() - contentTop;
            content.setPosition(x, y);
            layoutContent();
        } else if (animating) {
            animating = false;
            notifyScrollStop();
            unschedule(ticker);
            ticker = null;
        }
        // Called on every tick; it returns early until both touching and animating are false, and
        // acts only once per gesture.
        fadeIndicators();
    }

    protected void fadeIndicators() {
        if (indicatorsFaded) {
            return;
        }
        if (animating || touching) {
            return;
        }
        // A delay of zero or less disables the fade and leaves indicatorsFaded false.
        if (indicatorFadeDelay <= 0) {
            return;
        }
        if (horizontalIndicator != null || verticalIndicator != null) {
            if (horizontalIndicator != null && horizontalIndicator.getOpacity() != 0) {
                // Each indicator that is not already transparent waits for the delay and then
                // fades over 0.6; stopping its actions first cancels a fade-in that may still be
                // running.
                Sequence action = Sequence.create(DelayAction.forDuration(indicatorFadeDelay), FadeOutAction.forDuration(0.6f));
                horizontalIndicator.stopAllActions();
                horizontalIndicator.runAction(action);
            }
            if (verticalIndicator != null && verticalIndicator.getOpacity() != 0) {
                Sequence action = Sequence.create(DelayAction.forDuration(indicatorFadeDelay), FadeOutAction.forDuration(0.6f));
                verticalIndicator.stopAllActions();
                verticalIndicator.runAction(action);
            }
        }
        // Set even when there are no indicators, so that later ticks skip this method.
        indicatorsFaded = true;
    }

    /**
     * Override to supply a different content layer; it is called from the constructor.
     */
    protected TouchLayer createContent() {
        return new ScrollContent();
    }

    private void measureContent() {
        if (content == null) {
            return;
        }

        // Sentinel extremes let the first child set every bound; with an empty list they remain,
        // and the widths come out negative. If getChildren returns null, the bounds stay at the
        // sentinels but contentWidth and contentHeight keep their previous values.
        contentMinX = Float.MAX_VALUE;
        contentMaxX = -Float.MAX_VALUE;
        contentTop = -Float.MAX_VALUE;
        contentBottom = Float.MAX_VALUE;

        ArrayList<Node> children = content.getChildren();
        if (children == null) {
            return;
        }

        for (Node child : children) {
            float w = child.getWidth();
            float h = child.getHeight();
            float x, y;
            // Reduces each child to its lower-left corner: a child whose position ignores the
            // anchor is already there, and otherwise its origin is subtracted. Example: x 50,
            // originX 10 and width 20 give a span from 40 to 60.
            if (child.isIgnoreAnchorPointForPosition()) {
                x = child.getX();
                y = child.getY();
            } else {
                x = child.getX() - child.getOriginX();
                y = child.getY() - child.getOriginY();
            }

            contentMinX = Math.min(contentMinX, x);
            contentBottom = Math.min(contentBottom, y);
            contentMaxX = Math.max(contentMaxX, x + w);
            contentTop = Math.max(contentTop, y + h);
        }

        // Padding widens the bounds outward on every side before the sizes are derived.
        contentMinX -= paddingLeft;
        contentMaxX += paddingRight;
        contentTop += paddingTop;
        contentBottom -= paddingBottom;

        contentWidth = contentMaxX - contentMinX;
        contentHeight = contentTop - contentBottom;
    }

    private void layoutContent() {
        if (content != null) {
            float x = content.getX();
            float y = content.getY();
            // Clamps x between the right-aligned position minus edgeSpringX and the left-aligned
            // position plus edgeSpringX.
            x = Math.max(x, getWidth() - contentMaxX - edgeSpringX);
            x = Math.min(x, -contentMinX + edgeSpringX);
            // Content no taller than the view is pinned top-aligned and ignores vertical drags,
            // while taller content is clamped like x. Example: height 100, contentTop 300,
            // contentBottom 0 and edgeSpringY 20 allow y from -220 to 20.
            if (contentHeight <= getHeight()) {
                y = getHeight() - contentTop;
            } else {
                y = Math.max(y, getHeight() - contentTop - edgeSpringY);
                y = Math.min(y, -contentBottom + edgeSpringY);
            }
            content.setPosition(x, y);
        }
        if (horizontalIndicator != null) {
            // Indicators move in proportion to the scroll ratio; the vertical one sits on the
            // right edge and counts down from the top. Example: height 100, contentHeight 300 and
            // scrollY 150 give ratio 0.5 and y 50.
            horizontalIndicator.setPosition(getScrollXRatio() * getWidth(), 0);
        }
        if (verticalIndicator != null) {
            float y = getScrollYRatio() * getHeight();
            verticalIndicator.setPosition(getWidth(), getHeight() - y);
        }
        // Only motion from a touch or an animation reports onScrolled; layout after adding
        // children or resizing stays silent when neither is active.
        if (touching || animating) {
            notifyScrolled();
        }
    }

    private void sizeIndicators() {
        // Bar length is the visible fraction of the content times the view size, capped at the
        // view size, and the Math.max with the current size means a bar never shrinks. Example:
        // width 100 and contentWidth 400 give 25. Empty content, with a size of 0 or less, gives a
        // full-length bar.
        if (horizontalIndicator != null && horizontalIndicator instanceof NinePatchSprite) {
            float w;
            if (contentWidth <= 0) {
                w = getWidth();
            } else {
                w = Math.min(1, (getWidth() / contentWidth)) * getWidth();
            }
            w = Math.max(horizontalIndicator.getWidth(), w);
            horizontalIndicator.setWidth(w);
        }
        if (verticalIndicator != null && verticalIndicator instanceof NinePatchSprite) {
            float h;
            if (contentHeight <= 0) {
                h = getHeight();
            } else {
                h = Math.min(1, (getHeight() / contentHeight)) * getHeight();
            }
            h = Math.max(verticalIndicator.getHeight(), h);
            verticalIndicator.setHeight(h);
        }
    }

    private void notifyScrollStart() {
        if (listener != null) {
            listener.onScrollStart(this);
        }
    }

    private void notifyScrollStop() {
        if (listener != null) {
            listener.onScrollStop(this);
        }
    }

    private void notifyScrolled() {
        if (listener != null) {
            listener.onScrolled(this);
        }
    }
}
