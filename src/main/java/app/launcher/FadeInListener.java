/*
 * On a timer trigger, plays the folder's fly-in animation once: a fade-in, a scale and a call to
 * the folder's onFlyInEnd, eased by the folder's interpolator, with RemoveNodeActionEnd cleaning
 * up when it stops.
 */
package app.launcher;

class FadeInListener implements TimerCallback {
    final ShowFolderTask task;

    FadeInListener(ShowFolderTask task2) {
        task = task2;
    }

    public void onTrigger(Object target, float value) {
        AutoClassifyFolder.ignoreGroups = true;

        if (AutoClassifyFolder.ignoreGroups && !AutoClassifyFolder.effectPlayed) {
            InterpolatedTween moveTo = InterpolatedTween.create(SequenceAction.sequence(FadeInAction.forDuration(0.6f),
                    ScaleTo.create(0.6f, 1f), CallbackAction2.create(task.listener.folder.onFlyInEnd)),
                    task.listener.folder.ease);
            moveTo.addListener(new RemoveNodeActionEnd(this));
            task.listener.folder.folderNode.runAction(moveTo);
            AssortFolderManager.getInstance().clearListener();
            // While this flag stays set, later triggers skip the animation.
            AutoClassifyFolder.effectPlayed = true;
        }

    }
}
