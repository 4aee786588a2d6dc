/*
 * Per-frame flip callback: it rotates the front container and the mirror layer together, with the
 * mirror kept 180 degrees ahead, and swaps which one is visible at 90.
 */
package app.launcher;

class FlipCallback implements PropertyListener {
	
	final MemoryCleanView owner;
	
	FlipCallback(MemoryCleanView owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChanged(float newValue, String propertyName, Object property) {
		// Below 90 the front shows; e.g. at 120 the front sits at 120 and is hidden, while the
		// mirror sits at 300 and shows.
		if (newValue < 90)
        {
			owner.fanContainer.disableTransformVisual3D();
			owner.fanContainer.rotateYVisual3D(newValue);
			owner.fanContainer.setVisible(true);

			owner.mirrorNode.disableTransformVisual3D();
			owner.mirrorNode.rotateYVisual3D(newValue + 180);
			owner.mirrorNode.setVisible(false);
        }
        else 
        {
        	owner.fanContainer.disableTransformVisual3D();
        	owner.fanContainer.rotateYVisual3D(newValue);
        	owner.fanContainer.setVisible(false);
            
        	owner.mirrorNode.disableTransformVisual3D();
        	owner.mirrorNode.rotateYVisual3D(newValue + 180);
        	owner.mirrorNode.setVisible(true);
        }

	}

}
