/*
 * A callback that forwards each event's text, cast to String, to the current HSLauncher's
 * handleText. It does nothing when getContext returns null.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class LauncherTextCallback implements Callback2
{
    final BaseLauncherPage owner;

    LauncherTextCallback(BaseLauncherPage page)
    {
        this.owner = page;
    }

    @Override
    public void onEvent(Object text)
    {
        HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        if (launcher != null)
        {
            launcher.handleText(null, text != null ? (String)text : null);
        }
    }
}
