package app.launcher;

import com.badlogic.gdx.utils.TimeUtils;

public class TapGestureListener extends EventRouter implements EventDispatcher {

    /**
     * The listener to be invoked when gesture is detected
     */
    private final EventDispatcher listener;

    /**
     * Id of the current down pointer if we are in a touch sequence. -1 if we are not in any touch
     * sequence.
     */
    private int pointerId = -1;

    /**
     * Button reported by the accepted down event.
     */
    private int pointerIndex = -1;

    /**
     * -1 accepts any button; otherwise both down and up must report this button.
     */
    private int requiredPointer = -1;

    /**
     * time within which two consecutive tapes must occur, else it is considered the first tap
     */
    private long multiTapTimeout = 400L;

    /**
     * Maximum distance from the initial tap for a touch to still count as a tap
     */
    private float slop = 14.0f;

    /**
     * Local x of the initial tap
     */
    private float downX = -1;

    /**
     * Local y of the initial tap
     */
    private float downY = -1;

    /**
     * true if the listener is being hovered over, false otherwise
     */
    private boolean hovering;

    private long lastTapTime;

    private int tapCount;

    private boolean active;

    private boolean cancelled;

    public TapGestureListener() {
        this.listener = this;
    }

    public TapGestureListener(final EventDispatcher listener) {
        // With no listener, taps go to this instance, whose dispatch does nothing unless
        // overridden.
        this.listener = listener != null ? listener : this;
    }

    @Override
    public boolean onTouchDown2(final TouchLayer source, final TouchEvent event) {
        // Only one touch sequence is tracked at a time, and only pointer 0 can start it.
        if (active) {
            return false;
        }
        final int pointer = event.getPointer();
        final int pointerIndex = event.getButton();
        if (pointer != 0) {
            return false;
        }
        if (pointer == 0 && requiredPointer != -1 && pointerIndex != requiredPointer) {
            return false;
        }
        active = true;
        pointerId = pointer;
        this.pointerIndex = pointerIndex;
        downX = event.getLocalX();
        downY = event.getLocalY();
        return true;
    }

    @Override
    public void onTouchDragged2(final TouchLayer source, final TouchEvent event) {
        final int pointer = event.getPointer();
        if (event.getPointer() != pointerId || cancelled) {
            return;
        }

        // Dragging out of the slop ends the tap: the down position is reset, so the later up
        // cannot select.
        active = isHitWithinSlop(source, event.getLocalX(), event.getLocalY());
        // With a required button, the tap also ends once AppContext no longer reports that pointer
        // active.
        if (active && pointer == 0 && requiredPointer != -1
                && !AppContext.input.isTouched(requiredPointer)) {
            active = false;
        }
        if (!active) {
            reset();
        }
    }

    @Override
    public void onTouchUp2(final TouchLayer source, final TouchEvent event) {
        final int pointer = event.getPointer();
        if (pointer != pointerId) {
            return;
        }

        if (!cancelled) {
            boolean selected = isHitWithinSlop(source, event.getLocalX(), event.getLocalY());
            if (selected && pointer == 0 && requiredPointer != -1) {
                selected = (event.getButton() == requiredPointer);
            }
            if (selected) {

                final long now = TimeUtils.millis();
                // The count restarts when the gap since the last tap exceeds multiTapTimeout,
                // which must share TimeUtils.millis()'s unit.
                if (now - lastTapTime > multiTapTimeout) {
                    tapCount = 0;
                }
                tapCount++;
                lastTapTime = now;
                // Every qualifying tap dispatches, including each tap of a multi-tap.
                listener.dispatch(source, event);
            }
        }
        // The sequence state is cleared whether or not a tap was dispatched.
        active = false;
        pointerId = -1;
        pointerIndex = -1;
        cancelled = false;
    }

    @Override
    public void onTouchCancel(final TouchLayer source, final TouchEvent event) {
        if (event.getPointer() != pointerId) {
            return;
        }
        active = false;
        pointerId = -1;
        cancelled = false;
    }

    @Override
    public void onEnter(final TouchLayer source, final TouchEvent event) {
        // Only events with pointer -1 change the hover flag.
        if (event.getPointer() != -1 || cancelled) {
            return;
        }
        hovering = true;
    }

    @Override
    public void onExit(final TouchLayer source, final TouchEvent event) {
        if (event.getPointer() != -1 || cancelled) {
            return;
        }
        hovering = false;
    }

    @Override
    public void dispatch(final TouchLayer source, final TouchEvent event) {
    }

    public boolean isHitWithinSlop(final TouchLayer layer, final float localX,
            final float localY) {
        final TouchLayer hit = layer.hit(localX, localY, true);
        if (hit != null && hit.isDescendantOf(layer)) {
            return isWithinSlop(localX, localY);
        }
        return isWithinSlop(localX, localY);
    }

    public boolean isWithinSlop(final float localX, final float localY) {
        // Both values at -1 mean there is no down position, which never counts as within slop.
        if (downX == -1 && downY == -1) {
            return false;
        }
        // The bound is strict: a move of exactly 14 on either axis is outside.
        return Math.abs(localX - downX) < slop && Math.abs(localY - downY) < slop;
    }

    public void reset() {
        downX = -1;
        downY = -1;
    }

}
