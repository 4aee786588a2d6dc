/*
 * Folds pages about a hinge line set back behind each page, pushing the page deeper as it turns.
 */
package app.launcher;

public final class FoldAngleEffect extends ScrollItem
{
    /**
     * Selects the fold mode: 90 uses 90° per unit of offset with the pivot half a page back; any
     * other value uses 60° with the pivot 0.866025 of a page back.
     */
    private float foldAngle= 90;

    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);
        final float size= vertical ? startY : startX;
        final Node node= state.node;
        float angledeg, newz, z;
        if (foldAngle == 90)
        {
            angledeg= 90.0f * state.angle;
            // Offset 0.5 gives 45°, sin(π/2) = 1, so newz is 0.414214·size/2; at offset 0 or ±1 it
            // falls to 0.
            newz= (float) (0.414214f * size / 2 * Math.sin(Math.abs(angledeg) / 90 * Math.PI));
            z= size / 2;
        } else
        {
            angledeg= 60.0f * state.angle;
            newz= (float) (0.133975f * size * Math.sin(Math.abs(angledeg) / 60 * Math.PI));
            z= (float) (0.866025f * size);
        }
        final float originx= node.getWidth() * 0.5f - node.getOriginX();
        final float originy= node.getHeight() * 0.5f - node.getOriginY();

        // Moves to the centre and pivot depth, rotates, then moves back by -z, so the turn is
        // about a line z from the centre.
        node.setToTranslationVisual3D(originx, originy, z - newz);
        if (vertical)
        {
            node.rotateXVisual3D(-angledeg);
        } else
        {
            node.rotateYVisual3D(-angledeg);
        }
        node.translateVisual3D(-originx, -originy, -z);
    }
}
