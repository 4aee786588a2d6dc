/*
 * Application backend for a live wallpaper service. It holds the audio, input, file, graphics and
 * net implementations, and onResume publishes them through the static AppContext fields.
 * postRunnable queues work in a synchronized array exposed through getRunnables; the log methods
 * filter on logLevel; preferences come from the service's private shared preferences. onPause3
 * pauses audio, input, the graphics holder and the global Timer, and later resumes restart them.
 */
package app.launcher;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class LiveWallpaperBackend implements AndroidLauncherListener2 {
    protected AndroidLiveWallpaperService service;
    protected AudioBackend audio;
    public AssetManagerHolder assetHolder;
    protected FileResolver fileResolver;
    protected AppListener listener;
    public LauncherListener appListener;
    public InputMultiplexer inputMultiplexer;
    /**
     * True until the first onResume, which only binds and resets instead of undoing a pause.
     */
    protected boolean first = true;

    /**
     * postRunnable synchronizes on this array, so code reading it through getRunnables must hold
     * the same lock.
     */
    protected final Array<Runnable> runnables = new Array<Runnable>();
    protected final Array<Runnable> executedRunnables = new Array<Runnable>();
    protected final Array<StateListener2> lifecycleListeners = new Array<StateListener2>();

    /**
     * Thresholds: 1 passes errors, 2 adds log, 3 adds debug.
     */
    protected int logLevel = 2;

    static {
        // Native libraries load once, when the class is initialized, before any instance exists.
        NativesLoader.load();
    }


    public LiveWallpaperBackend(AndroidLiveWallpaperService service) {
        this.service = service;
    }

    public void onPause3() {
        if (AndroidLiveWallpaperService.DEBUG) {
            Log.d("WallpaperService", " > AndroidLiveWallpaper - onPause()");
        }

        // audio and inputMultiplexer are used without null checks and must be set before a pause;
        // assetHolder may be null.
        audio.pauseAll();
        inputMultiplexer.onPause();
        if (assetHolder != null) {
            assetHolder.onPause();
        }
        Timer.instance().stop();
        if (AndroidLiveWallpaperService.DEBUG) {
            Log.d("WallpaperService", " > AndroidLiveWallpaper - onPause() done!");
        }
    }

    public void onResume() {
        // AppContext is rebound on each resume so its static fields point at this backend's
        // objects.
        AppContext.app = this;
        AppContext.input = inputMultiplexer;
        AppContext.audio = audio;
        AppContext.files = fileResolver;
        AppContext.graphics = assetHolder;
        AppContext.net = listener;

        inputMultiplexer.reset();
        if (assetHolder != null) {
            assetHolder.onResume();
        }
        // The first resume skips resuming audio, the second graphics hook and the Timer, since no
        // pause came before it.
        if (!first) {
            audio.resumeAll();
            if (assetHolder != null) {
                assetHolder.onResume2();
            }
            Timer.instance().start();
        } else {
            first = false;
        }

    }

    @Override
    public WindowManager getWindowManager() {
        return this.service.getWindowManager();
    }

    @Override
    public LauncherListener getListener() {
        return appListener;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override
    public AssetManagerHolder getAssetManager() {
        return assetHolder;
    }

    @Override
    public InputMultiplexer getInput() {
        return inputMultiplexer;
    }

    @Override
    public EngineApp.AudioPlatform getAudioPlatform() {
        return EngineApp.AudioPlatform.Android;
    }

    @Override
    public long getUsedMemory() {
        // Java heap in use in bytes: memory reserved by the runtime minus its free part.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public PreferenceEditor getPreferences(String name) {
        // Each call wraps a fresh private SharedPreferences handle for the name.
        return new PreferencesEditorWrapper(service.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= 3) Log.d(tag, message);
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= 2) Log.i(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= 1) Log.e(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= 1) Log.e(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void exit() {
    }

    @Override
    public Context getContext() {
        return service;
    }

    @Override
    public Array<Runnable> getRunnables() {
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public Array<StateListener2> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Off the main thread the runnable is posted to the main looper and runs later; on it, it
        // runs before this returns.
        if (Looper.myLooper() != Looper.getMainLooper())
            new Handler(Looper.getMainLooper()).post(runnable);
        else
            runnable.run();
    }
}
