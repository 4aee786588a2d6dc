/*
 * Swings pages open like a door: each turns up to 120° per unit of offset about an edge picked by
 * the offset's sign, and fades as it turns.
 */
package app.launcher;

public class SwingEffect extends ScrollItem
{
    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);
        final float angle= state.angle;
        final float contribute= Math.abs(angle);
        final Node node= state.node;

        if (vertical)
        {
            final float angledeg= 120.0f * contribute;
            // Positive offsets hinge at anchor 1, others at anchor 0, so the pivot edge flips with
            // the scroll direction.
            if (angle > 0)
            {
                node.setAnchorPointY(1);
            } else
                node.setAnchorPointY(0);

            node.disableTransformVisual3D();
            node.rotateXVisual3D(angledeg);

            // contribute is fed to sin as radians: 0.5 gives sin ≈ 0.479 and opacity ≈ 0.52, while
            // 1 gives about 0.16.
            node.setOpacity((float) (1 - Math.sin(contribute)));
        } else
        {
            final float angledeg= -120.0f * contribute;
            if (angle > 0)
            {
                node.setAnchorPointX(1);
            } else
                node.setAnchorPointX(0);

            node.disableTransformVisual3D();
            node.rotateYVisual3D(angledeg);

            node.setOpacity((float) (1 - Math.sin(contribute)));
        }
    }
}
