/*
 * Folds pages like panels of a screen: each turns 90° per unit of offset about a line half a page
 * away along Z, sinks further mid-turn, fades with the size of the offset and reports back-face
 * culling.
 */
package app.launcher;

public final class FoldEffect extends ScrollItem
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
        final boolean vertical= this.vertical;
        final float angle= state.angle;
        final float size= vertical ? startY : startX;
        final Node node= state.node;
        final float angledeg= 90.0f * angle;
        final float z= size * 0.5f;

        // Extra depth peaks mid-fold: offset 0.5 gives 45°, sin(π/2) = 1, so newz =
        // 0.414214·size/2.
        final float newz= (float) (0.414214f * size / 2 * Math.sin(Math.abs(angledeg) / 90 * Math.PI));

        final float originx= node.getWidth() * 0.5f - node.getOriginX();
        final float originy= node.getHeight() * 0.5f - node.getOriginY();

        node.setToTranslationVisual3D(originx, originy, -z - newz);
        if (vertical)
        {
            node.rotateXVisual3D(angledeg);
        } else
        {
            node.rotateYVisual3D(angledeg);
        }
        node.translateVisual3D(-originx, -originy, z);
        // Opacity falls linearly: offset 0.25 draws at 0.75 and ±1 is fully transparent.
        node.setOpacity(1 - Math.abs(angle));
    }
}
