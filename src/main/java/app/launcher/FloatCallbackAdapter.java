/*
 * Forwards each property value change to the owner's dropMarker as its vertical scroll position,
 * ignoring key and context.
 */
package app.launcher;

class FloatCallbackAdapter implements PropertyListener
{
	final FolderView2 owner;

	FloatCallbackAdapter(FolderView2 owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChanged(float value, String key, Object context) {
		owner.dropMarker.setScrollY(value);
	}
}
