/*
 * Lazily created shared event bus: register stores a Subscription for a target and event name,
 * dispatch and dispatchWith call every matching subscription, and unregisterTarget drops a
 * target's subscriptions. Dispatch iterates a clone of the list, so callbacks may register or
 * unregister during an event without disturbing the loop.
 */
package app.launcher;

import java.util.ArrayList;

public final class EventDispatcher2 implements Disposable {
  /* Globals */
  private static EventDispatcher2 instance;

  /* Attributes */
  private final ArrayList<Subscription> handlers;

  /* Constructors */
  public EventDispatcher2() {
    this.handlers = new ArrayList<>();
  }

  /* Statics */
  public static EventDispatcher2 getInstance() {
    if (instance == null) {
      instance = new EventDispatcher2();
    }

    return instance;
  }

  public static void releaseInstance() {
    if (instance != null) {
      instance.dispose();
      instance = null;
    }
  }

  /* Public methods */
  @Override
  public void dispose() {
    this.handlers.clear();
  }

  public void register(Object target, Callback2 callback, String eventName, Object dummyArg) {
    // A second registration for the same target and event name is ignored, even when it has a
    // different callback.
    if (this.hasHandler(target, eventName)) {
      return;
    }

    Subscription s = new Subscription(target, callback, eventName, dummyArg);
    this.handlers.add(s);
  }

  public int unregisterTarget(Object target) {
    int result = 0;
    int count = this.handlers.size();

    if (count > 0) {
      // Walks backwards so that removing index i leaves the indices still to visit unchanged.
      for (int i = count - 1; i >= 0; i--) {
        Subscription s = this.handlers.get(i);
        if (s != null) {
          // Identity comparison, not equals.
          if (s.getTarget() == target) {
            this.handlers.remove(i);
            result++;
          }
        }
      }
    }
    return result;
  }

  public void dispatch(String eventName) {
    this.dispatchWith(eventName, (Object)null);
  }

  public void dispatchWith(String eventName, Object arg) {
    // Snapshot copy: subscriptions added during dispatch are not called for this event, and
    // removed ones still are.
    ArrayList<Subscription> subs = (ArrayList<Subscription>)this.handlers.clone();
    for (Subscription s : subs) {
      if (s != null) {
        if (s.getEventName().equals(eventName)) {
          s.invoke(arg);
        }
      }
    }
    subs.clear();
  }

  /* Private methods */
  private boolean hasHandler(Object target, String eventName) {
    for (Subscription s : this.handlers) {
      if (s != null) {
        if (s.getTarget() == target && s.getEventName().equals(eventName)) {
          return true;
        }
      }
    }
    return false;
  }
}
