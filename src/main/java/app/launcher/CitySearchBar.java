/*
 * Search bar with an editable text label to the right of the search icon that SearchBarBase draws.
 * Text edits are reported to the listener passed in.
 */
package app.launcher;

public class CitySearchBar extends SearchBarBase {
	private EditableLabel searchText = null;

	public CitySearchBar(WeatherWidget scenep, WeatherPanel hostp, EditableLabel.EditListener listener) {
		super(scenep, hostp);
		enableTouch();
		// The font size scales with density: 17 at density 2 gives 34.
		searchText = new EditableLabel("", "Helvetica", AppContext.graphics.getDensity() * 17.0f);
		searchText.setAnchorPoint(0.0f, 0.5f);
		searchText.ignoreAnchorPointForPosition(false);
		searchText.setAlignment(TextRenderer.HorizontalAlign.LEFT);
		// The left-anchored text starts two icon widths from the left edge and is centred
		// vertically. SearchBarBase centres the icon at one icon width, so the text begins half an
		// icon past the icon's right edge.
		searchText.setPosition(icon.getWidth() * 2.0f, getHeight() / 2.0f);
		searchText.setListener(listener);
		addChild(searchText);
	}

	public EditableLabel getSearchText() {
		return searchText;
	}

	public Sprite getIcon() {
		return icon;
	}

}
