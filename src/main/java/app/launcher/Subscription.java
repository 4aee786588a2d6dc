/*
 * One registration in EventDispatcher2: a target, a callback, an event name and a default argument
 * passed when dispatch carries none.
 */
package app.launcher;

final class Subscription {
  /* Attributes */ 
  private Object target;
  private Callback2 callback;
  private String eventName;
  private Object defaultArg;

  /* Constructors */
  Subscription(Object target, Callback2 callback, String eventName, Object defaultArg) {
    this.target = target;
    this.callback = callback;
    this.eventName = eventName;
    this.defaultArg = defaultArg;
  }

  /* Properties */
  Object getTarget() {
    return this.target;
  }

  String getEventName() {
    return this.eventName;
  }

  /* Methods */
  void invoke(Object arg) {
    // A null target makes the subscription silent, though it still sits in the dispatcher's list.
    if (this.target != null) {
      if (arg != null) {
        this.callback.onEvent(arg);
      } else {
        this.callback.onEvent(this.defaultArg);
      }
    }
  }
}
