/*
 * Forwards a tap on the content view's search bar to the panel's showDetail.
 */
package app.launcher;

class ShowDetailListener extends TapGestureListener {

	final WeatherPanel panel;
	ShowDetailListener(WeatherPanel panel) {
		this.panel = panel;
	}

	@Override
	public void dispatch(TouchLayer view, TouchEvent event) {
		panel.showDetail();
	}
}
