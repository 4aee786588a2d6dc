/*
 * Keeps both faces of a flipping card posed while its action runs, then, when the action stops,
 * schedules removal of the card node from its parent through AppContext.app rather than removing
 * it inside the callback.
 */
package app.launcher;

class FlipCleanupListener implements Action.ActionListener
{
    final CrystalFlipCard owner;

    FlipCleanupListener(final CrystalFlipCard card)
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
        // Either face, or its node, may be absent; the frame is then skipped rather than posing
        // only one face.
        if (owner.frontInfo == null || owner.frontInfo.node == null)
        {
            return;
        }
        if (owner.backInfo == null || owner.backInfo.node == null)
        {
            return;
        }
        // Each face slides by sin(angle·π)·swingDistance and turns angle·180°: angle 0.5 gives the
        // full swing and a 90° edge-on turn, while angles 0 and 1 give no slide. Z comes from
        // cardNode, so depth set elsewhere carries through.
        if (owner.vertical)
        {
            owner.frontInfo.node.setToTranslationVisual3D(0, (float) (Math.sin(owner.frontInfo.angle * Math.PI) * CrystalFlipCard.swingDistance), owner.cardNode
                    .getZ());
            // Vertical flips negate the rotation about X.
            owner.frontInfo.node.rotateXVisual3D(-owner.frontInfo.angle * 180);

            owner.backInfo.node.setToTranslationVisual3D(0, (float) (Math.sin(owner.backInfo.angle * Math.PI) * CrystalFlipCard.swingDistance), owner.cardNode
                    .getZ());
            owner.backInfo.node.rotateXVisual3D(-owner.backInfo.angle * 180);
        } else
        {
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
        // Removal runs as a posted task, after this stop callback has returned.
        AppContext.app.postRunnable(new RemoveFromParentTask(FlipCleanupListener.this));
    }
}
