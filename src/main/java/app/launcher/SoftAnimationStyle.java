/*
 * Variant of DefaultAnimationStyle with elastic easing. The target turns to -135 degrees and back
 * to 0 over 0.8 s, and the per-item hide action fades each item in and moves it to its point
 * without turning, staggered 0.1 s per index. The per-item show action and the idle action are
 * inherited.
 */
package app.launcher;

public class SoftAnimationStyle extends DefaultAnimationStyle
{
    @Override
    public Action createHideAnimation(SelectableMenu menu, int index, float duration, float fx, float fy)
    {
        Action action = null;

        {
            // The fade-in lasts 0.06 s, or a quarter of the duration when the duration is shorter.
            float delayDF = 0.06f;
            if (duration < delayDF)
            {
                delayDF = duration / 4.0f;
            }
            Action fadeAction = FadeInAction.forDuration(delayDF);
            Action moveAction = MoveToAction.to(duration, fx, fy);
            Action easeActionMove = ElasticEaseOut.create(moveAction, 0.4f);

            Action groupAction = SequenceAction.sequence(fadeAction,
                                                           easeActionMove);

            Action resetAction = ResetAction.create();
            // The stagger is 0.1 s per index, so index 3 starts 0.3 s after ResetAction.
            Action delayOff = DelayAction.forDuration(0.1f * index);
            action = Sequence.create(resetAction, delayOff, groupAction);
        }

        return action;
    }

    @Override
    public Action createShowAnimation(SelectableMenu menu)
    {
        Action action = null;

        {
            action = ElasticEaseOut.create(RotateToAction.to(0.8f, -135f), 0.4f);
        }

        return action;
    }

    @Override
    public Action createHideAnimation(SelectableMenu menu)
    {
        Action action = null;

        {
            action = ElasticEaseOut.create(RotateToAction.to(0.8f, 0f), 0.4f);
        }

        return action;
    }

}
