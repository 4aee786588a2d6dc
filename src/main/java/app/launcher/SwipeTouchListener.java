/*
 * Turns a vertical drag on the panel into a flip. Touch down arms tracking; dragging past unitSize
 * fixes the flip direction and feeds progress to applyFlipTween; release either swings or settles
 * the flip. swipeLocked marks an armed touch, gestureLocked a committed direction, and animating a
 * drag that reached full progress, and all three are cleared on touch up and cancel. Positions go
 * to panel.camera, whose Y velocity decides the release.
 */
package app.launcher;

class SwipeTouchListener extends GestureHandler {
    final WeatherWidget panel;

    SwipeTouchListener(WeatherWidget panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onTouchDown(TouchEvent event, float x, float y, int i, int j) {
        // Running actions stop even when the touch is then ignored.
        panel.stopAllActions();
        if (panel.swipeLocked) {
            return;
        }
        // No flip starts while panelState is 1.
        if (panel.panelState == 1) {
            return;
        }
        panel.swipeLocked = true;
        // On the home screen, its vertical swipe leaves this touch to the flip.
        if (UIStage.getInstance().getCurrentScene() instanceof HomeScene)
            ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().layoutPending = true;
        float eventX = event.getX();
        float eventY = event.getY();
        panel.camera.start(eventX, eventY, AppContext.input.getCurrentEventTime());
        // tweenDelta keeps the last X and anchorOffsetX the last Y, while cardSpacing and tweenEnd
        // accumulate the drag starting from zero.
        panel.tweenDelta = eventX;
        panel.anchorOffsetX = eventY;
        panel.tweenEnd = 0.0F;
        panel.cardSpacing = 0.0F;
    }

    @Override
    public void onTouchDragged(TouchEvent event, float x, float y, int i, int j) {
        if (!panel.swipeLocked)
            return;
        float eventX = event.getX();
        float eventY = event.getY();
        panel.camera.move(eventX, eventY, AppContext.input.getCurrentEventTime());

        float original_y_offset = panel.anchorOffsetX;
        float dragDY = eventY - original_y_offset;
        float original_x_offset = panel.tweenDelta;
        float dragDX = eventX - original_x_offset;

        panel.cardSpacing += dragDX;
        panel.tweenEnd += dragDY;

        // Until the summed vertical drag exceeds unitSize, only the last point is updated and
        // nothing flips. After that, the sign of the drag fixes flipDirection for the rest of the
        // touch, and other touch handlers lose focus.
        if (!panel.gestureLocked) {
            float dragY = panel.tweenEnd;
            float absDragY = Math.abs(dragY);
            if (absDragY > panel.unitSize) {
                panel.gestureLocked = true;
            }
            if (!panel.gestureLocked) {
                panel.tweenDelta = eventX;
                panel.anchorOffsetX = eventY;
                return;
            }
            if (dragY > 0.0F) {
                panel.flipDirection = 1;
            } else {
                panel.flipDirection = -1;
            }
            panel.cancelTouchFocusExcept(this);
        }

        // Dragging back past the start point is clamped at zero, so progress never goes negative.
        if (panel.flipDirection == 1 && panel.tweenEnd < 0.0F) {
            panel.tweenEnd = 0.0F;
        } else if (panel.flipDirection == -1 && panel.tweenEnd > 0.0F) {
            panel.tweenEnd = 0.0F;
        }

        // Flip progress is the vertical drag relative to 1.75 panel heights
        float height = panel.getHeight() * 1.75F;
        // With a panel height of 200, a full flip needs 350: a 175 drag in flipDirection gives
        // 0.5, and 350 or more pins progress at 1 and sets animating.
        float progress = panel.tweenEnd * panel.flipDirection / height;
        if (progress >= 1.0F) {
            panel.animating = true;
            panel.tweenScale = 1.0F;
            panel.applyFlipTween(1.0F);
        } else {
            panel.tweenScale = progress;
            panel.applyFlipTween(progress);
        }

        panel.tweenDelta = eventX;
        panel.anchorOffsetX = eventY;
    }

    @Override
    public void onTouchUp(TouchEvent event, float x, float y, int i, int j) {
        if (!panel.swipeLocked)
            return;
        if (panel.gestureLocked) {
            if (!panel.animating) {
                float eventX = event.getX();
                float eventY = event.getY();
                panel.camera.move(eventX, eventY, AppContext.input.getCurrentEventTime());
                panel.tweenStart = panel.camera.getYVelocity();

                // Swing only when the drag speed in the flip direction exceeds tiltAmount.
                // Otherwise settle from the last progress.
                float tiltedOffset = panel.tweenStart * (float) panel.flipDirection;
                boolean shouldSwing;
                if (tiltedOffset > panel.tiltAmount) {
                    shouldSwing = true;
                } else {
                    shouldSwing = false;
                }

                if (shouldSwing) {
                    panel.swingFlip(panel.tweenScale);
                } else {
                    panel.settleFlip(panel.tweenScale);
                }
            } else {
                // A drag that reached full progress always settles, with tweenScale at 1.
                panel.settleFlip(panel.tweenScale);
            }
        }
        // The flags reset on every release, whether or not a flip was committed.
        panel.gestureLocked = false;
        panel.swipeLocked = false;
        panel.animating = false;
    }

    @Override
    public void onTouchCancel(TouchEvent event, int i, int j) {
        if (!panel.swipeLocked)
            return;
        // Cancel skips swing and settle and hands the panel to flipAnimation.
        panel.flipAnimation();
        panel.swipeLocked = false;
        panel.gestureLocked = false;
        panel.animating = false;
    }
}
