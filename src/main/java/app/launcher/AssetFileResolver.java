/*
 * Implements the libGDX Files interface by returning an AssetFileHandle for every file type, and
 * gives only Internal handles the AssetManager so they read from packaged assets. The local
 * storage path is the root path given at construction. The external path is taken from Environment
 * once, when the object is built.
 */
package app.launcher;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

public class AssetFileResolver implements Files {
	
	protected final AssetManager assets;
	protected final String rootPath;
	protected final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	
	protected final boolean externalRemovable;
	
	@SuppressLint("NewApi")
	public AssetFileResolver(AssetManager assets, String rootPath) {
		this.assets = assets;
		// Guarantees a trailing slash so callers can append file names: "data" becomes "data/",
		// and "data/" is kept as it is.
		this.rootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";
		
		// isExternalStorageRemovable exists from API 9, so older devices are treated as
		// non-removable.
		if (Build.VERSION.SDK_INT >= 9) {
			externalRemovable = Environment.isExternalStorageRemovable();
		} else {
			externalRemovable = false;
		}
	}
	
	@Override
	public FileHandle getFileHandle(String fileName, FileType type) {
		// Only Internal handles get the AssetManager; every other type receives null.
		return new AssetFileHandle(type== FileType.Internal? assets : null, fileName, type);
	}

	@Override
	public FileHandle classpath(String fileName) {
		return new AssetFileHandle(null, fileName, FileType.Classpath);
	}

	@Override
	public FileHandle internal(String fileName) {
		return new AssetFileHandle(assets, fileName, FileType.Internal);
	}

	@Override
	public FileHandle absolute(String fileName) {
		return new AssetFileHandle(null, fileName, FileType.Absolute);
	}

	@Override
	public FileHandle local(String fileName) {
		return new AssetFileHandle(null, fileName, FileType.Local);
	}

	@Override
	public FileHandle external(String fileName) {
		return new AssetFileHandle(null, fileName, FileType.External);
	}

	@Override
	public boolean isExternalStorageAvailable() {
		// Reports true only in the MEDIA_MOUNTED state, so a read-only mount counts as
		// unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public boolean isLocalStorageAvailable() {
		return true;
	}

	@Override
	public String getExternalStoragePath() {
		return externalPath;
	}

	@Override
	public String getLocalStoragePath() {
		return rootPath;
	}
}
