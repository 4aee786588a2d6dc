/*
 * Single callback delivering a TouchEvent to a TouchLayer passed alongside it.
 */
package app.launcher;

public interface EventDispatcher {
    void dispatch(TouchLayer self, TouchEvent event);
}
