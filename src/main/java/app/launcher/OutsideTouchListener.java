/*
 * Reopens the widget's panel when a touch lands outside the box around the content view and flip
 * body, unless the detail panel is showing. For example, a 480x800 panel, a 400x300 content view
 * and a flip body 180 high give a box of x 40..440 and y 160..640.
 */
package app.launcher;

class OutsideTouchListener implements EventDispatcher
{
	final WeatherPanel panel;

	OutsideTouchListener(WeatherPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void dispatch(TouchLayer view, TouchEvent event) {
		float x = event.getX();
		float y = event.getY();
		float left = (this.panel.getWidth() - this.panel.contentView.getWidth()) / 2.0F;
		float right = left + this.panel.contentView.getWidth();
		float bottom = (this.panel.getHeight() - this.panel.widget.getFrontFace().getHeight() - this.panel.contentView.getHeight()) / 2.0F;
		float top = this.panel.widget.getFrontFace().getHeight() + this.panel.contentView.getHeight() + bottom;

		if ((x < left) || (x > right) || (y < bottom) || (y > top)) {
			if (!this.panel.detailPanel.isVisible()) {
				this.panel.widget.openPanel();
			}
		}
	}
}
