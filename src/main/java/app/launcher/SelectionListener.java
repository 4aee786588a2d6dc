/*
 * Callback that receives the menu and the touched item's index when SelectableMenu does not clone
 * on select.
 */
package app.launcher;

public interface SelectionListener
{
    void onItemSelected(SelectableMenu menu, int index);
}
