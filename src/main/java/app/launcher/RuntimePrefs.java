/*
 * Keeps one process-wide instance that reads and writes the SharedPreferences file "runtime_pref"
 * for the context it was first created with. Each put opens an editor, sets one value and commits
 * synchronously.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class RuntimePrefs {
    private static RuntimePrefs instance;
    private Context context;

    private RuntimePrefs(Context context) {
        this.context = context;
    }

    private SharedPreferences getPrefs() {
        // From API 11 on, mode 4 (Context.MODE_MULTI_PROCESS) is requested. Older versions use
        // private mode 0.
        return Build.VERSION.SDK_INT >= 11 ? this.context.getSharedPreferences("runtime_pref", 4) : this.context.getSharedPreferences("runtime_pref", 0);
    }

    /**
     * Only the first caller's context is kept, and later calls return the same instance, ignoring
     * their argument.
     */
    public static RuntimePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new RuntimePrefs(context);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as the empty string, not null.
        return getPrefs().getString(key, "");
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }
    public boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
