package com.evvavo.uiengine.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * A UIFont is used to generate a Pixmap with text information.
 * 
 * Derived class must implement generatePixmap method.
 */
public interface UIFont {
    /**
     * The horizontal alignment of label.
     */
    public enum HAlignment {
        LEFT, RIGHT, CENTER,
    }

    /**
     * The vertical alignment of label.
     */
    public enum VAlignment {
        TOP, BOTTOM, CENTER,
    }

    /**
     * Pixel limits for generated text. UITrueTypeFont treats a zero width or height as no limit,
     * and a null bounds as both zero.
     */
    public class StringBounds {
        public int mWidth;
        public int mHeight;
    };

    public class TextProperty {
        public int mMaxWidth;
        public int mHeightPerLine;
        public int mTotalHeight;
        public String[] mLines;

        /**
         * lines must not be null. Total height is per-line height times line count, so 3 lines at
         * 20 px give 60.
         */
        public TextProperty(int maxWidth, int heightPerLine, String[] lines) {
            mMaxWidth = maxWidth;
            mHeightPerLine = heightPerLine;
            mTotalHeight = heightPerLine * lines.length;
            mLines = lines;
        }

        /**
         * Leaves all sizes zero and mLines null.
         */
        public TextProperty() {
        }
    };

    /**
     * Generate a Pixmap displaying the given text.
     * 
     * @param text
     *            the text to display.
     * @param fontName
     *            the font name or ttf path.
     * @param size
     *            the text size.
     * @param hAlignment
     *            the horizontal alignment of text.
     * @param vAlignment
     *            the vertical alignment of text.
     * @param color
     *            the text color.
     * @param bounds
     *            the bounds of the Pixmap.
     */
    Pixmap generatePixmap(String text, String fontName, float size, HAlignment hAlignment,
            VAlignment vAlignment, Color color, StringBounds bounds);

    /**
     * str is the suffix added when the text is cut down to its first line.
     */
    void setEllipsize(boolean ellipsize, String str);
    boolean isEllipsize();
    String getEllipsizeText();
    
    void setWrapWhitespace(boolean wrapWhitespace);
    boolean isWrapWhitespace();
}
