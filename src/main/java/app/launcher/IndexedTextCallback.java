/*
 * Callback that receives a selected item as a numeric id together with its text value.
 */
package app.launcher;

public interface IndexedTextCallback {
    void onItemSelected(int id, String value);
}
