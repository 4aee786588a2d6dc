/*
 * Lets the content be pulled past its end to reveal a footer view that reacts through onCancel,
 * onPress and onRelease. Added content is wrapped in contentContainer together with the footer.
 * After each move, clampContentPosition measures how far the content is pulled past its end and
 * drives snapState through setState: 0 hidden, 1 pulled, 2 pulled past the footer's height while
 * touching, 3 released. During state 3, onTouchUp and updateScroll keep the footer in view.
 * triggerRelease then scrolls back into the normal bounds, and updateScroll resets the state to 0
 * once the scroller finishes.
 */
package app.launcher;

public class RefreshScrollContainer extends ScrollContainer {
    /**
     * Modes 0 and 1 make isFooterReachable return false, so the footer can never become active in
     * them.
     */
    protected int refreshMode;
    /**
     * Chooses which view setState notifies: 2 for the footer, 1 for the header; this class only
     * ever assigns 2.
     */
    protected int activeSide;
    protected PressableNode headerView;
    protected PressableNode footerView;
    /**
     * Change it through setState so the view callbacks fire; the one direct write is
     * clampContentPosition's silent reset to 0.
     */
    protected int snapState;
    /**
     * Wraps the content node and the footer so both move together inside contentNode.
     */
    protected TouchLayer contentContainer = new TouchLayer();
    /**
     * Set by triggerRelease; updateScroll clears it and resets the state to 0 once the scroller
     * stops.
     */
    protected boolean releaseRequested = false;

    public void setFooterView(PressableNode view) {
        footerView = view;
        contentContainer.addChild(footerView);
        positionRefreshViews();
    }

    /**
     * Returns early when the state is unchanged, so each transition fires exactly one callback.
     * State 0 hides both views. Any other state shows both and sends onCancel (1), onPress (2) or
     * onRelease (3) to the side picked by activeSide.
     */
    public void setState(int state) {
        if (snapState == state)
            return;

        snapState = state;
        if (snapState == 0) {
            if (headerView != null)
                headerView.setVisible(false);
            if (footerView != null)
                footerView.setVisible(false);
        } else {
            if (headerView != null)
                headerView.setVisible(true);
            if (footerView != null)
                footerView.setVisible(true);

            if (snapState == 1) {
                if (activeSide == 2)
                    footerView.onCancel();
                else if (activeSide == 1)
                    headerView.onCancel();
            } else if (snapState == 2) {
                if (activeSide == 2)
                    footerView.onPress();
                else if (activeSide == 1)
                    headerView.onPress();
            } else if (snapState == 3) {
                if (activeSide == 2)
                    footerView.onRelease();
                else if (activeSide == 1)
                    headerView.onRelease();
            }
        }
    }

    /**
     * The node goes into contentContainer at (0,0), and the wrapper takes the node's size and
     * enables touch. The wrapper, not the node, is handed to the base class, so the content bounds
     * come from the wrapper's box.
     */
    @Override
    public void addContent(Node node) {
        contentContainer.addChild(node);
        contentContainer.enableTouch();
        contentContainer.setSize(node.getSize());
        node.setPosition(0, 0);
        super.addContent(contentContainer);
    }

    @Override
    public void removeContent(Node node) {
        contentContainer.removeChild(node);
        contentNode.removeChild(contentContainer);
    }

    /**
     * Same settle as the base class, except that a release in state 2 moves to state 3 and shifts
     * both vertical limits up by the footer's height. Despite their names, maxY is the lower y
     * limit and minY the upper one, matching the base call's argument order.
     */
    @Override
    public void onTouchUp(TouchEvent event, float localX, float localY, int count, int gestureIndex) {
        touchActive = false;
        int maxY = (int) (getHeight() - contentMaxY);
        int minY = (int) -contentMinY;
        if (snapState == 2) {
            setState(3);

            // Settle with the footer still shown
            minY = (int) (footerView.getHeight() - contentMinY);
            // Example: view height 800, content y bounds 0..2000 and footer height 100. The range
            // -1200..0 becomes -1100..100, so the content settles 100 past its normal end and the
            // footer, placed at -100, stays in view.
            maxY = (int) (getHeight() - contentMaxY + footerView.getHeight());
        }
        if (!scrolling) {
            if (!scroller.startScroll((int) contentNode.getX(), (int) contentNode.getY(),
                    (int) (getWidth() - contentMaxX), (int) (-contentMinX),
                    maxY, minY)) {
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
     * In state 3, until a release is requested, the settle animation is aborted as soon as the
     * pull drops below the footer's height, which holds the footer in view. After triggerRelease
     * the animation runs to its end, and the finished branch resets the state to 0.
     */
    @Override
    protected void updateScroll() {
        // The pull distance is the same as in clampContentPosition. With scrollY 1290, a 2000-high
        // wrapper and an 800-high view it is 90, below a 100-high footer, so the animation stops
        // there.
        if (snapState == 3 && !releaseRequested && getScrollY() - (contentContainer.getHeight() - getHeight()) < footerView.getHeight()) {
            scroller.abortAnimation();
        }
        if (scroller.computeScrollOffset()) {
            contentNode.setPosition(
                    horizontalEnabled ? scroller.getCurrX() : 0,
                    verticalEnabled ? scroller.getCurrY() : (getHeight() - contentMaxY));
            clampContentPosition();
        } else {
            if (scrolling) {
                scrolling = false;
                notifyScrollEnd();
                unschedule(tickTask);
                tickTask = null;
            }
            // Unlike the scrolling check above, this runs on every tick the scroller reports no
            // motion.
            if (releaseRequested) {
                setState(0);
                releaseRequested = false;
            }
        }

        fadeIndicators();
    }

    /**
     * Matches the base fling except that the vertical velocity is passed on as is instead of
     * doubled.
     */
    @Override
    public void onFling(TouchEvent event, float velocityX, float velocityY, int gestureIndex) {
        if (scrolling)
            return;

        scrolling = true;

        float x = contentNode.getX();
        float newVelocityX;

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

        int maxY = (int) (getHeight() - contentMaxY);
        int minY = (int) -contentMinY;
        scroller.fling(
                (int) contentNode.getX(), (int) contentNode.getY(),
                (int) (horizontalEnabled ? newVelocityX : 0), (int) (verticalEnabled ? newVelocityY : 0),
                (int) (getWidth() - contentMaxX), (int) (-contentMinX), maxY, minY,
                (int) bounceX, (int) bounceY);
        notifyScrollStart();
    }

    public void setRefreshMode(int mode) {
        refreshMode = mode;
    }

    /**
     * Ends the held footer state by scrolling back into the normal bounds, without the footer
     * offset used in onTouchUp.
     */
    public void triggerRelease() {
        releaseRequested = true;

        // A ticker still scheduled from onTouchDown is kept; both ticker types call this class's
        // updateScroll.
        if (tickTask == null) {
            tickTask = new RefreshTicker(this);
            schedule(tickTask);
        }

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
     * The header sits at y equal to the wrapper's height and the footer at minus its own height.
     * Both lie outside the wrapper's own 0..height span and show only when the content is dragged
     * past an edge.
     */
    protected void positionRefreshViews() {
        if (headerView != null)
            headerView.setPosition(0, contentContainer.getHeight());
        if (footerView != null)
            footerView.setPosition(0, -footerView.getHeight());
    }

    /**
     * True only with a footer, a mode other than 0 or 1, and a scroll offset at or beyond the
     * wrapper's full travel (wrapper height minus view height).
     */
    protected boolean isFooterReachable() {
        if (footerView == null || (refreshMode == 1 || refreshMode == 0))
            return false;
        boolean result = getScrollY() >= contentContainer.getHeight() - getHeight();
        return result;
    }

    /**
     * Repeats the base clamp and indicator placement, with the footer state step between them.
     */
    @Override
    protected void clampContentPosition() {
        if (contentNode != null) {
            float x = contentNode.getX();
            float y = contentNode.getY();
            x = Math.min(Math.max(x, getWidth() - contentMaxX - bounceX), -contentMinX + bounceX);
            if (contentHeight <= getHeight())
                y = getHeight() - contentMaxY;
            else
                y = Math.min(Math.max(y, getHeight() - contentMaxY - bounceY), -contentMinY + bounceY);

            contentNode.setPosition(x, y);

            if (isFooterReachable()) {
                activeSide = 2;
                // Example: a 2000-high wrapper, an 800-high view and scrollY 1250 give a pull of
                // 50.
                float diff = getScrollY() - (contentContainer.getHeight() - getHeight());
                // Crossing the footer's height only advances from state 1: to 2 while the finger
                // is down, to 3 otherwise. A pull between 0 and the footer's height returns to 1
                // unless the state is already 3.
                if (diff > footerView.getHeight() && snapState == 1) {
                    if (touchActive)
                        setState(2);
                    else
                        setState(3);
                } else if (diff > 0 && diff < footerView.getHeight() && snapState != 3)
                    setState(1);
            } else {
                // Assigned directly, bypassing setState, so no callback fires and the header's
                // visibility is left as it was.
                snapState = 0;
                if (footerView != null)
                    footerView.setVisible(false);
            }
        }
        if (horizontalIndicator != null)
            horizontalIndicator.setPosition(getScrollProgressX() * getWidth(), 0);
        if (verticalIndicator != null)
            verticalIndicator.setPosition(getWidth(), getHeight() - getScrollProgressY() * getHeight());

        if (touchActive || scrolling)
            notifyScrollSettle();
    }
}
