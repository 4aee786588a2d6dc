/*
 * Rotates each scrolled page in the screen plane about a pivot set far beside it, so pages fan
 * around a distant corner by 45 degrees per unit of scroll offset, in opposite directions for
 * vertical and horizontal scrolling.
 */
package app.launcher;

public class CornerRotateEffect extends ScrollItem
{
    private float angle= 45, halfAngle= angle / 2, halfAngleRadians, tanHalfAngle;

    public CornerRotateEffect()
    {
        halfAngle= angle / 2;
        halfAngleRadians= (float) Math.toRadians(halfAngle);
        tanHalfAngle= (float) Math.tan(halfAngleRadians);
    }

    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);

        final Node node= state.node;
        // Saves the caller's anchor setting so it can be restored once the pivot is placed.
        final boolean force= node.isIgnoreAnchorPointForPosition();
        node.ignoreAnchorPointForPosition(true);

        // Pivot distance is half the page size over tan(22.5°): with startY 800, 400 / 0.414 ≈ 966
        // units beside the page.
        final float dx= (vertical ? startY : startX) / 2 / tanHalfAngle;
        if (vertical)
        {
            node.setOrigin(startX + dx, startY / 2);
            node.disableTransformVisual3D();
            node.rotateZVisual3D(-angle * state.angle);
        } else
        {
            node.setOrigin(startX / 2, startY + dx);
            node.disableTransformVisual3D();
            node.rotateZVisual3D(angle * state.angle);
        }

        node.ignoreAnchorPointForPosition(force);
    }
}
