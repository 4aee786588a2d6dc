/*
 * Invoked by Timer2 when it fires, with the target and its elapsed time.
 */
package app.launcher;

public interface TimerCallback
{
    void onTrigger(Object target, float delta);
}
