/*
 * Abstract source of the actions SelectableMenu runs: menu-level show and hide actions for its
 * target, per-item show and hide actions built from an item index, duration and destination point,
 * and an idle action.
 */
package app.launcher;

public abstract class AnimationStyle
{
    public abstract Action createShowAnimation(SelectableMenu menu);

    public abstract Action createShowAnimation(SelectableMenu menu, int index, float duration, float fx, float fy);

    public abstract Action createHideAnimation(SelectableMenu menu);

    public abstract Action createHideAnimation(SelectableMenu menu, int index, float duration, float fx, float fy);

    public abstract Action createIdleAnimation(SelectableMenu menu);
}
