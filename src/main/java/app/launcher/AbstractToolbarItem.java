/*
 * Base drag-and-drop participant for toolbar nodes. Most callbacks do nothing and acceptsDrag
 * returns false, so subclasses override only what they need. Entering a drag tints the dragged
 * proxy with color2, and exiting resets it to the default color.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector2;

public abstract class AbstractToolbarItem extends Node implements
		DropReceiver, DragListener {

    protected Color2 color2 = new Color2();
	protected boolean enabled;

	@Override
	public void dispose() {
		super.dispose();
		this.color2 = null;
	}

	public void onDragStart(DropTarget dropTarget, Node node,
			Object dragData, int horizontalOrVertical) {
	}

	public void onDragEnd() {
	}

	/**
	 * Container status comes from enabled, which stays false unless a subclass sets it.
	 */
	public boolean isContainer() {
		return enabled;
	}

	public DropReceiver findDropTarget(DragState dragState) {
		return null;
	}

	public void onDragEnter(DragState dragState) {
		dragState.proxyNode.setColor(color2);
	}

	public void onDragHover(DragState dragState) {
	}

	public void onDragExit(DragState dragState) {

		dragState.proxyNode.setColor(Color2.DEFAULT_COLOR);
	}

	public boolean acceptsDrag(DragState dragState) {
		return false;
	}

	public void onDragDrop(DragState dragState) {
	}

	public void onDragSlideBack(DragState dragState, Vector2 returnPoint) {
	}
}
