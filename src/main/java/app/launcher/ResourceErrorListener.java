package app.launcher;

/** 
 * Listener that will be notified when a Resource cannot be loaded.
 */
public interface ResourceErrorListener {
    /**
     * Called when resource {@code pResource} cannot be loaded due to
     * exception {@code pErr}.
     * @param pResource
     * @param pErr
     */
    public void onError(Resource pResource, Throwable pErr);
}
