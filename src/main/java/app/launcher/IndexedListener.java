package app.launcher;

/**
 * Receives promoted items: the item list as JSON with its flag, then per item index the local path of
 * its icon, or an index change (0 when the icon could not be fetched).
 */
public interface IndexedListener {

    void onFlagChanged(String json, boolean flag);

    void onItemNamed(int index, String path);

    void onIndexChanged(int index, int value);
}
