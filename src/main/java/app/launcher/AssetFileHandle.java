package app.launcher;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * FileHandle that reads Internal files through the Android AssetManager.
 * 
 */
public class AssetFileHandle extends FileHandle {
	final AssetManager assets;

	AssetFileHandle (AssetManager assets, String fileName, FileType type) {
		// Backslashes become forward slashes, since asset paths use '/'.
		super(fileName.replace('\\', '/'), type);
		this.assets = assets;
	}

	AssetFileHandle (AssetManager assets, File file, FileType type) {
		super(file, type);
		this.assets = assets;
	}

	public FileHandle child (String name) {
		name = name.replace('\\', '/');
		// An empty path is the asset root, so its children take the bare name with no leading
		// separator.
		if (file.getPath().length() == 0) return new AssetFileHandle(assets, new File(name), type);
		return new AssetFileHandle(assets, new File(file, name), type);
	}

	public FileHandle sibling (String name) {
		name = name.replace('\\', '/');
		// The root has no parent to place a sibling in.
		if (file.getPath().length() == 0) throw new LauncherRuntimeException("Cannot get the sibling of the root.");
		return new AssetFileHandle(assets, new File(file.getParent(), name), type);
	}

	public FileHandle parent () {
		File parent = file.getParentFile();
		// A top-level path gets "/" when it is Absolute and the empty asset root for every other
		// type.
		if (parent == null) {
			if (type == FileType.Absolute)
				parent = new File("/");
			else
				parent = new File("");
		}
		return new AssetFileHandle(assets, parent, type);
	}

	/**
	 * Returns a stream for reading this file.
	 */
	public InputStream read () {
		// Only Internal files go through AssetManager. Other types use the FileHandle behaviour.
		if (type == FileType.Internal) {
			try {
				return assets.open(file.getPath());
			} catch (IOException e) {
				throw new LauncherRuntimeException("Error reading file: " + file + " (" + type + ")", e);
			}
		} else
			return super.read();
	}

	/**
	 * Returns a boolean indicating whether this file can be found.
	 */
	public boolean exists () {
		if (type == FileType.Internal) {
			String fileName = file.getPath();
			try {
				assets.open(fileName).close();
				return true;
			} catch (Exception e) {
				// open() fails for a directory, so a non-empty listing also counts as existing. An
				// empty directory reports false.
				try {
					return assets.list(fileName).length > 0;
				} catch (Exception e2) {
					return false;
				}
			}
		}
		return super.exists();
	}
	/**
	 * Returns the length in bytes of this file.
	 */
	public long length () {
		if (type == FileType.Internal) {
			AssetFileDescriptor fd = null;
			try {
				// When openFd throws, for example for a compressed asset, the length comes from
				// super.length() instead.
				fd = assets.openFd(file.getPath());
				return fd.getLength();
			} catch (IOException e) {

			} finally {
				try {
					if (fd != null) fd.close();
				} catch (IOException ign) {
				}
			}
		}
		return super.length();
	}

	/**
	 * Returns the file, resolved against the local root for Local files.
	 */
	public File file () {
		if (type == FileType.Local) {
            // Local paths are resolved against the local root.
            return new File(AppContext.files.getLocalStoragePath(), file.getPath());
		}
		return super.file();
	}
	
	

	public boolean isFile() {
		 // For Internal files, this is true only when the asset opens as a file. Directories give
		 // false.
		 if (type == FileType.Internal) {
             String fileName = file.getPath();
             try {
            	 assets.open(fileName).close();
            	 return true;
             } catch (Exception e) {
             	return false;
             }
         }
         return super.exists() && !isDirectory();
	}
}
