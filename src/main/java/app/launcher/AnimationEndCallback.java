/*
 * Timer callback that, when fired, makes its preview owner slide to the page index fixed at
 * construction; payload and elapsed time are ignored.
 */
package app.launcher;

class AnimationEndCallback implements TimerCallback {
    final PrismPreview owner;
    private final int index;

    AnimationEndCallback(PrismPreview owner, int i) {
        this.owner = owner;
        this.index = i;
    }

    @Override
    public void onTrigger(Object payload, float elapsed) {
        this.owner.slidePage(this.index);
    }
}
