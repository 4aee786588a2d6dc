/*
 * Declares the same two keyed string and int writers as SettingsEditor.
 */
package app.launcher;

public interface SettingsWriter {

    void putString(String key, String value);

    void putInt(String key, int value);
}
