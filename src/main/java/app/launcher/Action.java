/*
 * Runs a piece of animation work against a Node for ActionManager. The manager calls
 * startWithTarget, then step once per frame until isDone, then stop, and each of these phases is
 * passed on to the registered ActionListener callbacks. Instances can be taken from a libGDX
 * reflection pool through create, and dispose hands them back to that pool, where reset clears the
 * name, tag, targets, duration and listeners. Subclasses supply step, copy and reverse2; the
 * defaults here log an error or throw.
 */
package app.launcher;

import com.evvavo.uiengine.base.UIObject;

import java.util.ArrayList;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

public class Action extends UIObject implements Cloneable, Pool.Poolable {

    protected static boolean enabled = true;

    private Pool pool;

    protected float duration;
    protected final ArrayList<ActionListener> listeners = new ArrayList<>(4);

    protected String name;
    protected int tag = -1;
    protected Node originalTarget;
    protected Node target;

    public static <T extends Action> T create(Class<T> type) {
        // Pools.get keeps one pool per class, and obtain builds a new instance through the
        // no-argument constructor when that pool is empty; the cast is unchecked.
        Pool pool = Pools.get(type);
        T instance = (T) pool.obtain();
        // The pool is stored only here, so an Action built with new has a null pool and recycle
        // does nothing for it.
        instance.setPool(pool);
        instance.addToAutoRelease();
        return instance;
    }

    public Action() {
        // Going through reset gives a new object the same state a pooled one has after being
        // freed, including a reference count of 1.
        reset();
    }

    public void setPool(Pool pool) {
        this.pool = pool;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public Action copy() {
        throw new UiException("Override me!");
    }

    public final Node getOriginalTarget() {
        return originalTarget;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }

    public final int getTag() {
        return tag;
    }

    public final float getDuration() {
        return duration;
    }

    public interface ActionListener {
        public void onStart(Action caller);

        public void onStop(Action caller);

        public void onUpdate(Action caller, float progress);
    }

    public void addListener(ActionListener listener) {
        // Null listeners are dropped. The same listener added twice is kept twice and is called
        // twice for each event.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static class EmptyActionListener implements ActionListener {

        @Override
        public void onStart(Action caller) {

        }

        @Override
        public void onStop(Action caller) {

        }

        @Override
        public void onUpdate(Action caller, float progress) {

        }

    }

    public String toString() {
        return "<UIAction | Name = " + name + ", Tag = " + tag + ">";
    }

    @Override
    public void dispose() {
        super.dispose();
        // Returning to the pool comes last. libGDX Pool.free calls reset, so the action's fields
        // are cleared once this returns.
        recycle();
    }

    @Override
    public void reset() {
        referenceCount = 1;
        target = null;
        originalTarget = null;
        tag = -1;
        name = null;

        duration = 0;
        listeners.clear();
        pool = null;
    }

    protected void recycle() {
        if (pool != null) {
            pool.free(this);
            pool = null;
        }
    }

    public void startWithTarget(Node target) {
        this.target = target;
        // originalTarget survives stop, which clears only target. ActionManager.removeAction looks
        // up the entry by the original target, so it still finds a stopped action.
        originalTarget = target;
        // Listeners get onStart only after both target fields are set.
        notifyStart();
    }

    public void stop() {
        target = null;
        notifyStop();
    }

    public boolean isDone() {
        // An action that does not override this counts as done, so ActionManager.update removes it
        // right after its first step.
        return true;
    }

    public void step(float dt) {
        AppContext.app.error("Action", "[Action step] Override me.");
    }

    public void update(float progress) {
        notifyUpdate(progress);
    }

    public Action reverse2() {
        throw new UiException("Implement reverse byself");
    }

    protected void notifyStart() {
        if (listeners.size() > 0) {
            for (ActionListener lis : listeners) {
                lis.onStart(this);
            }
        }
    }

    protected void notifyStop() {
        if (listeners.size() > 0) {
            for (ActionListener lis : listeners) {
                lis.onStop(this);
            }
        }
    }

    protected void notifyUpdate(float progress) {
        if (listeners.size() > 0) {
            for (ActionListener lis : listeners) {
                lis.onUpdate(this, progress);
            }
        }
    }

}
