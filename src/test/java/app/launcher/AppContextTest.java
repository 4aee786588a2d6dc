package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppContextTest {

    @Test
    public void enginePreferencesAreWrittenOnFlush() {
        SharedPreferences shared = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ui.engine", Context.MODE_PRIVATE);
        Preferences preferences = new PreferencesEditorWrapper(shared);
        preferences.putBoolean("engine.display_stats", true);
        preferences.putString("engine.name", "stage");
        assertFalse(shared.contains("engine.display_stats"));

        preferences.flush();
        assertTrue(shared.getBoolean("engine.display_stats", false));
        assertEquals("stage", shared.getString("engine.name", null));
    }

    @Test
    public void localFilesLiveUnderTheApplicationRoot() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.files = new AssetFileResolver(context.getAssets(), context.getFilesDir().getAbsolutePath());
        AppContext.files.local("config_v1.xml").writeString("<plist/>", false);

        assertTrue(new File(context.getFilesDir(), "config_v1.xml").isFile());
        FileHandle reread = AppContext.files.local("config_v1.xml");
        assertEquals("<plist/>", reread.readString());
        assertFalse(AppContext.files.internal("data/res/xml/no_such_file.xml").exists());
    }
}
