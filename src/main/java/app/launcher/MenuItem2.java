/*
 * Menu entry layer that carries its index and the x and y point it moves to; SelectableMenu passes
 * these to the per-item animations.
 */
package app.launcher;

public class MenuItem2 extends TouchLayer
{
    private int index;
    private float targetX;
    private float targetY;

    protected MenuItem2()
    {
    }

    public int getIndex()
    {
        return index;
    }

    public float getTargetX()
    {
        return targetX;
    }

    public float getTargetY()
    {
        return targetY;
    }

    /**
     * Fills the holder's existing instance when one is given, otherwise a new MenuItem2; after the
     * base state is copied, index and target point are copied too.
     */
    @Override
    public Object copyWithZone(ValueHolder holder)
    {
        MenuItem2 ret = null;
        if (holder == null || holder.value == null)
        {
            ret = new MenuItem2();
            holder = new ValueHolder(ret);
        } else
        {
            ret = (MenuItem2) holder.value;
        }
        super.copyWithZone(holder);
        ret.index = this.index;
        ret.targetX = this.targetX;
        ret.targetY = this.targetY;
        return ret;
    }
}
