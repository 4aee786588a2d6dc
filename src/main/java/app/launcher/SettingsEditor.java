/*
 * Sink for settings values, each a string or an int stored under a key.
 */
package app.launcher;

public interface SettingsEditor {
    void putString(String key, String value);
    void putInt(String key, int value);
}
