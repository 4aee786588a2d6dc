/*
 * Zoom transition between two layers. Played forward, the outgoing layer grows to three times its
 * size and fades out, while the incoming layer scales up from a tenth and fades in. Played
 * reversed, the outgoing layer shrinks almost to nothing while the incoming layer comes down from
 * three times its size. In both modes each layer scales first and then fades, and the completion
 * listener goes on whichever action lasts longer.
 */
package app.launcher;

public class ShowHideAnimatedNode extends ScreenTransition implements ReversibleAction {
    private boolean reversed;

    public ShowHideAnimatedNode(float duration, TouchLayer outLayer, TouchLayer inLayer) {
        prepare(duration, outLayer, inLayer);
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        if (reversed) {
            // Fades take two thirds of the transition time; for example, 0.3 s gives about 0.2 s.
            float openDuration = duration * 0.67f;
            float duration2 = duration;
            inScreen.setScale(3.0f);
            inScreen.setOpacity(0.0f);
            outScreen.setScale(1.0f);
            outScreen.setOpacity(1.0f);
            ScaleTo shrinkToZero = ScaleTo.create(duration2, 0.001f);
            FadeOutAction fadeOutFolder = FadeOutAction.forDuration(openDuration);
            // After a 0.1 s delay, the scale and the fade run one after the other, not together,
            // under power-2 easing.
            Sequence closeAction = Sequence.create(DelayAction.forDuration(0.1f),
                PowerEase.create(SequenceAction.sequence(shrinkToZero, fadeOutFolder), 2.0f));
            ScaleTo growFromZero = ScaleTo.create(duration2, 1.0f);
            FadeInAction fadeInNormal = FadeInAction.forDuration(openDuration);
            Sequence openAction = Sequence.create(DelayAction.forDuration(0.1f),
                InterpolatedTween.create(SequenceAction.sequence(growFromZero, fadeInNormal), new BackOut()));
            // Only the longer action gets the listener, so the transition is reported done after
            // both have finished; on equal durations the open action is chosen.
            Sequence longer = closeAction.getDuration() > openAction.getDuration() ? closeAction : openAction;
            longer.addListener(new FolderOwnerListener(this));
            outScreen.runAction(closeAction);
            inScreen.runAction(openAction);
            return;
        }
        float closeDuration2 = duration;
        float openDuration2 = duration;
        inScreen.setScale(0.1f);
        inScreen.setOpacity(0.0f);
        outScreen.setScale(1.0f);
        outScreen.setOpacity(1.0f);
        ScaleTo growToThree = ScaleTo.create(openDuration2, 3.0f);
        FadeOutAction fadeOutFolder2 = FadeOutAction.forDuration(closeDuration2);
        PowerEase closeAction2 = PowerEase.create(SequenceAction.sequence(growToThree, fadeOutFolder2), 2.0f);
        ScaleTo scaleToOne = ScaleTo.create(openDuration2, 1.0f);
        FadeInAction fadeInNormal2 = FadeInAction.forDuration(closeDuration2);
        InterpolatedTween openAction2 = InterpolatedTween.create(SequenceAction.sequence(scaleToOne, fadeInNormal2), new BackOut());
        Sequence delayedOpen = Sequence.create(DelayAction.forDuration(1.0E-4f), openAction2);
        Action longer2 = closeAction2.getDuration() > delayedOpen.getDuration() ? closeAction2 : delayedOpen;
        longer2.addListener(new FolderOwnerListener(this));
        outScreen.runAction(closeAction2);
        inScreen.runAction(delayedOpen);
    }

    @Override
    public void setReversed(boolean z) {
        // outgoingToBack is always set to the opposite of reversed, so change the direction only
        // through this method.
        this.reversed = z;
        this.outgoingToBack = !z;
    }
}
