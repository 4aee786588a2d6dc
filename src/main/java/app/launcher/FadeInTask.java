package app.launcher;

/**
 * Starts a fade-in tween from the card node's current opacity to 1.
 */
class FadeInTask implements Runnable {

    final DialogDismisser owner;

    FadeInTask(DialogDismisser owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Starts from the current opacity, so a fade-out interrupted at 0.4 rises from 0.4 to 1
        // over 0.2 seconds.
        PropertyTween tween = PropertyTween.create(
                0.2f, "", null,
                owner.owner.cardNode.getOpacity(),
                1.0f,
                new FadeInOpacityUpdater(this));
        owner.owner.cardNode.runAction(tween);
    }
}
