package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.launcher.AppConfig;
import app.launcher.FavoritesDatabaseHelper;
import app.launcher.LauncherSettings;

/**
 * A desktop kept from version 2 of the database: its old drawer action becomes the drawer-button
 * tool when the launcher opens it, and a tap on that button opens the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class DrawerButtonUpgradeTest {

    @Test
    public void theOldDrawerActionBecomesTheDrawerButton() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new FavoritesDatabaseHelper(context, "launcher.db", 2).getWritableDatabase();
        db.execSQL("INSERT INTO workspaceScreens (_id, screenRank) VALUES (1, 0)");
        ContentValues row = new ContentValues();
        row.put("_id", 2);
        row.put("title", "Apps");
        row.put("intent", new Intent("evvavo.intent.action.SHORTCUT", Uri.parse("evvavo.intent.data.action_drawer"))
                .addCategory("evvavo.intent.category.DEFAULT").toUri(0));
        row.put("container", -100);
        row.put("screen", 1);
        row.put("cellX", 0);
        row.put("cellY", 0);
        row.put("spanX", 1);
        row.put("spanY", 1);
        row.put("itemType", 1);
        row.put("iconType", 0);
        row.put("iconPackage", context.getPackageName());
        row.put("iconResource", context.getResources().getResourceName(R.drawable.shortcut_action_drawer));
        db.insert("favorites", null, row);
        db.close();
        HomeTapLaunchTest.skipFirstRunGuide();
        LauncherSettings.setDrawerEnable(true);
        AppConfig.getInstance().put("create_state", Boolean.TRUE);
        AppConfig.getInstance().flush();

        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeTapLaunchTest.tap(launcher, launcher.getScene().getMainScreen().getHomePages(), "Apps");
        for (int i = 0; i < 200 && launcher.getScene().getState() != 2; i++) {
            LauncherStart.frame(launcher);
        }
        assertEquals(2, launcher.getScene().getState());
        LauncherStart.finish(launcher);
    }
}
