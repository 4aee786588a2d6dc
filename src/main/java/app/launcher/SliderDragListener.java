package app.launcher;

class SliderDragListener implements TimerCallback {

	final FolderView2 owner;
	SliderDragListener(FolderView2 folderview2) {
		this.owner = folderview2;
	}
	
	@Override
	public void onTrigger(Object obj, float f) {
		// When the pointer has rested on a cell, the dragged item's gap moves to that cell.
		owner.moveCellToward(owner.dropCell, owner.targetCell);		
	}

}
