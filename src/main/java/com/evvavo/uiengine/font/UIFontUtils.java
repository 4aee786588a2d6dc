/*
 * Prepares label text for line splitting: null or empty text becomes one space, and each blank
 * line before a newline gets a space, so "a\n\nb" becomes "a\n \nb".
 */
package com.evvavo.uiengine.font;

public final class UIFontUtils
{
	public static String refactorString(String text) {
		if (text == null || text.compareTo("") == 0) {
			text = " ";
		} else {
			StringBuilder builder = new StringBuilder(text);
			int pos = builder.indexOf("\n");
			int offset = 0;

			while (pos != -1) {
				if (pos == 0 || builder.charAt(pos - 1) == '\n') {
					// insert a whitespace
					builder.insert(offset, " ");
					offset = pos + 2;
				} else {
					offset = pos + 1;
				}

				if (offset > builder.length() || pos == builder.length()) {
					break;
				}

				pos = builder.indexOf("\n", offset);

			}
			text = builder.toString();
		}
		return text;
	}
}
