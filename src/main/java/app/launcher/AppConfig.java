/*
 * Keeps a two-layer key-value configuration: defaults parsed from the internal config.xml, and a
 * user layer loaded from a version-specific local file, else from the asset that AssetPathResolver
 * finds, else left empty. Reads check the user layer before the defaults. Writes, and the
 * fallbacks that getOrDefault fills in, go only to the user layer, which flush saves to the local
 * file. One lazily built instance is shared through getInstance, and releaseInstance flushes and
 * drops it so the next call reloads from disk.
 */
package app.launcher;

import com.badlogic.gdx.utils.SerializationException;

import com.badlogic.gdx.files.FileHandle;

import android.util.Log;

import com.evvavo.launcher.framework.HSApplication;

import java.io.IOException;

public final class AppConfig implements Disposable {
	private static AppConfig instance = null;
	private PropertyList defaultConfig;
	private PropertyList userConfig;
	
	private AppConfig() {
		// A missing or unparseable defaults file gives an empty list, so defaultConfig is non-null
		// once the constructor finishes.
		FileHandle handle = AppContext.files.internal("data/res/xml/config.xml");
		if (handle.exists()) {
			try {
				defaultConfig = PropertyList.parseFile(handle);
			}catch (SerializationException e) {
				e.printStackTrace();
				defaultConfig = new PropertyList();
			}
		}else
			defaultConfig = new PropertyList();
		// The name carries the version code, e.g. version 12 gives config_v12.xml, so values saved
		// under another version code are not read.
		FileHandle localHandle = AppContext.files.local(getFileName());
		if (localHandle.exists()) {
			try {
				userConfig = PropertyList.parseFile(localHandle);
			}catch (SerializationException e) {
				userConfig = null;
			}
		}
		if (userConfig == null) {
			FileHandle assetHandle = AssetPathResolver.getInstance().resolve("xml/config.xml");
			// The path comparison stops the internal defaults file from also being loaded as the
			// user layer when the resolver maps to it.
			if (assetHandle != null && !assetHandle.path().equals(handle.path())) {
				try {
					userConfig = PropertyList.parseFile(assetHandle);
				}catch (SerializationException e) {
					e.printStackTrace();
				}
			}
		}
		if (userConfig == null)
			userConfig = new PropertyList();
	}
	
	/**
	 * Builds the instance on the first call; later calls return it until releaseInstance clears
	 * it.
	 */
	public static AppConfig getInstance() {
		if (instance == null)
			instance = new AppConfig();
		return instance;
	}
	
	/**
	 * dispose flushes before clearing, so pending user values are written out first.
	 */
	public static void releaseInstance() {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}
	
	public void put(String key, Object value) {
		userConfig.put(key, value);
	}
	
	public Object get(String key) {
		Object object = null;
		if (userConfig != null) 
			object = userConfig.getValue(key);
		if (object == null)
			object = defaultConfig.getValue(key);
		return object;
	}
	
	/**
	 * A key found in neither layer has defaultValue stored in the user layer, so later get calls
	 * return it and the next flush writes it.
	 */
	public Object getOrDefault(String key, Object defaultValue) {
		Object object = null;
		if (userConfig != null)
			object = userConfig.getValue(key);
		if (object == null)
			object = defaultConfig.getValue(key);
		if (object == null) {
			object = defaultValue;
			userConfig.put(key, defaultValue);
		}
		return object;
	}
	
	@Override 
	public void dispose() {
		this.flush();
		if (defaultConfig != null) {
			defaultConfig.clear();
			defaultConfig = null;
		}
		
		if (userConfig != null) {
			userConfig.clear();
			userConfig = null;
		}
	}
	
	/**
	 * An empty user layer is not saved, leaving any existing file as it is; an IOException is
	 * logged rather than thrown.
	 */
	public AppConfig flush() {
		if (userConfig != null && userConfig.count() > 0) 
			try {
				userConfig.save(AppContext.files.local(getFileName()));
			}catch ( IOException e) {
				Log.e("HSConfiguration", "IO Exception: HSConfiguration.flush() failed.");
			}
		return this;
	}
	
	/**
	 * Unlike dispose, this drops both layers without flushing, so values added by put since the
	 * last flush are not written.
	 */
	public void close() {
		if (defaultConfig != null) {
			defaultConfig.clear();
			defaultConfig = null;	
		}
		if (userConfig != null) {
			userConfig.clear();
			userConfig = null;
		}
	}
	
	private static String getFileName() {
		return "config_v" + HSApplication.getVersionCode() + ".xml";
	}
}
