package com.evvavo.launcher.venus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.security.Permission;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import app.launcher.AppConfig;
import app.launcher.AppItemInfo;
import app.launcher.CellLayout2;
import app.launcher.FolderItemInfo;
import app.launcher.HomeScreen;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.Node;
import app.launcher.PagerView;

/**
 * The program's start on the Robolectric device: installs the given apps, starts VSApplication
 * and VSLauncher as Android would, does the GL thread's part and prints what the home screen
 * holds.
 *
 * mvn -q test -Dtest=LauncherStart [-Dapps="com.example.mail/.Inbox:Mail,com.example.maps/.Main:Maps"]
 *
 * The device's EGL, which Robolectric lacks, is stood in for by com.google.android.gles_jni.EGLImpl
 * and EGLContextImpl under src/test/java, and its GL driver's strings by {@link DeviceGLES20}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class LauncherStart {
    /** The apps of the default layout (data/res/xml/workspace.xml) as a phone has them, and one more. */
    static final String DEFAULT_APPS = "com.android.dialer/.DialtactsActivity:Phone,"
            + "com.android.contacts/.activities.PeopleActivity:Contacts,"
            + "com.android.messaging/.ui.conversationlist.ConversationListActivity:Messaging,"
            + "com.android.chrome/com.google.android.apps.chrome.Main:Chrome,"
            + "com.android.camera2/com.android.camera.CameraLauncher:Camera,"
            + "com.android.gallery3d/.app.GalleryActivity:Gallery,"
            + "com.android.calendar/.AllInOneActivity:Calendar,"
            + "com.android.settings/.Settings:Settings,"
            + "com.android.deskclock/.DeskClock:Clock,"
            + "com.example.notes/.NotesActivity:Notes";
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;
    /** The launcher last started and not yet finished. */
    private static HSLauncher running;
    /** The GL the GL thread is handed; the engine draws through GLES20, so it is only asked for strings. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

    @Test
    public void start() {
        HSLauncher launcher = launch(System.getProperty("apps", DEFAULT_APPS));
        System.out.println(describe(launcher));
        finish(launcher);
    }

    /**
     * The device GL's answers to glGetString (Robolectric's GLES20 returns none): an OpenGL ES 2.0
     * driver with no extensions.
     */
    @Implements(GLES20.class)
    public static class DeviceGLES20 extends ShadowGLES20 {
        @Implementation
        protected static String glGetString(int name) {
            return name == GLES20.GL_EXTENSIONS ? "" : name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : "Robolectric";
        }

        /** A driver with eight texture units, as a 3D widget's ModelBatch asks. */
        @Implementation
        protected static void glGetIntegerv(int name, IntBuffer params) {
            params.put(params.position(), name == GLES20.GL_MAX_TEXTURE_IMAGE_UNITS ? 8 : 0);
        }

        /** A shader's attribute names: empty, as the name's length is written (else a stale value stays). */
        @Implementation
        protected static void glGetActiveAttrib(int program, int index, int bufsize, int[] length, int lengthOffset,
                int[] size, int sizeOffset, int[] type, int typeOffset, byte[] name, int nameOffset) {
            length[lengthOffset] = 0;
        }

        /** A shader's uniform names: empty, likewise. */
        @Implementation
        protected static void glGetActiveUniform(int program, int index, int bufsize, int[] length, int lengthOffset,
                int[] size, int sizeOffset, int[] type, int typeOffset, byte[] name, int nameOffset) {
            length[lengthOffset] = 0;
        }
    }

    /**
     * Installs apps given as "package/activity:label" separated by commas, as launchable
     * activities of the device's package manager.
     */
    static void install(String apps) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String app : apps.split(",")) {
            String[] parts = app.trim().split(":", 2);
            ComponentName cn = ComponentName.unflattenFromString(parts[0]);
            ActivityInfo info = pm.addActivityIfNotPresent(cn);
            info.nonLocalizedLabel = parts.length > 1 ? parts[1] : cn.getShortClassName();
            info.exported = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(cn, filter);
        }
    }

    /**
     * Starts VSLauncher through create, start and resume, then runs the GL thread's part: the
     * surface is created and sized to a phone screen, and frames are drawn, with the main thread's
     * queue run between them, until the model has bound the home screen and the drawer's apps.
     */
    static HSLauncher launch(String apps) {
        // A launcher a test left running in this process ends first, as a new start would find it.
        if (running != null) {
            finish(running);
        }
        install(apps);
        HSLauncher launcher = Robolectric.buildActivity(VSLauncher.class).setup().get();
        AndroidGraphics graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.onSurfaceCreated(GL, null);
        graphics.onSurfaceChanged(GL, WIDTH, HEIGHT);
        long deadline = System.currentTimeMillis() + 20000;
        int quietFrames = 0;
        while (quietFrames < 25 && System.currentTimeMillis() < deadline) {
            frame(launcher);
            boolean loaded = launcher.isWorkspaceReady() && !launcher.getModel().getAllApps().isEmpty();
            quietFrames = loaded ? quietFrames + 1 : 0;
        }
        running = launcher;
        return launcher;
    }

    /**
     * The GL thread's part when the launcher ends: its listener is paused and disposed, which
     * releases the engine's singletons for the next start in this process.
     */
    static void finish(HSLauncher launcher) {
        if (launcher == running) {
            running = null;
        }
        launcher.getApplicationListener().pause();
        launcher.getApplicationListener().dispose();
    }

    /**
     * Runs action, which ends in the launcher's restart of its process (LauncherUtils.restartLauncher
     * or restartActivity call System.exit): the exit is denied, so the test goes on where a new
     * process would start. True when the exit was asked for.
     */
    @SuppressWarnings("removal")
    static boolean exitDenied(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(old);
        }
    }

    /**
     * Installs an app widget provider of minWidth x minHeight px (label may be null) on the widget
     * service of context, with the receiver that provides it as the device's service gives it.
     */
    static AppWidgetProviderInfo installWidget(Context context, ComponentName provider, String label, int minWidth,
            int minHeight) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.label = label;
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = provider.getPackageName();
        shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(info);
        return info;
    }

    /** Waits for the model's worker to run what was posted to it before; true when it did within 5 s. */
    static boolean awaitModel() {
        CountDownLatch done = new CountDownLatch(1);
        HSModel.post(done::countDown);
        try {
            return done.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A finger's tap on the default layout's smart shortcut of data (evvavo.intent.data.action_effect,
     * ...: the name's part after "/") on the current home page or the hotseat.
     */
    static void tapShortcut(HSLauncher launcher, String data) {
        HomeScreen home = launcher.getScene().getMainScreen();
        for (PagerView pager : new PagerView[] { home.getHomePages(), home.getHotseat() }) {
            CellLayout2 page = (CellLayout2) pager.getPage(pager.getCurrentPage());
            for (ItemInfoNode view : itemViews(page, new ArrayList<ItemInfoNode>())) {
                if (view.getItemInfo() instanceof FolderItemInfo && ("evvavo.intent.data." + data)
                        .equals(((FolderItemInfo) view.getItemInfo()).intent.getDataString())) {
                    HomeTapLaunchTest.tap(launcher, page, view.getItemInfo());
                    return;
                }
            }
        }
        throw new AssertionError(data + " is not on the current home page or the hotseat");
    }

    /**
     * The launcher's process restarts, as LauncherUtils.restartActivity ends it on a device: the
     * launcher ends, the application is created again and the launcher started anew.
     */
    static HSLauncher restart(HSLauncher launcher) {
        finish(launcher);
        Application app = RuntimeEnvironment.getApplication();
        app.onTerminate();
        AppConfig.releaseInstance();
        app.onCreate();
        return launch(DEFAULT_APPS);
    }

    /**
     * The device's part for services: each service the launcher started is created and handed its
     * intent, as Android would.
     */
    static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // a service of another app: this device has none
            }
        }
    }

    /** One frame of the GL thread, after the main thread's queue and started services have run; about 20 ms apart. */
    static void frame(HSLauncher launcher) {
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        ((AndroidGraphics) launcher.getGraphics()).onDrawFrame(GL);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A finger on the GL view as the device hands it: a motion event of action (MotionEvent.ACTION_DOWN,
     * _MOVE, _UP) at the window point x, y, which the next frame passes on.
     */
    static void touch(HSLauncher launcher, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        ((AndroidGraphics) launcher.getGraphics()).getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * What the home scene shows: each home page's items with label and cell, the hotseat's, and
     * the drawer's pages of apps, read from the views in the scene.
     */
    static String describe(HSLauncher launcher) {
        StringBuilder out = new StringBuilder();
        HomeScreen home = launcher.getScene().getMainScreen();
        describePages(out, "Home page", home.getHomePages());
        describePages(out, "Hotseat page", home.getHotseat());
        // The drawer exists only when the setting drawer_enable is on; else every app has a place
        // on the home pages.
        if (launcher.getScene().getDrawerLayer() != null) {
            describePages(out, "Drawer page", launcher.getScene().getDrawerLayer().getPager());
        } else {
            out.append("Drawer: off (setting drawer_enable); the apps are on the home pages and in their folders\n");
        }
        return out.toString();
    }

    static void describePages(StringBuilder out, String name, PagerView pager) {
        for (int i = 0; i < pager.getPageCount(); i++) {
            out.append(name).append(' ').append(i + 1).append(":\n");
            for (ItemInfoNode view : itemViews(pager.getPage(i), new ArrayList<ItemInfoNode>())) {
                ItemInfo2 item = view.getItemInfo();
                out.append("  ").append(item.title).append(" at ").append(item.cellX).append(',')
                        .append(item.cellY);
                if (item instanceof AppItemInfo) {
                    out.append(", folder of");
                    for (FolderItemInfo app : ((AppItemInfo) item).items) {
                        out.append(' ').append(app.title);
                    }
                }
                out.append('\n');
            }
        }
    }

    /** The item views under node, in drawing order. */
    static ArrayList<ItemInfoNode> itemViews(Node node, ArrayList<ItemInfoNode> found) {
        if (node instanceof ItemInfoNode && ((ItemInfoNode) node).getItemInfo() != null) {
            found.add((ItemInfoNode) node);
        } else if (node != null && node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                itemViews(child, found);
            }
        }
        return found;
    }
}
