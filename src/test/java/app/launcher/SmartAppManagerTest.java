package app.launcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * Off-line sorting groups apps by the shipped topapp list, then by keywords in the package name,
 * and puts the rest into "other"; folders are named from the apptype list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartAppManagerTest {

    @Test
    public void groupsAppsByCategoryOffline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String[] answer = new String[1];
        SmartAppManager manager = SmartAppManager.getInstance(context);
        int id = manager.addLocalCallback(new IndexedTextCallback() {
            @Override
            public void onItemSelected(int total, String value) {
                answer[0] = value;
            }
        });
        String apps = "[{\"pn\":\"com.android.camera\"},{\"pn\":\"com.google.android.apps.photos\"},"
                + "{\"pn\":\"com.whatsapp\"},{\"pn\":\"org.example.musicbox\"},{\"pn\":\"org.example.zzz\"}]";
        manager.requestSmartAll(apps, true, false, true, true, id);

        JSONArray groups = new JSONArray(answer[0]);
        HashMap<String, JSONObject> byType = new HashMap<String, JSONObject>();
        for (int i = 0; i < groups.length(); i++) {
            byType.put(groups.getJSONObject(i).getString("stype"), groups.getJSONObject(i));
        }
        assertEquals(4, byType.size());
        assertEquals("Photos", byType.get("01008").getString("gn"));
        assertEquals("01", byType.get("01008").getString("mtype"));
        assertEquals("com.android.camera#com.google.android.apps.photos", byType.get("01008").getString("pkgs"));
        assertEquals("com.whatsapp", byType.get("01002").getString("pkgs"));
        assertEquals("org.example.musicbox", byType.get("01003").getString("pkgs"));
        assertEquals("Other", byType.get("other").getString("gn"));
    }
}
