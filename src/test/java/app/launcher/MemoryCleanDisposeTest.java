package app.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.evvavo.launcher.venus.shortcut.VSMemoryCleanupSrv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The memory cleaner's icon deleted while it cleans: the clean's steps stop with it and its
 * result is still told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemoryCleanDisposeTest {
    private UIStage stage;

    @Before
    public void setUp() {
        stage = ToolShortcutsTest.startStage();
    }

    @After
    public void tearDown() {
        ToolShortcutsTest.stopStage();
    }

    @Test
    public void removedMidCleanTheCleanEndsWithItsResult() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo("com.example.mail", 1, null);
        mail.pkgList = new String[] {"com.example.mail"};
        shadowOf(am).setProcesses(Arrays.asList(mail));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1000L << 20;
        shadowOf(am).setMemoryInfo(memory);
        VSMemoryCleanupSrv service = new VSMemoryCleanupSrv();
        TouchLayer shortcut = new TouchLayer();
        shortcut.addChild(service.createShortcutHostView(new FolderItemInfo(), 96, 96), 0, "image");
        stage.getCurrentScene().addChild(shortcut);

        service.launchShortcut(shortcut);
        memory.availMem = 1300L << 20;
        // A second into the spin, the icon is deleted.
        EngineTestSupport.renderFrames(stage, 10, 0.1f);
        shortcut.removeFromParent();
        shortcut.dispose();
        EngineTestSupport.renderFrames(stage, 10, 0.1f);

        List<String> texts = new ArrayList<String>();
        ToolShortcutsTest.collectTexts(stage.getCurrentScene(), texts);
        String start = RuntimeEnvironment.getApplication().getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_1);
        boolean reported = false;
        for (String text : texts) {
            reported |= text.startsWith(start);
        }
        assertTrue(texts.toString(), reported);
    }
}
