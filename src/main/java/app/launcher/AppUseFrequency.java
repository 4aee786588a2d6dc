/*
 * Keeps one lazily created store of values by name, looking each name up first in user values and
 * then in bundled defaults. The constructor loads the defaults from an internal asset. It loads
 * user values from a local file named after the app version, falling back to a resolved asset and
 * then to an empty list. flush saves user values to that local file, and dispose flushes before
 * clearing both lists.
 */
package app.launcher;

import com.badlogic.gdx.utils.SerializationException;

import com.badlogic.gdx.files.FileHandle;

import android.util.Log;

import com.evvavo.launcher.framework.HSApplication;

import java.io.IOException;

public class AppUseFrequency implements Disposable {
	private static AppUseFrequency instance;
	private PropertyList frequentApps;
	private PropertyList userFrequencies;

	/**
	 * Not synchronized; the first caller creates the instance, and its constructor reads files on
	 * that caller's thread.
	 */
	public static AppUseFrequency getInstance() {
		if (instance == null) {
			instance = new AppUseFrequency();
		}
		return instance;
	}

	private AppUseFrequency() {
		FileHandle frequencyFile = AppContext.files.internal("data/res/xml/AppUseFrequency.xml");
		if (frequencyFile.exists()) {
			try {
				frequentApps = PropertyList.parseFile(frequencyFile);
			} catch (SerializationException e) {
				e.printStackTrace();
			}
		} else {
			frequentApps = new PropertyList();
		}

		// The file name carries the version code, so values saved under another version code are
		// not read here.
		FileHandle frequency = AppContext.files.local(getFileName());
		if (frequency.exists()) {
			try {
				userFrequencies = PropertyList.parseFile(frequency);
			} catch (SerializationException e) {
				userFrequencies = null;
			}
		}

		if (userFrequencies == null) {
			FileHandle file = AssetPathResolver.getInstance().resolve("xml/AppUseFrequency.xml");

			// Skips the fallback when the resolved asset is the same file already loaded as
			// bundled defaults.
			if (file != null && !file.path().equals(frequencyFile.path())) {
				try {
					userFrequencies = PropertyList.parseFile(file);
				} catch (SerializationException e) {
					e.printStackTrace();
				}
			}
		}

		if (userFrequencies == null) {
			userFrequencies = new PropertyList();
		}
	}

	public void putValue(String name, Object value) {
		userFrequencies.put(name, value);
	}

	public Object getValue(String name, Object defaultValue) {
		Object result = null;
		if (userFrequencies != null) {
			result = userFrequencies.getValue(name);
		}

		if (result == null) {
			result = frequentApps.getValue(name);
		}

		// A miss stores the default in the user values, so the next flush writes it to disk.
		if (result == null) {
			result = defaultValue;
			userFrequencies.put(name, defaultValue);
		}

		return result;
	}

	@Override
	public void dispose() {
		flush();
		if (frequentApps != null) {
			frequentApps.clear();
			frequentApps = null;
		}
		if (userFrequencies != null) {
			userFrequencies.clear();
			userFrequencies = null;
		}
	}

	public AppUseFrequency flush() {
		// An empty list is not saved, so no local file appears until some value exists.
		if (userFrequencies != null && userFrequencies.count() > 0) {
			try {
				userFrequencies.save(AppContext.files.local(getFileName()));
			} catch (IOException e) {
				Log.e("HSAppUseFrequency", "IO Exception: HSAppUseFrequency.flush() failed.");
			}
		}
		return this;
	}

	private static String getFileName() {
		return "AppUseFrequency_v" + HSApplication.getVersionCode() + ".xml";
	}
}
