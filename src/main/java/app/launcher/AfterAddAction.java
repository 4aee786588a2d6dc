package app.launcher;

import java.util.ArrayList;

import com.evvavo.launcher.framework.HSModel;

/**
 * Runs once a page added in edit mode has grown in, or a deleted one has gone: input comes back and
 * the screens are saved in page order, the add-page placeholder (-201) left out.
 */
class AfterAddAction implements Runnable {

	final Workspace3 workspace;

	AfterAddAction(Workspace3 workspace) {
		this.workspace = workspace;
	}

	@Override
	public void run() {
		UIStage.getInstance().setAllBlocked(false);
		ArrayList<Long> screenIds = new ArrayList<Long>();
		int count = workspace.getPageCount();
		for (int i = 0; i < count; i++) {
			int id = workspace.getScreenTagAt(i);
			if (id != -201) {
				screenIds.add((long) id);
			}
		}
		HSModel.saveScreens(AppContextHolder.getInstance().getContext(), screenIds);
	}
}
