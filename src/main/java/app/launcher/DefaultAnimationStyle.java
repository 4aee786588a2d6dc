/*
 * Supplies the default actions for SelectableMenu. The menu-level show and hide actions turn the
 * target to -135 degrees and back to 0 over 0.3 s with ExpoOut easing. The per-item hide action
 * runs ResetAction, waits 0.03 s per index, then fades in, turns 360 degrees and moves to the
 * given point. The per-item show action waits the same stagger, turns -720 degrees, moves to the
 * point after a short delay and fades out as the move ends, followed by a callback. The idle
 * action scales a node threefold, fades it and cleans it up.
 */
package app.launcher;

public class DefaultAnimationStyle extends AnimationStyle
{
    @Override
    public Action createShowAnimation(SelectableMenu menu, int index, float duration, float fx, float fy)
    {
        Action action = null;

        {
            // Two full turns backwards over the whole duration, eased with PowerIn so the turn
            // speeds up toward its end.
            Action rotateAction = RotateByAction.by(duration, -720f);
            Action easeAction = InterpolatedTween.create(rotateAction, new PowerIn(1.2f));

            // The move waits 0.25 s, or a third of the duration when the duration is 0.25 s or
            // less; a 0.2 s duration gives about 0.067 s.
            float delayDS = 0.25f;
            if (duration <= delayDS)
            {
                delayDS = duration / 3.0f;
            }

            // The move lasts whatever the duration leaves but at least 0.4 s: 1.0 s gives 0.75 s,
            // while 0.5 s leaves 0.25, so 0.4 is kept and the move ends at 0.65 s, later than the
            // rotation.
            float delayDM = 0.4f;
            if (duration - delayDS > delayDM)
            {
                delayDM = duration - delayDS;
            }
            Action moveAction = MoveToAction.to(delayDM, fx, fy);
            Action easeActionMove = InterpolatedTween.create(moveAction, new BackInCustom(3f));
            Action delayAction = DelayAction.forDuration(delayDS);
            Action seqAction = Sequence.create(delayAction, easeActionMove);

            // Fade out right before the move ends
            float delayDF = 0.01f;
            if (duration < delayDF)
            {
                delayDF = duration / 10.0f;
            }
            Action fadeAction = FadeOutAction.forDuration(delayDF);
            // The fade starts delayDF before the move's end at delayDS + delayDM; for a 1.0 s
            // duration that is 0.25 + 0.75 - 0.01 = 0.99 s.
            float delayDFR = delayDS + delayDM - delayDF;
            Action delayFadeAction = Sequence.create(DelayAction.forDuration(delayDFR), fadeAction);

            Action groupAction = SequenceAction.sequence(delayFadeAction,
                                                           easeAction,
                                                           seqAction);

            float delayDM2 = 0.03f;
            // Items start 0.03 s apart by index, so index 4 waits 0.12 s; Callback.create() is
            // placed after the group.
            Action delayMOGAction = Sequence.create(DelayAction.forDuration(delayDM2 * index), groupAction, Callback.create());
            action = delayMOGAction;
        }

        return action;
    }

    @Override
    public Action createHideAnimation(SelectableMenu menu, int index, float duration, float fx, float fy)
    {
        Action action = null;

        {
            // The fade-in takes 0.06 s, or a quarter of the duration when the duration is shorter
            // than that.
            float delayDF = 0.06f;
            if (duration < delayDF)
            {
                delayDF = duration / 4.0f;
            }
            Action fadeAction = FadeInAction.forDuration(delayDF);
            Action moveAction = MoveToAction.to(duration, fx, fy);
            Action easeActionMove = InterpolatedTween.create(moveAction, new BackOutCustom(3f));

            float delayDR = 0.1f;
            // The rotation waits 0.1 s, or a third of the duration at 0.15 s or less, and turns
            // for the rest, so wait plus turn equal the duration: 0.5 s gives a 0.1 s wait and a
            // 0.4 s turn.
            if (duration <= 0.15f)
            {
                delayDR = duration / 3.0f;
            }

            Action rotateAction = RotateByAction.by(duration - delayDR, 360f);
            Action easeActionRotate = InterpolatedTween.create(rotateAction, new ExpoOut());
            Action easeActionRotateDelayed = Sequence.create(DelayAction.forDuration(delayDR), easeActionRotate);

            float delayDM = 0.03f;
            Action delayGOActionMove = DelayAction.forDuration(delayDM * index);

            Action groupAction = SequenceAction.sequence(fadeAction,
                                                           easeActionRotateDelayed,
                                                           easeActionMove);

            Action resetAction = ResetAction.create();
            // ResetAction runs before the 0.03 s-per-index stagger, which comes before the fade,
            // turn and move.
            action = Sequence.create(resetAction, delayGOActionMove, groupAction);
        }

        return action;
    }

    @Override
    public Action createShowAnimation(SelectableMenu menu)
    {
        Action action = null;

        {
            ExpoOut easeRotate = new ExpoOut();
            Action rotateAction = RotateToAction.to(0.3f, -135.0f);
            Action easeActionRotate = InterpolatedTween.create(rotateAction, easeRotate);
            action = easeActionRotate;
        }

        return action;
    }

    @Override
    public Action createHideAnimation(SelectableMenu menu)
    {
        Action action = null;

        {
            ExpoOut easeRotate = new ExpoOut();
            Action rotateAction = RotateToAction.to(0.3f, 0f);
            Action easeActionRotate = InterpolatedTween.create(rotateAction, easeRotate);
            action = easeActionRotate;
        }

        return action;
    }
    @Override
    public Action createIdleAnimation(SelectableMenu menu)
    {
        {
            Action action = null;

            // Scales the node to 3 over 0.4 s, combined with a 0.15 s fade-out preceded by a 0.25
            // s delay; CleanupAction.create(true, true) follows both.
            float spreadDuration = 0.4f;
            float chaseDuration = 0.25f;

            {
                Action scaleAction = null;

                {
                    Action scaleTo = ScaleTo.create(spreadDuration, 3.0f);
                    scaleAction = scaleTo;
                }
                Action fadeAction = null;

                {
                    Action delay = DelayAction.forDuration(chaseDuration);
                    Action fadeTo = FadeOutAction.forDuration(0.15f);
                    fadeAction = Sequence.create(delay, fadeTo);
                }

                Action actionPing = SequenceAction.sequence(scaleAction, fadeAction);
                {
                    Action action1 = actionPing;
                    Action finishAction = CleanupAction.create(true, true);
                    Action action2 = finishAction;

                    action = Sequence.create(action1, action2);
                }
            }

            return action;
        }
    }

}
