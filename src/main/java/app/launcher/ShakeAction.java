package app.launcher;

import com.badlogic.gdx.math.MathUtils;

/**
 * Shakes a node: every update moves it to a random offset of up to the given strength around its
 * start position, and the end puts it back there.
 */
public class ShakeAction extends TimedTween {
    protected float strength;
    protected float startX;
    protected float startY;

    public static ShakeAction create(float duration, float strength) {
        ShakeAction action = Action.create(ShakeAction.class);
        action.init(duration, strength);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        startX = nodeTarget.getX();
        startY = nodeTarget.getY();
    }

    @Override
    public void update(float percent) {
        if (target != null) {
            if (percent < 1) {
                target.setPosition(startX + MathUtils.random(-strength, strength), startY + MathUtils.random(-strength, strength));
            } else {
                target.setPosition(startX, startY);
            }
        }
        super.update(percent);
    }

    protected boolean init(float duration, float strength) {
        if (super.setDuration(duration)) {
            this.strength = strength;
            return true;
        }
        return false;
    }
}
