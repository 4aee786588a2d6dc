/*
 * Touch layer that toggles a menu of MenuItem2 children around a target layer. A touch on the
 * target, or a call to startSelectAnimation, opens the menu when it is closed and closes it when
 * open, running the AnimationStyle's menu-level action on the target and a per-item action on each
 * item. The transitioning flag lets only one toggle start until it is set back to false, and
 * endCallback is attached to whichever of those actions lasts longest. Other touches either add a
 * touch-disabled clone running the idle action, when cloneOnSelect is set, or report the item's
 * index to the listener.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import com.badlogic.gdx.math.Vector2;

public class SelectableMenu extends TouchLayer implements EventDispatcher
{
    private TouchLayer target;
    private List<MenuItem2> items;

    private AnimationStyle animationStyle;
    private MenuOverlay overlay;

    private SelectionListener listener;

    private float duration;
    private boolean selected;
    private AtomicBoolean transitioning;

    private boolean cloneOnSelect;
    private Selectable selectable;
    private Vector2 coordinateConverter;
    private FloatRect hitRect;

    private Action.EmptyActionListener endCallback;
    protected Action.EmptyActionListener startCallback;

    @Override
    public void dispose()
    {
        super.dispose();

        this.target = null;
        this.listener = null;
        this.selectable = null;
        if (this.items != null)
        {
            this.items.clear();
            this.items = null;
        }
        this.transitioning = null;
        this.overlay = null;
        this.animationStyle = null;
        this.coordinateConverter = null;
        this.hitRect = null;
    }

    @Override
    public TouchLayer hit(float x, float y, boolean specialOnly)
    {
        // While open, only touch-enabled child layers are hit, topmost first
        if (this.selected)
        {
            // While the menu is open, hitRect and coordinateConverter serve as reused scratch
            // objects, so both must be set before it opens; dispose sets them to null.
            FloatRect r = this.hitRect;
            Vector2 p = coordinateConverter.set(x, y);

            ArrayList<Node> children = getChildren();
            for (int i = getChildrenCount() - 1; i >= 0; --i)
            {
                Node child = children.get(i);

                if (TouchLayer.class.isInstance(child) == false
                    || child.isRunning() == false
                    || child.isVisible() == false)
                {
                    continue;
                }

                TouchLayer layer = (TouchLayer) child;
                if (layer.isTouchEnabled())
                {
                    // The point is tested unchanged against each child's box relative to this
                    // layer, so x and y are treated as this layer's coordinates.
                    child.getBoundingBoxRelativeToParent(r);
                    if (r.contains(p.x, p.y))
                    {
                        return layer;
                    }
                }
            }
            // A point that hits no child returns null without falling back to super.hit.
            return null;
        }
        return super.hit(x, y, specialOnly);
    }

    @Override
    public void dispatch(TouchLayer subject, TouchEvent event)
    {
        if (subject == this.target)
        {
            // compareAndSet ignores the touch while a toggle is already under way.
            if (this.transitioning.compareAndSet(false, true))
            {
                if (this.selected == false)
                {
                    this.animateSelect();
                } else
                {
                    this.animateDeselect();
                }
            }

        } else if (this.cloneOnSelect)
        {
            // The idle action is cast to TimedTween and the clone to TouchLayer, so
            // createIdleAnimation and subject.clone() must return those types; startCallback
            // listens on the idle action.
            TimedTween action = (TimedTween) this.animationStyle.createIdleAnimation(this);
            action.addListener(this.startCallback);
            TouchLayer tracer = (TouchLayer) subject.clone();
            tracer.disableTouch();
            this.addChild(tracer);
            tracer.runAction(action);
        } else if (this.listener != null)
        {
            // Any other subject is cast to MenuItem2, so only items may dispatch here on this
            // path.
            MenuItem2 pressedItem = (MenuItem2) subject;
            int index = pressedItem.getIndex();
            this.listener.onItemSelected(this, index);
        }
    }

    /**
     * Same gated toggle as a touch on the target, for code that opens or closes the menu directly.
     */
    public void startSelectAnimation()
    {
        if (this.transitioning.compareAndSet(false, true))
        {
            if (this.selected == false)
            {
                this.animateSelect();
            } else
            {
                this.animateDeselect();
            }
        }
    }

    protected void animateSelect()
    {
        if (this.selected == false)
        {
            // Opening pairs the menu-level show action on the target with the per-item hide
            // action, which moves each item to its own target point.
            TimedTween bigAction = (TimedTween) this.animationStyle.createShowAnimation(this);
            this.target.runAction(bigAction);

            for (MenuItem2 child : this.items)
            {
                // Running actions on an item are stopped first, so the new action starts from the
                // item's current state.
                if (child.getNumberOfRunningActions() > 0)
                {
                    child.stopAllActions();
                }

                TimedTween smallAction = (TimedTween) this.animationStyle.createHideAnimation(this, child.getIndex(), this.duration, child.getTargetX(), child.getTargetY());
                child.runAction(smallAction);

                // Keeps the longest action, and on equal durations the earlier one stays; with no
                // items, the target's action receives endCallback.
                if (bigAction.getDuration() < smallAction.getDuration())
                {
                    bigAction = smallAction;
                }
            }

            // The longest running action reports the end of the transition
            bigAction.addListener(this.endCallback);
            // selected flips as soon as the actions start, not when they end, so hit treats the
            // menu as open throughout the opening animation.
            this.selected = !this.selected;
        }
    }

    protected void animateDeselect()
    {
        if (this.selected)
        {
            TimedTween bigAction = (TimedTween) this.animationStyle.createHideAnimation(this);
            this.target.runAction(bigAction);

            for (MenuItem2 child : this.items)
            {
                if (child.getNumberOfRunningActions() > 0)
                {
                    child.stopAllActions();
                }

                // Closing sends every item back to the target's current x and y with the per-item
                // show action.
                TimedTween smallAction = (TimedTween) this.animationStyle.createShowAnimation(this, child.getIndex(), this.duration, this.target.getX(), this.target.getY());
                child.runAction(smallAction);

                if (bigAction.getDuration() < smallAction.getDuration())
                {
                    bigAction = smallAction;
                }
            }

            bigAction.addListener(this.endCallback);
            this.selected = !this.selected;
        }

    }
}
