/*
 * Reports progress 1 on its first step; the inherited isDone then has the manager remove it right
 * away.
 */
package app.launcher;

public class ActionOnce extends Action {

    @Override
    public void step(float dt) {
        update(1f);
    }

}
