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
        EngineTestSupport.setUpBackend(new AndroidGlApi(), method -> {
            switch (method.getName()) {
                case "getDensity": return 1f;
                case "getDeltaTime": return 0.1f;
                default: return null;
            }
        });
        EngineTestSupport.useAssets();
        AppContext.textRenderer = new BitmapFontRenderer();
        final Context app = RuntimeEnvironment.getApplication();
        AppContext.contextHolder = new ContextHost() {
            @Override
            public Object getApplicationContext() {
                return app;
            }

            @Override
            public void runOnUiThread2(Runnable runnable) {
                runnable.run();
            }

            @Override
            public Object getContext() {
                return app;
            }

            @Override
            public void runOnHost(Runnable runnable) {
                runnable.run();
            }
        };
        LauncherUtils.setIconSize(48, 160);
        AppContextHolder.init(app);
        new AppContextHolder();
        stage = UIStage.getInstance();
        EngineTestSupport.showScene(stage);
        ResourceCache.getInstance().addPack(new ResourcePack("data/res/images/onekey_clean.pack"));
        ResourceCache.getInstance().addPack(new ResourcePack("data/res/images/biggertoast.pack"));
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
        AppContextHolder.release();
        ResourceCache.destroy();
    }

    private static void collectTexts(Node node, List<String> texts) {
        if (node instanceof TextLabel) {
            texts.add(((TextLabel) node).getText2());
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                collectTexts(child, texts);
            }
        }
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
        collectTexts(stage.getCurrentScene(), texts);
        String start = RuntimeEnvironment.getApplication().getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_1);
        boolean reported = false;
        for (String text : texts) {
            reported |= text.startsWith(start);
        }
        assertTrue(texts.toString(), reported);
    }
}
