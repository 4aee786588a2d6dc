/*
 * Swings pages on a hinge half a page away along Z, turning 90° per unit of offset, and reports
 * back-face culling.
 */
package app.launcher;

public final class HingeEffect extends ScrollItem
{
    @Override
    public CullingType getCullingType()
    {
        return CullingType.CULLING_TYPE_BACK;
    }

    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);
        final float angledeg= 90.0f * state.angle;
        final float z= vertical ? startY * 0.5f : startX * 0.5f;
        final Node node= state.node;

        final float originx= node.getWidth() * 0.5f - node.getOriginX();
        final float originy= node.getHeight() * 0.5f - node.getOriginY();

        // Offset 0.5 with startX 720: the pivot sits 360 away and a horizontal page turns 45°
        // about Y.
        node.setToTranslationVisual3D(originx, originy, -z);
        if (vertical)
        {
            node.rotateXVisual3D(angledeg);
        } else
        {
            node.rotateYVisual3D(angledeg);
        }
        node.translateVisual3D(-originx, -originy, z);
    }
}
