/*
 * Timed tween that turns a node about the point half its height above its origin toward a target
 * angle. It keeps the current angle in the node's IntFloatPair user data, so the next rotation on
 * that node starts from where the last one stopped.
 */
package app.launcher;

public final class WheelRotateAction extends TimedTween
{
    private float startAngle;
    private float targetAngle;
    private float angleDelta;

    @Override
    public void startWithTarget(Node target)
    {
        super.startWithTarget(target);

        IntFloatPair p = target.getUserData();
        if (p == null)
        {
            this.startAngle = 0;
        } else
        {
            this.startAngle = p.floatValue;
        }

        // Reduces the stored angle into (-360, 360) while keeping its sign, so 450 becomes 90 and
        // -400 becomes -40.
        if (this.startAngle > 0)
            this.startAngle %= 360;
        else
            this.startAngle %= -360;

        // Rotate along the shorter way to the target angle
        this.angleDelta = this.targetAngle - this.startAngle;
        // Start 350 with target 10 gives a raw delta of -340, corrected to +20; start -170 with
        // target 170 gives 340, corrected to -20.
        if (angleDelta > 180)
            angleDelta -= 360;
        if (angleDelta < -180)
            angleDelta += 360;
    }

    @Override
    public void update(float t)
    {
        if (this.target != null)
        {
            float t_angle = this.angleDelta * t;
            float angle = this.startAngle + t_angle;
            // Translating up by half the height, rotating and translating back pivots the node
            // about (0, half height) rather than its origin; the angle is negated before rotating.
            float offset = this.target.getHeight()*0.5f;
            this.target.setToTranslationVisual3D(0, offset, 0);
            this.target.rotateZVisual3D(-angle);
            this.target.translateVisual3D(0, -offset, 0);
            // The angle is saved on every update, so a later rotation on the same node starts from
            // here even if this one is stopped midway.
            IntFloatPair p = this.target.getUserData();
            if (p == null)
            {
                p = new IntFloatPair();
                this.target.setUserData(p);
            }
            p.floatValue = angle;
        }
        super.update(t);
    }

    @Override
    public void stop()
    {
        this.target.disableTransformVisual3D();
        super.stop();
    }

    @Override
    public Action copy()
    {
        // The copy keeps the duration and target angle; its start angle is read from the node when
        // the copy starts.
        return WheelRotateAction.create(this.duration, this.targetAngle);
    }

    public static WheelRotateAction create(float duration, float targetAngle)
    {
        WheelRotateAction ret = create(WheelRotateAction.class);
        ret.setTargetAngle(duration, targetAngle);
        return ret;
    }

    /**
     * The target angle is stored only when super.setDuration accepts the duration; otherwise it
     * keeps its previous value and false is returned.
     */
    private boolean setTargetAngle(float duration, float targetAngle)
    {
        if (super.setDuration(duration))
        {
            this.targetAngle = targetAngle;
            return true;
        } else
        {
            return false;
        }
    }
}
