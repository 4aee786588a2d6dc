/*
 * A Disposable marker type with a nested listener that is told which item was selected.
 */
package app.launcher;

public interface SelectableItem extends Disposable
{
    public interface SelectionListener
    {
        void onItemSelected(SelectableItem item);
    }
}
