package app.launcher;

/**
 * Receives the answer of an SDK request: the response text, or null when there is none.
 */
public interface ResponseCallback {

    void deliver(String result);
}
