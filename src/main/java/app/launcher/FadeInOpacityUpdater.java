package app.launcher;

/**
 * Opacity updater for the entry fade-in tween.
 */
class FadeInOpacityUpdater implements PropertyListener {

    final FadeInTask owner;

    FadeInOpacityUpdater(FadeInTask owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(float f, String str, Object obj) {
        // Writes each tween value straight to the card node's opacity.
        owner.owner.owner.cardNode.setOpacity(f);
    }
}
