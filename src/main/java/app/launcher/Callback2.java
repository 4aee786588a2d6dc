/*
 * Single-method callback through which EventDispatcher2 subscriptions deliver an event argument.
 */
package app.launcher;

public interface Callback2 {
  void onEvent(Object dummyArg);
}
