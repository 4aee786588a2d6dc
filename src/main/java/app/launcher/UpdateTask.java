package app.launcher;

import com.badlogic.gdx.utils.Timer;

/**
 * Loads the home scene's queued packs a step at a time, on each tick of its timer. Once all are
 * loaded they go into the resource cache, which also cancels this task.
 */
class UpdateTask extends Timer.Task {
    final HomeScene owner;

    UpdateTask(HomeScene owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.resourceLoader.update()) {
            owner.unloadResources();
        }
    }
}
