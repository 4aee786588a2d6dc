/*
 * Builds a row of five hidden menu titles and animates one at a time into or out of view. The
 * constructor sizes the layer to screen width by the configured title height and creates one
 * centred label per entry of menuKeys, keeping each in items. fadeIn and fadeOut then run eased
 * move-and-fade tweens on a single item, sharing one QuintOut instance.
 */
package app.launcher;

public class DrawerMenu extends TouchLayer {
	private TouchLayer[] items;
	/**
	 * There are five keys, matching the fixed array length and the loop bounds of 5 used
	 * throughout; each key both looks up the themed title text and names the child added to this
	 * layer.
	 */
	final String[] menuKeys = {"drawer_menu_setting", "drawer_menu_effect", "drawer_menu_sort", "drawer_menu_theme", "drawer_menu_more"};
	private final QuintOut easeFunc = new QuintOut();

	public DrawerMenu() {
		initItems();
	}

	@Override
	public void dispose() {
		super.dispose();
		items = null;
	}

	private void initItems() {
		AppConfig config = AppConfig.getInstance();
		int titleHeight = (Integer) config.get("drawer_menu_title_height");
		float titleTextSize = (Float) config.get("drawer_menu_title_text_size");

		items = new TouchLayer[5];

		setSize(AppContext.graphics.getWidth(), titleHeight);
		disableTouch();

		for (int i = 0; i < 5; i++) {
			TextLabel label = new TextLabel(ThemeResources.getThemeString(menuKeys[i]), "sans-serif-condensed", titleTextSize, 0, 0, TextRenderer.HorizontalAlign.CENTER);
			label.setColor(Color2.WHITE);
			items[i] = new TouchLayer();
			items[i].setSize(label.getWidth(), titleHeight);

			label.setPosition(items[i].getWidth() * 0.5F, items[i].getHeight() * 0.5F);
			items[i].addChild(label);

			// Item 0 starts vertically centred, while the others start at a y equal to their own
			// height, so fadeIn has to move them into the centre.
			if (i == 0) {
				items[i].setPosition((getWidth() - items[i].getWidth()) * 0.5F, (getHeight() - items[i].getHeight()) * 0.5F);
			} else {
				items[i].setPosition((getWidth() - items[i].getWidth()) * 0.5F, items[i].getHeight());
			}

			items[i].setVisible(false);
			addChild(items[i], items[i].getZOrder(), menuKeys[i]);
		}
	}

	/**
	 * Returns the 1-based numbers of the visible items, packed at the front of a 5-slot array,
	 * with unused slots left 0. For example, with only items 0 and 3 visible the result is {1, 4,
	 * 0, 0, 0}.
	 */
	public int[] getVisibleIndices() {
		int[] positions = new int[5];
		int writeIndex = 0;
		for (int i = 1; i <= 5; i++) {
			if (items[i - 1].isVisible()) {
				positions[writeIndex] = i;
				writeIndex++;
			}
		}
		return positions;
	}

	public TouchLayer getItem(int index) {
		// Indices outside 0..4 return null rather than throwing.
		if ((index >= 0) && (index <= 4)) {
			return items[index];
		}
		return null;
	}

	public void fadeOut(int index) {
		// Cancels any running tween first, so a pending fadeIn does not run alongside this one.
		items[index].stopAllActions();
		MoveToAction move = null;
		if (index == 0) {
			move = MoveToAction.to(0.7F, (getWidth() - items[index].getWidth()) * 0.5F, 0.0F);
		} else {
			move = MoveToAction.to(0.7F, (getWidth() - items[index].getWidth()) * 0.5F, items[index].getHeight());
		}
		FadeToAction fadeout = FadeToAction.to(0.7F, 0.0F);
		QuintOut ease = easeFunc;
		// The fade to alpha 0 starts only after the move finishes, the whole sequence is eased,
		// and Callback.create() runs after it. setVisible(false) is never called here, so
		// getVisibleIndices still counts the item after it fades.
		Sequence seq = Sequence.create(InterpolatedTween.create(SequenceAction.sequence(move, fadeout), ease), Callback.create());
		items[index].runAction(seq);

		AppContext.app.log("VSTITLE", "fadeOutMainMenuTitle" + items[index].getX() + "," + String.valueOf(AppContext.graphics.getHeight()));
	}

	public void fadeIn(int index) {
		items[index].stopAllActions();
		// The item is made visible before the tween so it is drawn while it moves to the vertical
		// centre and then fades to full alpha, with the same 0.7 durations and easing as fadeOut.
		items[index].setVisible(true);
		MoveToAction move = MoveToAction.to(0.7F, (getWidth() - items[index].getWidth()) * 0.5F, (getHeight() - items[index].getHeight()) * 0.5F);
		FadeToAction fadein = FadeToAction.to(0.7F, 1.0F);
		QuintOut ease = easeFunc;
		InterpolatedTween tween = InterpolatedTween.create(SequenceAction.sequence(move, fadein), ease);
		items[index].runAction(tween);
	}
}
