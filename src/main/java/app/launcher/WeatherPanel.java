/*
 * Full-screen touch layer that holds the widget above a content view and a hidden detail view. A
 * tap on the search bar opens the detail view. A touch outside the content, or the back key,
 * either closes the detail view or calls the widget's openPanel, which runs open to shake and fade
 * the content. The transitions share animDuration.
 */
package app.launcher;

public class WeatherPanel extends TouchLayer {
	protected static final float panelOffset = 15 * AppContext.graphics
			.getDensity();
	static float animDuration = 0.2F;
	WeatherWidget widget;
	HotCitiesView contentView;
	WeatherFullView detailPanel;

	public WeatherPanel(WeatherWidget w) {
		widget = w;
		enableTouch();
		enableKeypad();
		setSize(AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
		ignoreAnchorPointForPosition(true);
		setPosition(0f, 0f);

		contentView = new HotCitiesView(widget, this);
		contentView.setAnchorPoint(0.5f, 0.5f);
		contentView.ignoreAnchorPointForPosition(false);
		// For example, screen height 800, a flip body 180 high and panelOffset 30 give y = -90 +
		// 400 + 30 = 340.
		contentView.setPosition(getWidth() / 2.0f,
				-widget.getFrontFace().getHeight() / 2 + getHeight() / 2
						+ panelOffset);
		addChild(contentView);
		contentView.setVisible(false);

		detailPanel = new WeatherFullView(widget, this);
		detailPanel.ignoreAnchorPointForPosition(false);
		// Anchor (0,1) makes the y set below the detail view's top edge, which sits HEADER_HEIGHT
		// past the content view's top (its centre y plus half its height).
		detailPanel.setAnchorPoint(0, 1);
		detailPanel.setPosition(0f, contentView.getY() + contentView.getHeight()
				/ 2.0f + WeatherFullView.HEADER_HEIGHT);
		detailPanel.setVisible(false);
		addChild(detailPanel);
		
		contentView.getSearchBar().setOnClickListener(new ShowDetailListener(this));
		setOnClickListener(new OutsideTouchListener(this));

	}

	public HotCitiesView getContentView() {
		return contentView;
	}

	void showDetail() {
		// The widget and the content view fade out at the same time, and HideWidgetListener hides
		// the widget once its fade stops.
		detailPanel.setVisible(true);
		FadeOutAction detailFade = FadeOutAction.forDuration(animDuration);
		detailFade.addListener(new HideWidgetListener(this));
		FadeOutAction hotFade = FadeOutAction.forDuration(animDuration);
		hotFade.addListener(new HideOnActionEnd(this));

		widget.runAction(detailFade);
		contentView.runAction(hotFade);

		widget.setVisible(true);
		FadeInAction fadeIn = FadeInAction.forDuration(animDuration);
		detailPanel.runAction(fadeIn);

		// Moving the top-left anchor to screen height puts the detail view's top edge at the top
		// of the screen.
		Sequence sequence = Sequence.create(
				FadeInAction.forDuration(animDuration),
				MoveToAction.to(animDuration, 0f,
						AppContext.graphics.getHeight()));
		detailPanel.runAction(sequence);
	}

	public void hideDetail() {
		FadeOutAction hideFade = FadeOutAction.forDuration(animDuration);
		Sequence hideSequence = Sequence.create(
				MoveToAction.to(animDuration, 0f, contentView.getY()
						+ contentView.getHeight() / 2.0f
						+ WeatherFullView.HEADER_HEIGHT), hideFade);

		hideSequence.addListener(new HidePanelThenShow(this));
		// Stopping first cancels a slide-in that is still running, so it cannot fight the slide
		// back to the start position.
		detailPanel.stopAllActions();
		detailPanel.runAction(hideSequence);
	}

	public void scheduleClose() {
		AppContext.app.postRunnable(new ShowFadeRunnable(this));
	}

	public void open(WeatherWidget wWidget) {
		SequenceAction seq = SequenceAction.sequence(
				ShakeAction.create(0.3f, 3),
				FadeOutAction.forDuration(0.3f));
		
		seq.addListener(new ProgressToggleAction(this, wWidget));
		
		// Stopping earlier actions keeps repeated back presses or outside touches from stacking
		// shakes.
		contentView.stopAllActions();
		contentView.runAction(seq);
		
	}

	public void collapseContent() {
		FadeOutAction fadeOut = FadeOutAction.forDuration(animDuration);
		Sequence sequence = Sequence.create(
				MoveToAction.to(animDuration, 0,
						contentView.getY() + contentView.getHeight() / 2.0f
								+ WeatherFullView.HEADER_HEIGHT), fadeOut);
		sequence.addListener(new HidePanelAction(this));
		
		detailPanel.stopAllActions();
		detailPanel.runAction(sequence);
		
		// Made visible before its fade-in, because showDetail left it hidden through
		// HideWidgetListener.
		widget.setVisible(true);
		FadeInAction fadeIn = FadeInAction.forDuration(animDuration);
		fadeIn.addListener(new ReloadAction(this));
		
		widget.stopAllActions();
		widget.runAction(fadeIn);
		contentView.stopAllActions();
	}

	@Override
	public void onKeyBackUp() {
		super.onKeyBackUp();
		// Back closes the detail view when it is shown; otherwise it goes through the widget's
		// openPanel.
		if (detailPanel.isVisible())
			hideDetail();
		else
			widget.openPanel();
	}
}
