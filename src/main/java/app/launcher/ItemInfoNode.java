/*
 * A grid cell node that carries an ItemInfo2 and mirrors its layout onto it. Each setLayoutParams
 * call also writes the bounds into the item info, and a copy shares the same item info object
 * instead of getting its own.
 */
package app.launcher;

public class ItemInfoNode extends GridCellView {
	public ItemInfo2 itemInfo;
	
	public ItemInfoNode (ItemInfo2 itemInfo) {
		this.itemInfo = itemInfo;
	}
	
	public ItemInfoNode () {}
	
	public final void setItemInfo (ItemInfo2 itemInfo) {
		this.itemInfo = itemInfo;
	}
	
	public final ItemInfo2 getItemInfo () {
		return this.itemInfo;
	}
	
	@Override public void dispose () {
		super.dispose();
		itemInfo = null;
	}
	
	/**
	 * Reuses the node already held in zone as the copy target, or creates one and wraps it in a
	 * new holder so the superclass copies its state into that same node.
	 */
	@Override public Object copyWithZone (ValueHolder zone) {
		ItemInfoNode clilne;
		if (zone != null && zone.value != null) {
			clilne = (ItemInfoNode) zone.value;
		}
		else {
			clilne = new ItemInfoNode ();
			
			zone = new ValueHolder(clilne);
		}
		
		clilne.itemInfo = this.itemInfo;
		super.copyWithZone(zone);
		return clilne;
	}
	
	/**
	 * Stores width and height into right and bottom as given, not as edge positions; itemInfo must
	 * be set first, or this throws.
	 */
	@Override public void setLayoutParams (int x, int y, int width, int height) {
		super.setLayoutParams(x, y, width, height);
		
		this.itemInfo.left   = x;
		this.itemInfo.top    = y;
		this.itemInfo.right  = width;
		this.itemInfo.bottom = height;
	}
	
	@Override public void setLayoutParams (int x, int y, int width, int height, boolean flag) {
		super.setLayoutParams(x, y, width, height, flag);
		
		this.itemInfo.left   = x;
		this.itemInfo.top    = y;
		this.itemInfo.right  = width;
		this.itemInfo.bottom = height;
	}

}
