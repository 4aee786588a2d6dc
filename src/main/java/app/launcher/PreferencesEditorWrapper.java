package app.launcher;

import android.content.SharedPreferences;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;

/**
 * Puts are batched in one lazily created editor, and nothing is written until flush. Getters read
 * prefs directly, so uncommitted puts are not visible.
 */
public class PreferencesEditorWrapper extends AndroidPreferences {
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public PreferencesEditorWrapper(SharedPreferences prefs) {
        super(prefs);
        this.prefs = prefs;
    }

    @Override
    public Preferences putBoolean(String key, boolean value) {
        this.ensureEditor();
        this.editor.putBoolean(key, value);
        return this;
    }

    @Override
    public boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    @Override
    public void flush() {
        // The other puts are batched by AndroidPreferences and written there.
        super.flush();
        if(this.editor != null) {
            this.editor.commit();
            // Dropping the editor makes the next put start a fresh batch. Commit with no pending
            // puts does nothing.
            this.editor = null;
        }

    }

    private void ensureEditor() {
        if(this.editor == null) {
            this.editor = this.prefs.edit();
        }

    }
}
