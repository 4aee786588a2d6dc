/*
 * Timer callback that, when fired, runs the picker menu's drop animation for the stored cell view
 * and target item, passing the stored tween listener through.
 */
package app.launcher;

class BindTaskRunner implements TimerCallback {
	
	final PickerMenuLayer owner;
	private final GridCellView info;
	private final ItemInfo2 target;
	private final TweenListener callback;
	
	BindTaskRunner(PickerMenuLayer pickerMenuLayer, GridCellView info, ItemInfo2 target, TweenListener callback) {
		this.owner = pickerMenuLayer;
		this.info = info;
		this.target = target;
		this.callback = callback;
	}
	
	@Override
	public void onTrigger(Object object, float loopcount) {
		owner.animateDrop(info, target, callback);
	}
}
