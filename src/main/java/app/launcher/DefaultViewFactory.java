/*
 * Supplies a HomeScene as the first scene for the app listener base.
 */
package app.launcher;

public class DefaultViewFactory extends AppListenerBase
{
    @Override
    protected PhysicsWorldNode createFirstScene()
    {
        return new HomeScene();
    }
}
