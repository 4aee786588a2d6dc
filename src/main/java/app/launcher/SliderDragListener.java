package app.launcher;

class SliderDragListener implements TimerCallback {

	final FolderView2 owner;
	SliderDragListener(FolderView2 folderview2) {
		this.owner = folderview2;
	}
	
	@Override
	public void onTrigger(Object obj, float f) {
		// Each timer trigger moves the slider to the last recorded drag point.
		FolderView2.moveSlider(owner, owner.dragX, owner.dragY);		
	}

}
