package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.evvavo.launcher.venus.shortcut.VSFeedBackSrv;
import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;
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
 * The tool shortcuts with icons of their own: the memory cleaner (a tap kills the background apps
 * and, once the icon has spun, a toast tells how many apps were closed and how much memory was
 * freed) and the feedback shortcut (a tap opens the feedback screen).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolShortcutsTest {
    private static final long MB = 1024 * 1024;

    private UIStage stage;
    private ActivityManager activityManager;

    @Before
    public void setUp() {
        stage = startStage();
        ResourceCache.getInstance().addPack(new ResourcePack("data/res/images/feed_back.pack"));
        activityManager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    @After
    public void tearDown() {
        stopStage();
    }

    /**
     * The engine on the Robolectric device, with the app's assets and context and the memory
     * cleaner's images, and a stage showing a scene; returns the stage.
     */
    static UIStage startStage() {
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
        UIStage stage = UIStage.getInstance();
        EngineTestSupport.showScene(stage);
        ResourceCache.getInstance().addPack(new ResourcePack("data/res/images/onekey_clean.pack"));
        ResourceCache.getInstance().addPack(new ResourcePack("data/res/images/biggertoast.pack"));
        return stage;
    }

    /** Releases what {@link #startStage()} set up. */
    static void stopStage() {
        UIStage.disposeInstance();
        AppContextHolder.release();
        ResourceCache.destroy();
    }

    /** A running app with a launcher activity, so the cleaner lists it. */
    private static ActivityManager.RunningAppProcessInfo runningApp(String packageName) {
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = new ApplicationInfo();
        resolve.activityInfo.applicationInfo.packageName = packageName;
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, resolve);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1, null);
        process.pkgList = new String[] {packageName};
        return process;
    }

    private void setAvailableMemory(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = bytes;
        shadowOf(activityManager).setMemoryInfo(info);
    }

    /** The texts of the labels under node, in drawing order. */
    static void collectTexts(Node node, List<String> texts) {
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
    public void aTapCleansAndReportsWhatWasFreed() {
        shadowOf(activityManager).setProcesses(Arrays.asList(runningApp("com.example.mail"), runningApp("com.example.game")));
        setAvailableMemory(1000 * MB);

        VSMemoryCleanupSrv service = new VSMemoryCleanupSrv();
        TouchLayer shortcut = new TouchLayer();
        shortcut.addChild(service.createShortcutHostView(new FolderItemInfo(), 96, 96), 0, "image");
        stage.getCurrentScene().addChild(shortcut);

        service.launchShortcut(shortcut);
        setAvailableMemory(1300 * MB);
        // Flip, spin, flip back and the percent slide take about four and a half seconds.
        EngineTestSupport.renderFrames(stage, 60, 0.1f);

        List<String> texts = new ArrayList<String>();
        collectTexts(stage.getCurrentScene(), texts);
        Context context = RuntimeEnvironment.getApplication();
        String report = context.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_1) + 2
                + context.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_2) + "300M"
                + context.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_3);
        assertTrue(texts.toString(), texts.contains(report));
    }

    @Test
    public void aTapOnFeedbackOpensTheFeedbackScreen() {
        VSFeedBackSrv service = new VSFeedBackSrv();
        TouchLayer shortcut = new TouchLayer();
        shortcut.addChild(service.createShortcutHostView(new FolderItemInfo(), 96, 96), 0, "image");
        stage.getCurrentScene().addChild(shortcut);

        service.launchShortcut(shortcut);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VSFeedbackActivity.class.getName(), started.getComponent().getClassName());
    }
}
