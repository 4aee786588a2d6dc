/*
 * Shows text in the panel's input: null or empty text does nothing; otherwise the shown flag is
 * set from visible, then the text is set and the input shown.
 */
package app.launcher;

class ShowTextRunnable implements Runnable {
	
	final TextPanel owner;
	private final String text;
	private final boolean visible;

	ShowTextRunnable(TextPanel host, String text, boolean visible) {
		super();
		owner = host;
		this.text = text;
		this.visible = visible;
	}

	@Override
	public void run() {
		if (this.text == null || this.text.length() == 0) {
	        return;
	    }
	 
	    owner.panel.input.shown = visible;
	    owner.panel.input.setText(this.text);
	    owner.panel.input.show();
	}

}
