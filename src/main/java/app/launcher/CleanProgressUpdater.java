/*
 * Refresh callback that redraws the memory view's percent label and progress ring from fresh
 * memory figures.
 */
package app.launcher;

/**
 * 进度条更新
 */
class CleanProgressUpdater implements RefreshListener {
	
	final MemoryCleanView owner;
	
	CleanProgressUpdater(MemoryCleanView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRefresh() {
        // Must run first: getPercentText reloads totalMemory and freeMemory, which the lines below
        // read.
        owner.percentLabel.setText2(owner.getPercentText());
        // update progress bar;
        long tempMemory = owner.freeMemory * 100 / owner.totalMemory;
        int currentPercent = 100 - (int) tempMemory;
        owner.progressRing.setProgress(currentPercent);
	}
}
