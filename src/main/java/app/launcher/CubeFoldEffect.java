/*
 * Turns each page like a cube face: it spins the page about its centre by 180 degrees per unit of
 * offset and pushes it back as it turns.
 */
package app.launcher;

public final class CubeFoldEffect extends ScrollItem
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
        final float angle= state.angle;
        final float size= vertical ? startY : startX;
        final float angledeg= 180.0f * angle;
        // Depth peaks at a quarter turn: angle 0.5 gives 90°, sin(π/2) = 1, so with size 720 newz
        // ≈ 0.414214 × 360 ≈ 149; at 0° or 180° it is 0.
        final float newz= (float) (0.414214f * size / 2 * Math.sin(Math.abs(angledeg) / 180 * Math.PI));
        final Node node= state.node;
        // Translate to the centre, rotate, then translate back, so the turn pivots on the node's
        // centre rather than its origin.
        final float originx= node.getWidth() * 0.5f - node.getOriginX();
        final float originy= node.getHeight() * 0.5f - node.getOriginY();

        node.setToTranslationVisual3D(originx, originy, -newz);
        if (vertical)
        {
            node.rotateXVisual3D(angledeg);
        } else
        {
            node.rotateYVisual3D(angledeg);
        }
        node.translateVisual3D(-originx, -originy, 0);
    }
}
