/*
 * Hosts a libGDX application inside a caller-supplied Android Context rather than its own
 * Activity. initializeForView creates the graphics, input, audio, files, net and clipboard
 * backends and publishes them through the global Gdx fields. The owning Activity must forward
 * onCreate, onResume, onPause and onDestroy in that order. Pause and destroy share one teardown
 * path, and each resume reinstalls the globals and recreates the keyboard handler and text
 * watcher. Work posted from other threads is queued in mRunnables for the render loop, and
 * requests to show or hide the keyboard reach the IME handler as messages.
 */
package com.evvavo.uiengine.backends.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidInputFactory;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.evvavo.uiengine.font.UITrueTypeFont;
import app.launcher.InputFocusManager;

import java.util.Arrays;

public class UIAndroidEmbeddedApplication implements UIAndroidApplicationBase {
	protected ApplicationListener mListener;
	protected Handler mHandler;
	/**
	 * On the first onResume this flag is only cleared; later resumes also call mGraphics.resume
	 * and restart the Timer.
	 */
	protected boolean mFirstResume = true;
	protected final Context mContext;
	/**
	 * Filled by postRunnable under its own lock and drained by the graphics backend, which uses
	 * mExecutedRunnables as its working copy.
	 */
	protected final Array mRunnables = new Array();
	protected final Array mExecutedRunnables = new Array();
	/**
	 * 1 lets errors through, 2 adds info logs and 3 adds debug logs; the default of 2 suppresses
	 * debug output.
	 */
	protected int mLogLevel = 2;
	protected final Array mLifecycleListeners = new Array();
	
	protected AndroidAudio mAudio;
	protected AndroidFiles mFiles;
	protected AndroidInput mInput;
	protected AndroidNet mNet;
	protected AndroidGraphics mGraphics;
	protected AndroidClipboard mClipboard;
	
	protected UIAndroidEditText mEditText;
	protected UIAndroidIMEHandler mIMEHandler;
	protected UIAndroidTextInputWraper mInputWraper;
	
	static {
        // The native libGDX libraries are loaded once, when the class is first used and before any
        // backend is constructed.
        GdxNativesLoader.load();
    }
	
	public UIAndroidEmbeddedApplication(final Context context) {
		mContext = context;
	}
	
	public UIAndroidEmbeddedApplication(final Context context, final UIAndroidEditText editText) {
		mContext = context;
		mEditText = editText;
	}
	
	/** This method has to be called in the {@link Activity#onPause()} method. It will pause the rendering
	 * thread and release the input sensors. */
	public void onPause() {
		pauseOrDestroy(false);
	}
	
	/**
	 * Requires initializeForView to have run, because mGraphics and mInput are dereferenced
	 * without checks.
	 */
	private void pauseOrDestroy(final boolean isDestroy) {
		boolean isContinuousRendering = mGraphics.isContinuousRendering();
		
		// Continuous rendering is forced on while the pause is processed, so the render thread
		// keeps cycling; the saved setting is restored at the end.
		mGraphics.setContinuousRendering(true);
		mGraphics.pause();
		
		Timer.instance().stop();

		mInput.unregisterSensorListeners();

		// Forgetting every pointer id and touch flag keeps a finger that was down at pause time
		// from staying pressed after resume.
		Arrays.fill(mInput.realId, -1);
		Arrays.fill(mInput.touched, false);
		
		if (isDestroy) {
			// Only on destroy are pending timer tasks discarded and the GL-managed resources and
			// graphics backend released.
			Timer.instance().clear();
			
			mGraphics.clearManagedCaches();
			mGraphics.destroy();
		}
		
		mGraphics.setContinuousRendering(isContinuousRendering);
		mGraphics.onPauseGLSurfaceView();
	}
	
	/** This method has to be called in the {@link Activity#onResume()} method. It will resume the rendering
	 * thread **/
	public void onResume() {
		// The Gdx fields are static, so another application instance may have replaced them;
		// resuming makes this instance current again.
		Gdx.app = this;
		Gdx.graphics = getGraphics();
		Gdx.input = getInput();
		Gdx.net = getNet();
		Gdx.audio = getAudio();
		Gdx.files = getFiles();
		
		// A fresh keyboard handler and text watcher are created on every resume, and
		// setIMEKeyboardState depends on this having happened.
		mIMEHandler = new UIAndroidIMEHandler(this);
		mInputWraper = new UIAndroidTextInputWraper(this);
		
		getInput().registerSensorListeners();

		if (mGraphics != null) {
			if (mGraphics.getView() != null) {
				mGraphics.getView().requestFocus();
			}
			mGraphics.onResumeGLSurfaceView();
		}

		if (!mFirstResume) {
			mGraphics.resume();
			
			Timer.instance().start();
		} else {
			mFirstResume = false;
		}
	}
	
	/** This method has to be called in the {@link Activity#onDestroy()} method. It will dispose all
	 * OpenGL resources, and stop the rendering thread. */
	public void onDestroy() {
		pauseOrDestroy(true);
	}
	
	public View initializeForView(final ApplicationListener listener) {
		return initializeForView(listener, new AndroidApplicationConfiguration());
	}

	/** This method has to be called in the {@link Activity#onCreate(android.os.Bundle)} method. It sets up all the things necessary to get
	 * input, render via OpenGL and so on.
	 * 
	 * @return an Android view */
	public View initializeForView(final ApplicationListener listener, final AndroidApplicationConfiguration config) {
		// A configuration without a resolution strategy gets a FillResolutionStrategy, so the view
		// fills its parent.
		mGraphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
		// Input is bound to the graphics view, so graphics must be created first.
		mInput = AndroidInputFactory.newAndroidInput(this, mContext, mGraphics.getView(), config);
		mAudio = new AndroidAudio(mContext, config);
		mFiles = new AndroidFiles(mContext.getAssets(), mContext.getFilesDir().getAbsolutePath());
		mNet = new AndroidNet(this);
		mClipboard = new AndroidClipboard(mContext);
		mListener = listener;
		mHandler = new Handler();

		// Ties audio to the application lifecycle; after dispose, mAudio is null and getAudio
		// returns null.
		addLifecycleListener(new LifecycleListener() {
			@Override
			public void resume () {				
				mAudio.resume();
			}

			@Override
			public void pause () {
				mAudio.pause();
			}

			@Override
			public void dispose () {
				mAudio.dispose();
				mAudio = null;
			}
		});

		// The globals are published only after every backend exists, so code reading them sees a
		// complete set.
		Gdx.app = this;
		Gdx.input = getInput();
		Gdx.audio = getAudio();
		Gdx.files = getFiles();
		Gdx.graphics = getGraphics();
		Gdx.net = getNet();
		Gdx.j = new UIAndroidContext(mContext);
		Gdx.k = new UITrueTypeFont();
		Gdx.l = new UIAndroidViewConfiguration(mContext);

		return mGraphics.getView();
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return mListener;
	}

	@Override
	public Graphics getGraphics() {
		return mGraphics;
	}

	@Override
	public AndroidInput getInput () {
		return mInput;
	}

	public Files getFiles() {
		return mFiles;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	public int getVersion() {
		return Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		// Bytes in use on the Java heap, found as the total minus its free part: 64 MB total with
		// 20 MB free gives 44 MB.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		return Debug.getNativeHeapAllocatedSize();
	}

	public Audio getAudio() {
		return mAudio;
	}

	public Net getNet() {
		return mNet;
	}

	@Override
	public Preferences getPreferences(final String name) {
		// Mode 0 is MODE_PRIVATE, so only this app can read the named preferences file.
		return new AndroidPreferences(mContext.getSharedPreferences(name, 0));
	}

	@Override
	public void log(final String tag, final String message) {
		if (mLogLevel >= 2) Log.i(tag, message);
	}

	@Override
	public void log(final String tag, final String message, final Throwable exception) {
		if (mLogLevel >= 2) Log.i(tag, message, exception);
	}

	@Override
	public void error(final String tag, final String message) {
		if (mLogLevel >= 1) Log.e(tag, message);
	}

	@Override
	public void error(final String tag, final String message, final Throwable exception) {
		if (mLogLevel >= 1) Log.e(tag, message, exception);
	}

	@Override
	public void debug(final String tag, final String message) {
		if (mLogLevel >= 3) Log.d(tag, message);
	}

	public void debug(final String tag, final String message, final Throwable exception) {
		if (mLogLevel >= 3) Log.d(tag, message, exception);
	}

	@Override
	public void setLogLevel(final int logLevel) {
		mLogLevel = logLevel;
	}

	public int getLogLevel() {
		return mLogLevel;
	}

	@Override
	public Array getRunnables() {
		return mRunnables;
	}

	@Override
	public Array getExecutedRunnables() {
		return mExecutedRunnables;
	}
	
	@Override
	public Array getLifecycleListeners() {
		return mLifecycleListeners;
	}
	
	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public void runOnUiThread(final Runnable runnable) {
		// Called off the main thread, the runnable is posted to the main looper and runs later;
		// called on the main thread, it runs before this method returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// The current thread is not the UI thread, so post the
			// runnable to the main looper.
			Handler uiHandler = new Handler(Looper.getMainLooper());
			uiHandler.post(runnable);
		} else {
			// The current thread is already the UI thread. We execute
			// the runnable directly.
			runnable.run();
		}
	}

	@Override
	public void postRunnable(final Runnable runnable) {
		// The lock guards the queue against the render thread draining it at the same time, and
		// requestRendering wakes a non-continuous renderer so the queue is processed soon.
		synchronized (mRunnables) {
			mRunnables.add(runnable);
			Gdx.graphics.requestRendering();
		}
	}

	@Override
	public void startActivity(final Intent intent) {
		mContext.startActivity(intent);
	}

	public Clipboard getClipboard() {
		return mClipboard;
	}

	@Override
	public void useImmersiveMode(final boolean use) {
		// This embedded host does not offer immersive mode.
		throw new UnsupportedOperationException();
	}

	public void addLifecycleListener(final LifecycleListener listener) {
		synchronized (mLifecycleListeners) {
			mLifecycleListeners.add(listener);
		}
	}

	public void removeLifecycleListener(final LifecycleListener listener) {
		synchronized (mLifecycleListeners) {
			mLifecycleListeners.removeValue(listener, true);
		}
	}

	@Override
	public void exit() {
		// finish is posted to the handler created in initializeForView, so exit returns at once; a
		// context that is not an Activity is left running.
		if (mContext instanceof Activity) {
			mHandler.post(new Runnable() {
				@Override
				public void run () {
					((Activity) mContext).finish();
				}
			});
		}
	}

	@Override
	public WindowManager getWindowManager() {
		return (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public Window getApplicationWindow() {
		if (mContext instanceof Activity) {
			return ((Activity)mContext).getWindow();
		} else {
			// A context that is not an Activity has no window of its own, so callers must handle
			// null.
			return null;
		}
	}

	@Override
	public Handler getHandler() {
		final Handler handler = mHandler;
		return handler;
	}

	@Override
	public UIAndroidEditText getEditText() {
		return mEditText;
	}
	
	@Override
	public UIAndroidIMEHandler getIMEHandler() {
		return mIMEHandler;
	}
	
	@Override
	public UIAndroidTextInputWraper getTextInputWraper() {
		return mInputWraper;
	}
	
	@Override
	public void setIMEKeyboardState(final boolean isVisible) {
		// The open request carries the focused text as captured at this moment, and the handler
		// copies it into the hidden field.
		final Message msg = new Message();
        if (isVisible) {
            msg.what = UIAndroidIMEHandler.HANDLER_OPEN_IME_KEYBOARD;
            msg.obj =  InputFocusManager.getInstance().getText();
        } else {
            msg.what = UIAndroidIMEHandler.HANDLER_CLOSE_IME_KEYBOARD;
        }
        
        // mIMEHandler exists only after onResume, and the message is handled on the looper of the
        // thread that ran onResume.
        mIMEHandler.sendMessage(msg);
	}
}
