/*
 * Drag-and-drop overlay: startDrag puts a proxy of the dragged node on top of this layer, the
 * nested gesture listener moves it with pointer 0, and each move updates the hovered DropReceiver
 * and may schedule an edge auto-scroll on the EdgeScroller. On release, an upward fling goes to
 * the forced target when one is set and the source can drag; otherwise the receiver under the
 * finger gets the drop, and the source hears the result either way. completeDrop then removes the
 * proxy, or leaves that to DragEndWaiter while its return animation runs, and finally tells drag
 * listeners and unblocks stage input. dragState, currentTarget, edgeState and the timing fields
 * are shared across these calls and reset per gesture.
 */
package app.launcher;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.TimeUtils;

public class DragDropLayer extends TouchLayer {
    /**
     * Mode values for startDrag; MODE_MOVE hides the original node while its proxy is dragged,
     * MODE_COPY leaves it shown.
     */
    public static int MODE_MOVE = 0;
    public static int MODE_COPY = 1;

    protected final DragGestureListener gestureListener;
    protected final float density;

    /**
     * Taken from the view configuration; a dragDistance below it picks the slower auto-scroll
     * delay.
     */
    protected int touchSlop;
    /**
     * True from startDrag until completeDrop; gates every gesture callback and makes a second
     * startDrag throw or abort the old drag.
     */
    protected boolean dragging;
    /**
     * Set on a pointer-0 touch down and cleared on up, cancel or pause; startDrag returns silently
     * while it is false, so a drag can only begin during a touch.
     */
    protected boolean active;
    /**
     * True when the proxy was cloned here, in which case this layer disposes it on removal; a
     * caller-supplied proxy is only detached.
     */
    protected boolean proxyIsClone;
    protected DragState dragState;
    /**
     * Position of the last pointer-0 touch down in this layer's space; startDrag uses it as the
     * first touch origin.
     */
    protected float touchX;
    protected float touchY;
    /**
     * Edge latch: 0 lets the next margin contact call tryEdgeScroll, 1 blocks it until
     * cancelEdgeScroll or a finished auto-scroll resets it.
     */
    protected int edgeState;
    protected int edgeScrollTime;
    /**
     * Receiver that last got onDragEnter, kept so the matching onDragExit goes to it.
     */
    protected DropReceiver currentTarget;

    protected ArrayList<DropReceiver> targets = new ArrayList<DropReceiver>();
    protected ArrayList<DragListener> dragListeners = new ArrayList<DragListener>();

    public static interface DropCallback {
        void onDropComplete();
    }

    /**
     * Time in milliseconds of the last release during a drag; -1 means none since the last clear.
     */
    protected long lastDropTime;
    /**
     * Runs once at the next release or cancel of a drag, then is cleared.
     */
    protected DropCallback dropCallback;

    /**
     * Edge margins, set here in density-independent units and scaled to pixels in the constructor;
     * with density 2 each becomes 60.
     */
    protected int leftEdge;
    protected int rightEdge;
    protected int topEdge;
    protected int bottomEdge;
    // 0 = left, 1 = right, 2 = up, 3 = down
    protected int scrollDirection;
    /**
     * Auto-scroll delays in milliseconds; the slow one applies while dragDistance is under
     * touchSlop.
     */
    protected int fastScrollDelay;
    protected int slowScrollDelay;
    /**
     * Vibration length passed to vibrate when a drag starts.
     */
    protected int dragDelay;
    /**
     * Set by the edge checks whenever the point lies in a margin, even when the latch blocked a
     * scroll; it keeps handleEdgeScroll from cancelling a pending scroll.
     */
    protected boolean edgeHit;
    /**
     * Path length in pixels covered since the last auto-scroll, summed in moveDrag.
     */
    protected int dragDistance;
    /**
     * True after a forced-target drop, so abortDrag tells the source onDragCancelled.
     */
    protected boolean dropPending;
    protected AutoScrollTask scrollTask;
    protected EdgeScroller edgeScroller;
    /**
     * Receiver an upward fling sends the drop to; with none set, every release drops on whatever
     * lies under the finger.
     */
    protected DropReceiver forcedTarget;
    /**
     * Unit vector pointing up in this layer's space, the reference for the fling angle test.
     */
    protected final Vector2 upVector;
    /**
     * Reused scratch objects, so hit testing and the fling test need no new objects per call.
     */
    protected final FloatRect hitRect;
    protected final Vector2 tempVector;
    protected final Vector2 scratchPoint;
    protected final Vector2 touchPoint;
    /**
     * Last point handled by moveDrag, x then y, used to compute each step's delta.
     */
    protected final float[] touchOrigin;
    /**
     * Largest angle in degrees between a fling and straight up that still counts as a snap;
     * flingMinSpeed is scaled by density like the margins.
     */
    protected float maxFlingAngle;
    protected int flingMinSpeed;

    public DragDropLayer() {
        edgeState = 0;
        leftEdge = (30);
        rightEdge = (30);
        topEdge = (30);
        bottomEdge = (30);
        fastScrollDelay = 500;
        slowScrollDelay = 900;
        dragDelay = 15;
        upVector = (new Vector2().set(0, 1));
        hitRect = (new FloatRect());
        tempVector = (new Vector2());
        scratchPoint = (new Vector2());
        touchPoint = (new Vector2());
        density = AppContext.graphics.getDensity();
        touchOrigin = new float[2];
        lastDropTime = -1;
        maxFlingAngle = 35f;
        flingMinSpeed = 400;
        leftEdge = ((int) (leftEdge * density));
        rightEdge = ((int) (rightEdge * density));
        topEdge = ((int) (topEdge * density));
        bottomEdge = ((int) (bottomEdge * density));
        flingMinSpeed = ((int) (flingMinSpeed * density));
        touchSlop = AppContext.viewConfig.getTouchSlop();
        enableTouch();
        // Built through the overridable factory, so a subclass's listener is the one installed.
        gestureListener = createGestureListener();
        setOnGestureCaptureListener(gestureListener);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void clearLastDropTime() {
        lastDropTime = -1;
    }

    public void setEdgeScroller(EdgeScroller scroller) {
        edgeScroller = scroller;
    }

    public void addDragListener(DragListener listener) {
        dragListeners.add(listener);
    }

    public void removeDragListener(DragListener listener) {
        dragListeners.remove(listener);
    }

    public void addTarget(DropReceiver target) {
        targets.add(target);
    }

    public void removeTarget(DropReceiver target) {
        targets.remove(target);
    }

    public void setForcedTarget(DropReceiver target) {
        forcedTarget = target;
    }

    @Override
    public void onPause() {
        // Pausing ends any drag as cancelled and forgets the last drop time; when idle, finishDrag
        // only calls completeDrop, which returns early.
        active = false;
        finishDrag();
        clearLastDropTime();
        super.onPause();
    }

    @Override
    public void dispose() {
        // Only the first dispose cancels a running drag and drops all targets and listeners.
        if (!disposed) {
            if (dragging) {
                finishDrag();
            }
            targets.clear();
            dragListeners.clear();
        }
        super.dispose();
    }

    @Override
    public Object copyWithZone(ValueHolder holder) {
        // Copying this layer always throws.
        throw new UiException("");
    }

    /**
     * Begins a drag of dragNode for source, using proxy or, when it is null, a clone of dragNode
     * as the moving image. Needs a non-null node and source and an active touch. If a drag is
     * still on, it is aborted only while its proxy is still running its return animation;
     * otherwise this throws.
     */
    public void startDrag(Node dragNode, Node proxy, DropTarget source, Object data, int mode) {
        if (dragNode == null) {
            throw new UiException("DragNode should not be nil");
        }
        if (source == null) {
            throw new UiException("DragSource should not be nil");
        }
        if (!active) {
            return;
        }
        if (dragging) {
            if (dragState != null && dragState.animateReturn && dragState.proxyNode != null) {
                if (dragState.proxyNode.getNumberOfRunningActions() > 0) {
                    unscheduleAllTasks();
                    abortDrag();
                } else {
                    throw new UiException("Last drag-drop event is alreay running");
                }
            } else {
                throw new UiException("Last drag-drop event is alreay running");
            }
        }
        // Hides the keyboard and blocks stage input until completeDrop or abortDrag unblocks it.
        AppContext.input.setOnscreenKeyboardVisible(false);
        UIStage.getInstance().setInputBlocked(true);
        // Listeners hear onDragStart before dragging is set and before the proxy exists.
        for (DragListener l : dragListeners) {
            l.onDragStart(source, dragNode, data, mode);
        }
        dragging = true;
        dragState = new DragState();
        dragState.ended = false;
        dragState.dragNode = dragNode;
        dragState.source = source;
        dragState.data = data;
        AppContext.input.vibrate(dragDelay);
        if (proxy == null) {
            dragState.proxyNode = dragNode.clone();
            proxyIsClone = true;
        } else {
            dragState.proxyNode = proxy;
            proxyIsClone = false;
        }
        // Centre of dragNode in its parent's space: a node at (10, 20) with anchor (0, 0) and size
        // 100 x 40 gives (60, 40); it is then taken through world space into this layer's space.
        Vector2 pos = Pools.obtain(Vector2.class);
        if (dragNode.isIgnoreAnchorPointForPosition()) {
            pos.set(dragNode.getX() + dragNode.getWidth() * 0.5f, dragNode.getY() + dragNode.getHeight() * 0.5f);
        } else {
            float anchorPointX = dragNode.getAnchorPointX();
            float anchorPointY = dragNode.getAnchorPointY();
            pos.set(dragNode.getX() + (0.5f - anchorPointX) * dragNode.getWidth(), dragNode.getY() + (0.5f - anchorPointY) * dragNode.getHeight());
        }
        dragNode.getParent().convertToWorldSpace(pos);
        convertToNodeSpace(pos);
        // Anchoring the proxy at its centre lets the centre point computed above place it exactly
        // over the original.
        dragState.proxyNode.ignoreAnchorPointForPosition(false);
        dragState.proxyNode.setAnchorPoint(0.5f, 0.5f);
        dragState.proxyNode.setPosition(pos.x, pos.y);
        Pools.free(pos);
        // Highest z order keeps the proxy above every other child.
        addChild(dragState.proxyNode, Integer.MAX_VALUE);
        // Other touch handlers lose focus, so the rest of the gesture feeds only the drag.
        cancelTouchFocusExcept(gestureListener);
        touchOrigin[0] = touchX;
        touchOrigin[1] = touchY;
        // The origin equals the touch-down point, so this first move has zero delta and only picks
        // the initial target and edge state.
        moveDrag(touchOrigin[0], touchOrigin[1]);
        if (mode == MODE_MOVE) {
            dragNode.setVisible(false);
        }
    }

    /**
     * Ends a drag as cancelled: exits the hovered receiver, reports a failed drop with no receiver
     * to the source, and clears animateReturn so the proxy is removed at once.
     */
    public void finishDrag() {
        if (dragging) {
            if (currentTarget != null) {
                currentTarget.onDragExit(dragState);
            }
            dragState.animateReturn = false;
            dragState.cancelled = true;
            dragState.ended = true;
            dragState.source.onDropResult(null, dragState, false, false);
        }
        completeDrop();
    }

    public void releaseTouch() {
        cancelTouchFocusExcept(gestureListener);
    }

    protected DragGestureListener createGestureListener() {
        return new DragGestureListener();
    }

    /**
     * Moves the proxy by the step since the last point and adds the step length to dragDistance,
     * truncating the sum to int each time; a step of (3, 4) adds 5. Then refreshes the hovered
     * receiver and the edge scroll state.
     */
    protected void moveDrag(float x, float y) {
        float dx = x - touchOrigin[0];
        float dy = y - touchOrigin[1];
        dragState.proxyNode.moveBy(dx, dy);
        dragDistance = (int) (dragDistance + Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)));
        touchOrigin[0] = x;
        touchOrigin[1] = y;
        DropReceiver target = findTargetAt(x, y);
        updateTarget(target);
        handleEdgeScroll(x, y, dx, dy);
    }

    /**
     * Follows the receiver's own redirect, sends exit then enter only when the resolved receiver
     * changes, and hovers on every move; null only exits the previous one.
     */
    protected void updateTarget(DropReceiver target) {
        if (target != null) {
            DropReceiver redirect = target.findDropTarget(dragState);
            if (redirect != null && redirect != target) {
                target = redirect;
            }
            if (currentTarget != target) {
                if (currentTarget != null) {
                    currentTarget.onDragExit(dragState);
                }
                target.onDragEnter(dragState);
            }
            target.onDragHover(dragState);
        } else if (currentTarget != null) {
            currentTarget.onDragExit(dragState);
        }
        currentTarget = target;
    }

    /**
     * With a scroller that can move on some axis, checks the margins of the axes it supports, the
     * axis of the larger step first when both are possible. A newly triggered edge replaces any
     * pending AutoScrollTask with one delayed 0.9 s when dragDistance is under touchSlop, else 0.5
     * s; leaving every margin cancels it, while resting in a latched margin keeps it.
     */
    protected void handleEdgeScroll(float x, float y, float dx, float dy) {
        if (edgeScroller != null) {
            boolean canHorizontal = edgeScroller.canScrollHorizontally();
            boolean canVertical = edgeScroller.canScrollVertically();
            if (canHorizontal || canVertical) {
                // Reset per call so the checks below report whether this point is in a margin.
                edgeHit = false;
                boolean scrollable;
                if (canHorizontal && !canVertical) {
                    scrollable = checkHorizontalEdge(x, y);
                } else if (!canHorizontal && canVertical) {
                    scrollable = checkVerticalEdge(x, y);
                } else {
                    // dx and dy are compared by magnitude, so dx -5, dy 1 checks the horizontal
                    // edge first.
                    if (Math.abs(dx) > Math.abs(dy)) {
                        scrollable = checkHorizontalEdge(x, y);
                        if (!scrollable) {
                            scrollable = checkVerticalEdge(x, y);
                        }
                    } else {
                        scrollable = checkVerticalEdge(x, y);
                        if (!scrollable) {
                            scrollable = checkHorizontalEdge(x, y);
                        }
                    }
                }
                if (scrollable) {
                    int i = dragDistance < touchSlop ? slowScrollDelay : fastScrollDelay;
                    if (scrollTask != null) {
                        unschedule(scrollTask);
                    }
                    scrollTask = new AutoScrollTask();
                    scheduleOnce(scrollTask, i / 1000f);
                } else if (!edgeHit) {
                    cancelEdgeScroll();
                }
            }
        }
    }

    /**
     * Left margin maps to direction 0 and right margin to 1; with leftEdge 60, x = 10 tries
     * direction 0. The latch flips to 1 on first contact even if tryEdgeScroll refuses, so a
     * refused edge is not retried until the latch is reset.
     */
    protected boolean checkHorizontalEdge(float x, float y) {
        if (x < leftEdge) {
            edgeHit = true;
            if (edgeState == 0) {
                edgeState = 1;
                if (edgeScroller.tryEdgeScroll(x, y, 0)) {
                    scrollDirection = 0;
                    return true;
                }
            }
        } else if (x > getWidth() - rightEdge) {
            edgeHit = true;
            if (edgeState == 0) {
                edgeState = 1;
                if (edgeScroller.tryEdgeScroll(x, y, 1)) {
                    scrollDirection = 1;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * y grows upward here: y below bottomEdge is direction 3 (down) and y within topEdge of the
     * height is 2 (up), with the same latch as the horizontal check.
     */
    protected boolean checkVerticalEdge(float x, float y) {
        if (y < bottomEdge) {
            edgeHit = true;
            if (edgeState == 0) {
                edgeState = 1;
                if (edgeScroller.tryEdgeScroll(x, y, 3)) {
                    scrollDirection = 3;
                    return true;
                }
            }
        } else if (y > getHeight() - topEdge) {
            edgeHit = true;
            if (edgeState == 0) {
                edgeState = 1;
                if (edgeScroller.tryEdgeScroll(x, y, 2)) {
                    scrollDirection = 2;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops any pending auto-scroll and, if an edge was latched, releases the latch and tells the
     * scroller to stop.
     */
    protected void cancelEdgeScroll() {
        if (scrollTask != null) {
            unschedule(scrollTask);
            scrollTask = null;
        }
        if (edgeState == 1) {
            edgeState = 0;
            scrollDirection = 1;
            if (edgeScroller != null) {
                edgeScroller.stopScroll();
            }
        }
    }

    // Returns the fling velocity when it is fast enough and points within maxFlingAngle of straight up.
    protected Vector2 computeSnapVector(DropTarget source, float x, float y) {
        // Needs a forced target and a source that allows dragging. Either velocity component must
        // exceed flingMinSpeed, then the angle to up comes from acos of the normalised dot
        // product. With density 1, (100, 500) passes and lies about 11 degrees from up, so it is
        // returned; (500, 100) lies about 79 degrees off and gives null. The returned vector is
        // the shared tempVector.
        if (forcedTarget == null) {
            return null;
        }
        if (!source.canDrag()) {
            return null;
        }
        if (Math.abs(y) > Math.abs(flingMinSpeed) || Math.abs(x) > Math.abs(flingMinSpeed)) {
            tempVector.set(x, y);
            if ((float) Math.acos(tempVector.dot(upVector) / (tempVector.len() * upVector.len())) <= Math.toRadians(maxFlingAngle)) {
                return tempVector;
            }
        }
        return null;
    }

    /**
     * Forced drop: exits a different hovered receiver, then gives the forced target enter, ended
     * and exit as a full pass, and slides it back with the fling vector only if it accepts. The
     * source is told forward is true.
     */
    protected void dropOnTarget(float x, float y, Vector2 snapPos) {
        boolean accepted = false;
        if (currentTarget != null && forcedTarget != currentTarget) {
            currentTarget.onDragExit(dragState);
        }
        forcedTarget.onDragEnter(dragState);
        dragState.ended = true;
        forcedTarget.onDragExit(dragState);
        if (forcedTarget.acceptsDrag(dragState)) {
            forcedTarget.onDragSlideBack(dragState, snapPos);
            accepted = true;
        }
        dragState.source.onDropResult(forcedTarget, dragState, true, accepted);
        // Marks the drop so a later abortDrag sends onDragCancelled to the source.
        dropPending = true;
    }

    /**
     * Free drop on the receiver under the release point; ended is set before onDragExit so the
     * receiver can tell a release from a move-away. With no receiver the source gets null, and
     * with none or a refusal it gets accepted false.
     */
    protected void dropFree(float x, float y) {
        boolean accepted = false;
        DropReceiver target = findTargetAt(x, y);
        if (target != null) {
            dragState.ended = true;
            target.onDragExit(dragState);
            if (target.acceptsDrag(dragState)) {
                target.onDragDrop(dragState);
                accepted = true;
            }
        }
        dragState.source.onDropResult(target, dragState, false, accepted);
        dropPending = false;
    }

    /**
     * Hit tests registered receivers from last added to first, so later ones win where they
     * overlap. Only visible containers count, and each must be a Node; the point goes to world
     * space and into each node's space, then is tested against 0..width by 0..height.
     */
    protected DropReceiver findTargetAt(float x, float y) {
        ArrayList<DropReceiver> list = targets;
        int size = list.size();
        if (size > 0) {
            FloatRect rect = hitRect;
            Vector2 scratch = scratchPoint;
            Vector2 local = touchPoint.set(x, y);
            convertToWorldSpace(local);
            for (int i = size - 1; i >= 0; --i) {
                DropReceiver target = list.get(i);
                if (target.isContainer()) {
                    Node node = (Node) target;
                    if (node.isVisible()) {
                        node.convertToNodeSpace(scratch.set(local));
                        rect.set(0, 0, node.getWidth(), node.getHeight());
                        if (rect.contains(scratch.x, scratch.y)) {
                            return target;
                        }
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Ends the drag state: stops edge scrolling, then either removes the proxy now and notifies
     * listeners and unblocks input, or, while animateReturn is set, schedules DragEndWaiter to do
     * that through abortDrag once the proxy's actions finish.
     */
    protected void completeDrop() {
        if (dragging) {
            dragging = false;
            cancelEdgeScroll();
            boolean removed = false;
            if (dragState.proxyNode != null) {
                boolean animating = dragState.animateReturn;
                if (animating) {
                    schedule(new DragEndWaiter(this));
                } else {
                    removeChild(dragState.proxyNode);
                    if (proxyIsClone) {
                        dragState.proxyNode.dispose();
                    }
                    dragState.proxyNode = null;
                }
                removed = animating;
            }
            if (!removed) {
                for (DragListener l : dragListeners) {
                    l.onDragEnd();
                }
                UIStage.getInstance().setInputBlocked(false);
            }
        }
    }

    /**
     * Final cleanup of a drag whose proxy is still attached; reports cancellation to the source
     * only after a forced-target drop.
     */
    protected void abortDrag() {
        if (dropPending) {
            dragState.source.onDragCancelled();
        }
        removeChild(dragState.proxyNode);
        if (proxyIsClone) {
            dragState.proxyNode.dispose();
        }
        dragState.proxyNode = null;
        for (DragListener l : dragListeners) {
            l.onDragEnd();
        }
        UIStage.getInstance().setInputBlocked(false);
    }


    /**
     * Receives the gestures captured for this layer; only pointer 0 drives a drag.
     */
    public class DragGestureListener extends GestureHandler {
        protected float lastX;
        protected float lastY;

        @Override
        public void onTouchDown(TouchEvent event, float x, float y, int pointer, int button) {
            // A new touch while a drag is running is ignored. The fling velocity is reset, so a
            // release without a fling never snaps.
            if (!dragging && event.getPointer() == 0) {
                active = true;
                lastX = 0;
                lastY = 0;
                touchX = x;
                touchY = y;
                currentTarget = null;
                // A touch that begins inside a margin starts latched, so no auto-scroll fires
                // until the finger leaves every margin and cancelEdgeScroll resets the latch.
                if (x < leftEdge || x > getWidth() - rightEdge || y < bottomEdge || y > getHeight() - topEdge) {
                    edgeState = 1;
                } else {
                    edgeState = 0;
                }
            }
        }

        @Override
        public void onTouchUp(TouchEvent event, float x, float y, int pointer, int button) {
            if (event.getPointer() != 0) {
                return;
            }
            active = false;
            if (!dragging) {
                return;
            }
            // The one-shot callback runs before the drop is resolved.
            if (dropCallback != null) {
                dropCallback.onDropComplete();
                dropCallback = null;
            }
            lastDropTime = TimeUtils.millis();
            // The final move settles the hovered receiver at the release point before the drop is
            // chosen.
            moveDrag(x, y);
            // Cancelled after the final move, which could otherwise have just scheduled one.
            if (scrollTask != null) {
                unschedule(scrollTask);
                scrollTask = null;
            }
            // Fling velocity recorded by onFling decides between a forced and a free drop.
            Vector2 snap = computeSnapVector(dragState.source, lastX, lastY);
            if (snap != null) {
                dropOnTarget(x, y, snap);
            } else {
                dropFree(x, y);
            }
            completeDrop();
        }

        @Override
        public void onTouchDragged(TouchEvent event, float x, float y, int pointer, int button) {
            if (dragging && event.getPointer() == 0) {
                moveDrag(x, y);
            }
        }

        @Override
        public void onFling(TouchEvent event, float x, float y, int direction) {
            if (dragging && event.getPointer() == 0) {
                lastX = x;
                lastY = y;
            }
        }

        @Override
        public void onTouchCancel(TouchEvent event, int screenX, int screenY) {
            if (event.getPointer() != 0) {
                return;
            }
            active = false;
            if (!dragging) {
                return;
            }
            if (dropCallback != null) {
                dropCallback.onDropComplete();
                dropCallback = null;
            }
            if (scrollTask != null) {
                unschedule(scrollTask);
                scrollTask = null;
            }
            finishDrag();
        }

    }

    /**
     * Fires once after the edge delay: scrolls the recorded direction, resets the latch and
     * dragDistance, stops the scroller, then re-checks the last touch point so holding at an edge
     * chains further scrolls, with the slow delay when touchSlop is positive since dragDistance is
     * now 0.
     */
    class AutoScrollTask implements TimerCallback {
        @Override
        public void onTrigger(Object data, float delta) {
            if (edgeScroller != null) {
                if (scrollDirection == 0) {
                    edgeScroller.scrollLeft();
                } else if (scrollDirection == 1) {
                    edgeScroller.scrollRight();
                } else if (scrollDirection == 2) {
                    edgeScroller.scrollUp();
                } else if (scrollDirection == 3) {
                    edgeScroller.scrollDown();
                } else {
                    throw new UiException("Unknown direction");
                }
                edgeState = 0;
                dragDistance = 0;
                edgeScroller.stopScroll();
                if (dragging) {
                    // When both axes scroll, a unit step along the scrolled axis makes
                    // handleEdgeScroll check that axis first; otherwise zero steps suffice, as
                    // only one axis is checked.
                    float dx = 0;
                    float dy = 0;
                    if (edgeScroller.canScrollHorizontally() && edgeScroller.canScrollVertically()) {
                        if (scrollDirection == 0 || scrollDirection == 1) {
                            dx = 1f;
                        } else {
                            dy = 1f;
                        }
                    }
                    handleEdgeScroll(touchOrigin[0], touchOrigin[1], dx, dy);
                }
            }
        }
    }
}
