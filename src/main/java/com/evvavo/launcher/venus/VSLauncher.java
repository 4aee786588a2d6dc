/*
 * Main launcher activity. It builds its presenter from DefaultViewFactory and registers broadcast
 * receivers on the Application once per process. It drives VSForegroundService with start intents
 * whose service_operate byte is 1 to stop or 0 to show the notification, chosen from
 * LauncherStatus. onResume and onDestroy set the byte explicitly, while onPause sends no extra,
 * which the service reads as 0. onResume also posts a startup or refresh task and, the first time
 * the stored flag is unset, broadcasts a home-screen shortcut request.
 */
package com.evvavo.launcher.venus;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;

import com.evvavo.launcher.framework.HSLauncher;

import java.io.File;
import java.lang.ref.WeakReference;

import app.launcher.AppContext;
import app.launcher.AppListenerBase;
import app.launcher.AppUseFrequency;
import app.launcher.DefaultViewFactory;
import app.launcher.LauncherSettings;
import app.launcher.LauncherStatus;
import app.launcher.LauncherUtils;
import com.badlogic.gdx.Preferences;
import app.launcher.SdkClient;
import app.launcher.WallpaperController;

@SuppressLint("ResourceAsColor")
public class VSLauncher extends HSLauncher {
    /**
     * Static, so each receiver is created and registered at most once per process. Both stay null
     * until the first onCreate.
     */
    private static VSLauncher.ScreenStateReceiver screenReceiver;
    private static VSLauncher.WallpaperChangeReceiver wallpaperReceiver;
    private static long startTime = 0L;

    @Override
    protected AppListenerBase createPresenter() {
        return (new DefaultViewFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registration goes through the Application context, not this activity. If it throws, the
        // receiver object stays set but unregistered, and it is not retried.
        if (screenReceiver == null) {
            screenReceiver = new VSLauncher.ScreenStateReceiver();
            try {
                IntentFilter screenStateFilter = new IntentFilter();
                screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
                screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
                screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
                getApplication().registerReceiver(screenReceiver, screenStateFilter);
            } catch (Exception ignored) {
            }
        }

        // A recreated activity only points the existing receiver at itself, so no second receiver
        // is registered.
        if (wallpaperReceiver == null) {
            wallpaperReceiver = new VSLauncher.WallpaperChangeReceiver(this);
            IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            getApplication().registerReceiver(wallpaperReceiver, wallpaperChangeFilter);
        } else {
            wallpaperReceiver.setLauncher(this);
        }

        SdkClient.getInstance(getApplication()).reportUserAction(
                "VSLauncher",
                "onCreate");
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The byte extra tells VSForegroundService to stop (1) or to show its foreground
        // notification (0).
        Intent foregroundIntent = new Intent(VSLauncher.this, VSForegroundService.class);
        if (LauncherStatus.isForegroundServiceDisabled()) {
            foregroundIntent.putExtra("service_operate", (byte) 1);
        } else {
            foregroundIntent.putExtra("service_operate", (byte) 0);
        }
        startService(foregroundIntent);

        // With the system status bar hidden, the initial task is posted; otherwise a refresh task
        // is posted.
        if (!LauncherSettings.isDisplaySystemStatusbar()) {
            LauncherUtils.postInitialTask();
        } else {
            LauncherUtils.postRefreshTask();
        }

        // The main_scene.shortcut_create flag is stored and flushed before the broadcast is sent.
        // The shortcut is therefore requested at most once for these preferences, whatever happens
        // to the broadcast.
        Preferences preferenceEditor = AppContext.app.getPreferences("launcher.main_scene");
        if (!preferenceEditor.getBoolean("main_scene.shortcut_create", false)) {
            preferenceEditor.putBoolean("main_scene.shortcut_create", true);
            preferenceEditor.flush();

            createShortcut();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // No extra is added here, so the service reads service_operate as its default 0 and shows
        // the notification.
        if (!LauncherStatus.isForegroundServiceDisabled()) {
            startService(new Intent(VSLauncher.this, VSForegroundService.class));
        }
    }

    @Override
    public void onDestroy() {
        SdkClient.getInstance(getApplication()).reportUserAction(
                "VSLauncher",
                "onDestroy");

        if (screenReceiver != null) {
            try {
                // Any exception from unregistering is ignored. screenReceiver is not cleared, so a
                // later onCreate does not register it again.
                unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }

        }

        // Sends the same stop-or-show choice as onResume, based on the LauncherStatus setting at
        // destroy time.
        startService(new Intent(VSLauncher.this, VSForegroundService.class).putExtra("service_operate",
                (byte) (LauncherStatus.isForegroundServiceDisabled() ? 1 : 0)));

        super.onDestroy();
    }

    @SuppressLint("ShowToast")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Usage-frequency data is flushed every time the activity saves its instance state.
        AppUseFrequency.getInstance().flush();
    }

    @Override
    public void shareWithDefaultText(final String imagePath, String content) {
        // A null share text falls back to the about-screen share string before the base class
        // shares it.
        if (content == null) {
            content = getString(R.string.setting_about_share_content);
        }
        super.shareWithDefaultText(imagePath, content);
    }

    /**
     * Copies the preview_home drawable as share.jpg into a files folder under the cache directory,
     * only while external storage is mounted. Otherwise it does nothing.
     */
    public void shareWallpaper() {
        Context context = (Context) AppContext.contextHolder.getContext();
        String shareResDirPath = LauncherUtils.getCacheDirectory(context)
                + File.separator + "files";

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            LauncherUtils.copyRawResource(context, R.drawable.preview_home, shareResDirPath, "share.jpg");
        }
    }

    private void createShortcut() {
        // Uses the INSTALL_SHORTCUT broadcast action. A home app that handles it adds a shortcut,
        // named after this application, that opens VSLauncher.
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 不允许重复创建
        shortcutIntent.putExtra("duplicate", false);

        // 应用的名字
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.application_name));

        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                R.drawable.ic_launcher);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        // 点击快捷图片，运行的程序主入口
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(
                getApplicationContext(), VSLauncher.class));

        // 发送广播
        sendBroadcast(shortcutIntent);
    }

    /**
     * Registered for screen off, screen on and user-present broadcasts, and does nothing when they
     * arrive.
     */
    static class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Holds the launcher through a WeakReference so the static receiver does not keep a destroyed
     * activity reachable. A wallpaper change refreshes the current WallpaperController, if one
     * exists, only while that launcher has not been collected.
     */
    static class WallpaperChangeReceiver extends BroadcastReceiver {
        private WeakReference<VSLauncher> launcherRef;

        WallpaperChangeReceiver(VSLauncher launcher) {
            setLauncher(launcher);
        }

        void setLauncher(VSLauncher launcher) {
            launcherRef = new WeakReference<>(launcher);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (launcherRef != null) {
                final VSLauncher launcher = launcherRef.get();
                if (launcher != null) {
                    WallpaperController controller = WallpaperController.peekInstance();
                    if (controller != null) {
                        controller.refreshWallpaper();
                    }
                }
            }
        }
    }
}
