/*
 * Receives the folders found by the AssortFolderManager scan. Each FolderView3 is shown unless it
 * sits on the screen whose tag matches the current page, in which case it is hidden. The listener
 * is then cleared. If the run has not already played it, the folder node fades in and grows back
 * to scale 1 over 0.6 s, then calls flyItemsIn().
 */
package app.launcher;

import java.util.ArrayList;

class ItemCollectListener implements AssortFolderManager.FolderListener {
	final ShowFolderTask task;
	
	private final Workspace3 page;
	
	ItemCollectListener(ShowFolderTask task, Workspace3 page) {
		this.task = task;
		this.page = page;
	}
	
	@Override
	public void onFoldersReady(ArrayList<DragController> folders) {
		for (DragController node : folders) {
			if (node instanceof FolderView3) {
			    int currentScreenTag = page.getScreenTagAt(page.getCurrentPage());
			    if (((FolderView3)node).getItemInfo().screen != currentScreenTag) {
			        node.setVisible(true);
			    } else {
			        node.setVisible(false);
			    }
			} 
		}
		AssortFolderManager.getInstance().clearListener();
		// effectPlayed is set right after the tween starts so that only one grow-back runs for
		// each open(). The 5-second dismiss task is cancelled here.
		if (!AutoClassifyFolder.ignoreGroups && !AutoClassifyFolder.effectPlayed) {
			InterpolatedTween action = InterpolatedTween.create(SequenceAction.sequence (
					FadeInAction.forDuration(0.6f),
					ScaleTo.create(0.6f, 1.0f),
					CallbackAction2.create(task.listener.folder.onFlyInEnd)
				), task.listener.folder.ease);
			action.addListener(new RemoveNodeAction(this));
			task.listener.folder.folderNode.runAction(action);
			AutoClassifyFolder.effectPlayed = true;
			// cancel pending tasks
			task.listener.folder.unschedule(task.listener.folder.dismissTimer);
		}
	}	
}
