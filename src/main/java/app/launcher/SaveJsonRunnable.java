/*
 * Sends the JSON array to the SDK client as a string, asking it to load a smart group folder, with
 * a ModelHost that wraps this runnable and the folder item as the result callback.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

import org.json.JSONArray;

class SaveJsonRunnable implements Runnable {
	
	final AssortFolderManager folderManager;
	private final HSLauncher launcher;
	private final JSONArray json;
	private final FolderItemInfo callback;

	SaveJsonRunnable(AssortFolderManager host, HSLauncher launcher, JSONArray json, FolderItemInfo callback) {
		super();
		folderManager = host;
		this.launcher = launcher;
		this.json = json;
		this.callback = callback;
	}

	@Override
	public void run() {
		SdkClient.getInstance(this.launcher).loadSmartGroupFolder(false, true, true, this.json.toString(), new ModelHost(this, this.callback));
	}

}
