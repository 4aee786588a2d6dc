package app.launcher;

/**
 * Pager state listener for the flip card: when the pager finishes it cleans up
 * both card faces and fades the card node out, and when it starts it fades the
 * card node back in.
 */
class DialogDismisser implements StateListener {

    final CrystalFlipCard owner;

    DialogDismisser(CrystalFlipCard owner) {
        this.owner = owner;
    }

    // ---- StateListener implementation --------------------------------

    @Override
    public void onItemChanged(PagerView pagerView, int i) {
    }

    @Override
    public void onReset(PagerView pagerView) {
    }

    @Override
    public void onFinish(PagerView pagerView) {
        // Places the card at the negated content offset of the pager before the fade begins.
        owner.cardNode.setX(-owner.node.getContentOffsetX());

        // Clean up front face grid and node
        if (owner.frontFace != null) {
            // The grid is dropped before the face is removed and disposed, and the field is nulled
            // so later callbacks find no face.
            owner.frontFace.setGrid(null);
            owner.frontGrid = null;
            owner.frontFace.removeFromParent();
            owner.frontFace.dispose();
            owner.frontFace = null;
        }

        // Clean up back face grid and node
        if (owner.backFace != null) {
            owner.backFace.setGrid(null);
            owner.backGrid = null;
            owner.backFace.removeFromParent();
            owner.backFace.dispose();
            owner.backFace = null;
        }

        // Fade out the card root to 0 opacity, then remove it
        PropertyTween tween = PropertyTween.create(
                0.2f, "", null,
                owner.cardNode.getOpacity(),
                0.0f,
                new DismissOpacityUpdater(this));
        // The card node is detached only when this tween stops, through DismissListener, not here.
        tween.addListener(new DismissListener(this));
        owner.cardNode.runAction(tween);
    }

    @Override
    public void onStart(PagerView pagerView) {
        // Stops a dismiss fade still running, so it cannot keep lowering opacity against the
        // fade-in.
        owner.cardNode.stopAllActions();
        // The fade-in is posted, so it starts on the handler after this callback returns.
        AppContext.app.postRunnable(new FadeInTask(this));
    }
}
