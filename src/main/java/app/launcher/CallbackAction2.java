package app.launcher;

/**
 * An instant action that calls back when it runs: a Runnable, or a {@link TweenListener} given
 * the node and the data.
 */
public class CallbackAction2 extends ActionOnce {
    protected Runnable runnable;
    protected TweenListener listener;
    protected Object data;

    public static CallbackAction2 create(Runnable runnable) {
        CallbackAction2 action = Action.create(CallbackAction2.class);
        action.runnable = runnable;
        return action;
    }

    public static CallbackAction2 create(TweenListener listener) {
        return create(listener, null);
    }

    public static CallbackAction2 create(TweenListener listener, Object data) {
        CallbackAction2 action = Action.create(CallbackAction2.class);
        action.listener = listener;
        action.data = data;
        return action;
    }

    @Override
    protected void recycle() {
        runnable = null;
        listener = null;
        data = null;
        super.recycle();
    }

    @Override
    public void update(float progress) {
        if (runnable != null) {
            runnable.run();
        }
        if (listener != null) {
            listener.onTweenEvent(target, data);
        }
        super.update(progress);
    }
}
