/*
 * Single-line text field on top of TextLabel: setText appends typed input, clearText removes the
 * last character, and a newline ends editing. The entered text is kept apart from what is drawn,
 * so a dimmed placeholder shows while the text is empty. A blinking cursor sprite sits just right
 * of the drawn text while the label holds input focus. An optional EditListener can veto
 * rendering, input, deletion and focus changes, and it is told after each text change.
 */
package app.launcher;

public class EditableLabel extends TextLabel implements FocusTarget {

	/**
	 * Each boolean hook that returns true blocks the matching default behavior; onTextChanged is
	 * only a notification.
	 */
	public interface EditListener {

		boolean interceptRender(EditableLabel view);

		boolean interceptInput(EditableLabel view, String text);

		boolean denyFocusAcquire(EditableLabel view);

		boolean interceptDelete(EditableLabel view, String label);

		boolean denyFocusRelease(EditableLabel view);

		void onTextChanged(EditableLabel view);

	}

	/**
	 * Shared by all instances as a scratch copy of the label color while the placeholder is drawn.
	 */
	private static final Color2 cursorColorSaved = new Color2();

	private String text;
	private String placeholder;
	private EditListener listener;
	private boolean cursorVisible;
	private float cursorGap;
	private ColorLayer cursorSprite;

	/**
	 * Dims the placeholder in onRender; setCursorColor tints the cursor sprite instead and leaves
	 * this value alone.
	 */
	private final Color2 cursorColor = new Color2(0.5f, 0.5f, 0.5f, 1);

	public EditableLabel(String text, TextLabel.LabelStyle style,
			TextRenderer generator) {
		super(text, style, generator);
		// The TextLabel constructor has already drawn the given text; initCursor then empties text
		// and keeps that string as the placeholder, so what shows is the placeholder.
		initCursor(text);
	}

	public EditableLabel(String text, String fontName, float fontSize) {
		super(text, fontName, fontSize);
		initCursor(text);
	}

	public void setPlaceholder(String holder) {
		placeholder = holder != null ? new String(holder) : new String("");
		if (text.length() == 0) {
			super.setText2(placeholder);
		}
	}

	public void setListener(EditListener l) {
		this.listener = l;
	}

	public void setCursorColor(Color2 color) {
		cursorSprite.setColor(color);
	}

	/**
	 * stopEditing runs before the listener is cleared, so focus release and hiding the input
	 * method still happen.
	 */
	@Override
	public void dispose() {
		stopEditing();
		listener = null;
		text = null;
		placeholder = null;
		cursorSprite = null;
		super.dispose();
	}

	@Override
	public void onRender(Camera camera) {
		if ((listener != null) && listener.interceptRender(this)) {
			return;
		}

		if (text.length() > 0) {
			super.onRender(camera);
		} else {
			// The placeholder is drawn in a dimmed color
			cursorColorSaved.set(getColor());
			setColor(cursorColor);
			super.onRender(camera);
			setColor(cursorColorSaved);
		}
	}

	/**
	 * The TextLabel constructor calls this override before initCursor runs, which is why
	 * cursorSprite may still be null here.
	 */
	@Override
	public void setText2(String txt) {
		if (txt != null) {
			text = new String(txt);
		} else {
			text = new String("");
		}

		if (text.length() > 0) {
			super.setText2(text);
			if (cursorSprite != null) {
				// The cursor goes right of the drawn text, e.g. a 40 px wide texture puts it at
				// 42.
				cursorSprite.setX(getTexture().getWidth() + cursorGap);
			}
		} else {
			super.setText2(placeholder != null ? placeholder : "");
			if (cursorSprite != null) {
				cursorSprite.setX(cursorGap);
			}
		}
	}

	@Override
	public String getText2() {
		return text;
	}

	public boolean startEditing() {
		if (InputFocusManager.getInstance().requestFocus(this)) {
			AppContext.inputMethod.setInputVisible(true);
			return true;
		}
		return false;
	}

	public boolean stopEditing() {
		if (InputFocusManager.getInstance().releaseFocus(this)) {
			AppContext.inputMethod.setInputVisible(false);
			return true;
		}
		return false;
	}

	@Override
	public boolean canAcquireFocus() {
		if (listener != null) {
			return listener.denyFocusAcquire(this) != true;
		}
		return true;
	}

	@Override
	public boolean canReleaseFocus() {
		if (listener != null) {
			return listener.denyFocusRelease(this) != true;
		}
		return true;
	}

	@Override
	public void onFocusGained() {
		if (cursorVisible) {
			cursorSprite.setVisible(true);
			ForeverAction blinkAction = ForeverAction.forever(BlinkAction
					.create(1, 1));
			cursorSprite.runAction(blinkAction);
		}
	}

	@Override
	public void onFocusLost() {
		if (cursorVisible) {
			cursorSprite.stopAllActions();
			cursorSprite.setVisible(false);
		}
	}

	/**
	 * Example: "ab\ncd" appends "ab", then handles the newline, and "cd" is dropped; "\n" alone
	 * skips the append.
	 */
	@Override
	public void setText(String str) {
		int pos = str.indexOf('\n');

		if (pos != -1) {
			str = str.substring(0, pos);
		}

		boolean bChanged = false;
		if (str.length() > 0) {
			if ((listener == null) || (listener.interceptInput(this, str) != true)) {
				bChanged = true;
				setText2(new String(text).concat(str));
			} else {
				// A vetoed chunk also drops any newline that followed it.
				return;
			}
		}

		if (pos != -1) {
			if ((listener == null) || (listener.interceptInput(this, "\n") != true)) {
				if (bChanged && (listener != null)) {
					listener.onTextChanged(this);
				}
				stopEditing();
			} else {
				// The listener cannot be null here, since only a listener can intercept the
				// newline; editing goes on.
				if (bChanged) {
					listener.onTextChanged(this);
				}
			}
		} else {
			if (bChanged && (listener != null)) {
				listener.onTextChanged(this);
			}

			cursorSprite.setX(getWidth() + cursorGap);
		}
	}

	/**
	 * Example: "abc" becomes "ab"; with one character left the text empties, the placeholder is
	 * drawn and the cursor returns to cursorGap.
	 */
	@Override
	public void clearText() {
		int len = text.length();
		if (len <= 0) {
			return;
		}

		if ((listener == null)
				|| (listener.interceptDelete(this, text.substring(len - 1)) != true)) {
			if (len > 1) {
				setText2(text.substring(0, len - 1));
				if (listener != null) {
					listener.onTextChanged(this);
				}

				cursorSprite.setX(getWidth() + cursorGap);
			} else {
				text = new String("");
				super.setText2(placeholder);
				if (listener != null) {
					listener.onTextChanged(this);
				}

				cursorSprite.setX(cursorGap);
			}
		}
	}

	@Override
	public String getText() {
		return text;
	}

	/**
	 * The cursor is 4 wide and fontSize tall, centered on half the label height, and stays hidden
	 * until focus is gained.
	 */
	private void initCursor(String txt) {
		text = new String("");
		placeholder = txt != null ? new String(txt) : new String("");
		cursorVisible = true;

		cursorGap = 2;
		cursorSprite = new ColorLayer(Color2.WHITE, 4, fontSize);
		cursorSprite.ignoreAnchorPointForPosition(false);
		cursorSprite.setAnchorPoint(0.5f, 0.5f);
		cursorSprite.setPosition(0, getHeight() * 0.5f);
		cursorSprite.setVisible(false);
		addChild(cursorSprite);
	}

}
