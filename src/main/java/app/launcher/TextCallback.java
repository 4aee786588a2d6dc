/*
 * Callback that delivers a single selected text value.
 */
package app.launcher;

/**
 * 文本回调
 */
public interface TextCallback {

    public void onSelected(String date);

}
