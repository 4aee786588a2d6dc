/*
 * Callback the refresh task invokes on each tick while the app list is dirty.
 */
package app.launcher;

public interface RefreshListener
{
    public void onRefresh();
}
