/*
 * Touch layer base that declares press, release and cancel callbacks for subclasses.
 */
package app.launcher;

public abstract class PressableNode extends TouchLayer
{
    public abstract void onPress();

    public abstract void onRelease();

    public abstract void onCancel();
}
