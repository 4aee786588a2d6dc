/*
 * Posted by HidePanelThenShow after the detail panel is hidden. It makes the widget and the
 * panel's content view visible, then fades both in over WeatherPanel.animDuration. Each fade
 * carries a listener whose stop handler does nothing.
 */
package app.launcher;

class ShowPanelsRunnable implements Runnable {
	final HidePanelThenShow source;

	ShowPanelsRunnable(final HidePanelThenShow hide) {
		source = hide;
	}

	@Override
	public void run() {
		/* here we decide the desired actions */
		source.owner.widget.setVisible(true);
		// Both fades use the same duration, so widget and content view appear together. Each node
		// is made visible before its fade starts.
		FadeInAction showWidgetAction = FadeInAction.forDuration(WeatherPanel.animDuration);
		showWidgetAction.addListener(new FirstPanelCallback(this));
		source.owner.contentView.setVisible(true);
		FadeInAction showPanelAction = FadeInAction.forDuration(WeatherPanel.animDuration);
		showPanelAction.addListener(new SecondPanelCallback(this));
		/* stop all previous actions */
		source.owner.widget.stopAllActions();
		// The widget's earlier actions were stopped just above, so only this fade drives it. The
		// content view is handled the same way below.
		source.owner.widget.runAction(showWidgetAction);
		source.owner.contentView.stopAllActions();
		source.owner.contentView.runAction(showPanelAction);
	}
}
