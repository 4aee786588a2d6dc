package app.launcher;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;

/**
 * Builds AssetFileHandle objects. Only Internal handles get the AssetManager; every other file
 * type gets null.
 */
public class AssetFileResolver implements FileResolver {
	
	protected final AssetManager assets;
	protected final String rootPath;
	protected final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	
	protected final boolean externalRemovable;
	
	@SuppressLint("NewApi")
	public AssetFileResolver(AssetManager assets, String rootPath) {
		this.assets = assets;
		// The root path always ends with "/", so "data" becomes "data/" and callers can append
		// names directly.
		this.rootPath = rootPath.endsWith("/") ? rootPath : rootPath + "/";
		
		// isExternalStorageRemovable exists from API 9 on; older devices are treated as
		// non-removable.
		if (Build.VERSION.SDK_INT >= 9) {
			externalRemovable = Environment.isExternalStorageRemovable();
		} else {
			externalRemovable = false;
		}
	}
	
	@Override
	public FileHandle resolve(String fileName, FileType type) {
		return new AssetFileHandle(type== FileType.Internal? assets : null, fileName, type);
	}

	@Override
	public FileHandle resolveClasspath(String fileName) {
		return new AssetFileHandle(null, fileName, FileType.Classpath);
	}

	@Override
	public FileHandle resolveInternal(String fileName) {
		return new AssetFileHandle(assets, fileName, FileType.Internal);
	}

	@Override
	public FileHandle resolveAbsolute(String fileName) {
		return new AssetFileHandle(null, fileName, FileType.Absolute);
	}

	@Override
	public FileHandle resolveLocal(String fileName) {
		return new AssetFileHandle(null, fileName, FileType.Local);
	}

	@Override
	public String getExternalPath() {
		return externalPath;
	}

	@Override
	public String getRootPath() {
		return rootPath;
	}
}
