package com.evvavo.launcher.venus;

import static org.junit.Assert.assertTrue;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.FolderView;
import app.launcher.ItemInfoNode;

/**
 * An open category folder asks for more: the apps the server recommends for its category show
 * below the folder's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class FolderRecommendTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject("{\"top\":[{\"type\":\"01008\","
                + "\"index\":\"1\",\"lt\":\"86400\",\"ut\":\"1\",\"dd\":\"0\",\"dt\":\"1\",\"dcount\":\"1\",\"ig\":\"1\","
                + "\"apps\":[{\"cid\":\"41\",\"ctype\":\"cpa\",\"title\":\"Snap\",\"desc\":\"Photos\","
                + "\"pn\":\"org.example.snap\",\"size\":\"1024\"}]}]}"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theServersAppsShowBelowTheFolders() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        FolderOpenTest.openPhotos(launcher);

        // The footer pulled up and released asks for the folder's recommendations.
        FolderView panel = (FolderView) launcher.getScene().findOpenPanel();
        panel.requestPushIcon();
        AutoClassifyTest.runSdkRequest(launcher, "com.evvavo.sdk.OPERATION_GETTOP");

        ArrayList<String> titles = new ArrayList<String>();
        for (ItemInfoNode view : LauncherStart.itemViews(panel, new ArrayList<ItemInfoNode>())) {
            titles.add(String.valueOf(view.getItemInfo().title));
        }
        assertTrue(titles.toString(), titles.contains("Snap"));
        LauncherStart.finish(launcher);
    }
}
