package app.launcher;

/**
 * Follows every download of the queue, keyed by the item's id: progress value, the downloaded
 * file's path, or the failure reason.
 */
public interface ValueListener {

    void onValue(String id, int value);

    void onText(String id, String text);

    void onFailure(String id, int reason);
}
