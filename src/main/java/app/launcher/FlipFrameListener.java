/*
 * Poses the front and back faces of the owning card on each update of a flip action; start and
 * stop do nothing.
 */
package app.launcher;

class FlipFrameListener implements Action.ActionListener
{
    final CrystalFlipCard owner;

    FlipFrameListener(final CrystalFlipCard card)
    {
        owner= card;
    }

    @Override
    public void onStart(final Action action)
    {
    }

    @Override
    public void onUpdate(final Action action, final float percent)
    {
        // A frame is skipped whenever either face or its node is missing.
        if (owner.frontInfo == null || owner.frontInfo.node == null)
        {
            return;
        }
        if (owner.backInfo == null || owner.backInfo.node == null)
        {
            return;
        }
        // Each face is reset to a translation of sin(angle·π)·swingDistance across the flip axis
        // plus the card's current Z, then turned by angle·180°; angle 0.25 gives about 0.71 of the
        // swing and a 45° turn.
        if (owner.vertical)
        {
            owner.frontInfo.node.setToTranslationVisual3D(0, (float) (Math.sin(owner.frontInfo.angle * Math.PI) * CrystalFlipCard.swingDistance), owner.cardNode
                    .getZ());
            owner.frontInfo.node.rotateXVisual3D(-owner.frontInfo.angle * 180);

            owner.backInfo.node.setToTranslationVisual3D(0, (float) (Math.sin(owner.backInfo.angle * Math.PI) * CrystalFlipCard.swingDistance), owner.cardNode
                    .getZ());
            owner.backInfo.node.rotateXVisual3D(-owner.backInfo.angle * 180);
        } else
        {
            // Horizontal flips rotate about Y by a positive angle, the mirror of the negated X
            // rotation in the vertical branch.
            owner.frontInfo.node.setToTranslationVisual3D((float) (Math.sin(owner.frontInfo.angle * Math.PI) * CrystalFlipCard.swingDistance), 0, owner.cardNode
                    .getZ());
            owner.frontInfo.node.rotateYVisual3D(owner.frontInfo.angle * 180);

            owner.backInfo.node.setToTranslationVisual3D((float) (Math.sin(owner.backInfo.angle * Math.PI) * CrystalFlipCard.swingDistance), 0, owner.cardNode
                    .getZ());
            owner.backInfo.node.rotateYVisual3D(owner.backInfo.angle * 180);
        }
    }

    @Override
    public void onStop(final Action action)
    {
    }
}
