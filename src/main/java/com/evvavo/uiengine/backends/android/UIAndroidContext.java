/*
 * Adapts an Android Context to the launcher's ContextHost interface. It holds the application
 * context strongly and the originating context only weakly. Every operation re-reads the weak
 * reference first and does nothing, or returns null or false, once that context has been
 * collected. Through it callers can load classes from a dex file, queue work on the render loop or
 * the UI thread, launch another app's launcher activity and kill the current process.
 */
package com.evvavo.uiengine.backends.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.Gdx;
import app.launcher.ContextHost;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.ref.WeakReference;

public final class UIAndroidContext implements ContextHost {
	private final Context mApplicationContext;
	/**
	 * Weak so this host does not keep an Activity alive; it is read anew on each call.
	 */
	final WeakReference mContext;
	
	public UIAndroidContext(Context context) {
		mApplicationContext = context.getApplicationContext();
		mContext = new WeakReference<Context>(context);
	}

	@Override
	public Object getContext() {
		return mContext.get();
	}

	@Override
	public Object getApplicationContext() {
		return mApplicationContext;
	}
	
	@SuppressLint("NewApi")
	public ClassLoader getClassLoader(final String dexPath) {
		ClassLoader loader = null;
		final Context context = (Context) mContext.get();
		if (context != null) {
			// The directory holding the dex file also serves as the native library search path:
			// for "/data/x/plugin.dex" it is "/data/x". A path with no '/' makes lastIndexOf
			// return -1, and substring then throws.
			final String libPath = dexPath.substring(0, dexPath.lastIndexOf('/'));
			// Optimized dex output goes to the app-private directory named ue.dexcache, which
			// getDir creates if it is missing.
			final File dexOutputDir = context.getDir("ue.dexcache", 0);
			ClassLoader contextLoader = context.getClassLoader();
			// Both branches use the context's own loader as the parent, so parent-first delegation
			// resolves classes the app already has before looking in the dex file.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				loader = new BaseDexClassLoader(dexPath, dexOutputDir, libPath, contextLoader);
			} else {
				loader = new DexClassLoader(dexPath, dexOutputDir.getAbsolutePath(), libPath, contextLoader);
			}
		}
		return loader;
	}
	
	@Override
	public void runOnHost(final Runnable runnable) {
		final Context context = (Context) mContext.get();
		// The referenced context must also implement the libGDX Application interface; the
		// runnable then joins that application's render-thread queue.
		if (context != null) {
			((Application) context).postRunnable(runnable);
		}
	}
	
	@Override
	public void runOnUiThread2(final Runnable runnable) {
		final Context context = (Context) mContext.get();
		if (context != null) {
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run () {
						Context currentContext = (Context) mContext.get();

						// The runnable runs later on the UI thread, so it is dropped if the
						// context was collected or replaced in the meantime.
						if (currentContext != null && currentContext == context) {
							runnable.run();
						}
					}
				});
			} else {
				((AndroidApplicationBase) Gdx.app).runOnUiThread(runnable);
			}
		}
	}
	
	public boolean startApplicationSafely(final String componentString, final Object var) {
		boolean ret = false;
		final Context context = (Context) mContext.get();
		if (context != null) {
			final Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			// componentString must be in "package/class" form; unflattenFromString returns null
			// for anything else.
			intent.setComponent(ComponentName.unflattenFromString(componentString));
			// NEW_TASK lets a context that is not an Activity start the activity, and
			// RESET_TASK_IF_NEEDED brings an existing task to its launch state, as a home-screen
			// launch would.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			// A missing or protected activity is swallowed and reported only through a false
			// return.
			try {
				context.startActivity(intent);
				ret = true;
			} catch (ActivityNotFoundException ex) {
			} catch (SecurityException ex) {
			}
		}
		return ret;
	}

	public void terminateProcess() {
		// Kills the calling process itself, so nothing after this call can be relied on to run.
		Process.killProcess(Process.myPid());
	}
}
