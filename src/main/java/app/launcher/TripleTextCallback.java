/*
 * Callback that delivers three strings at once: a start, a reference and an end value.
 */
package app.launcher;

/**
 * 三文本回调
 */
public interface TripleTextCallback {
    void onCompleted(String start, String reference, String end);
}
