/*
 * Renders text into an Android Bitmap with a Paint built from a font name or .ttf path, then
 * returns it as a libGDX Pixmap or a ManagedTexture. generateBitmap normalizes the text, lays it
 * out through computeTextProperty, splitString and divideStringWithMaxWidth within optional width
 * and height bounds, and draws each line at anchors from computeX and computeY. Loaded typefaces
 * sit in a static cache shared by all instances; the ellipsis and wrap settings are per instance.
 */
package com.evvavo.uiengine.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.evvavo.uiengine.graphics.UIBitmapUtils;
import app.launcher.AppContext;
import app.launcher.BitmapTextureData;
import app.launcher.ManagedTexture;
import app.launcher.UiException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

public class UITrueTypeFont implements UIFont {
    /**
     * With ellipsis on and a width bound, text that splits into more than one line is cut to its
     * first line plus mEllipsizedString, which is null until setEllipsize runs.
     */
    private boolean mEllipsize = false;
    private String mEllipsizedString;

    /**
     * True breaks overflowing lines at their last space; false breaks at the character where the
     * width runs out.
     */
    private boolean mWrapWhitespace = true;

    private static final String LOG_TAG = "TrueTypeFont";

    /**
     * Ascent is negative, so bottom - ascent is the full line height for the default typeface,
     * e.g. ascent -19 and bottom 5 give 24.
     */
    public static int getFontHeight(int fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return (int) Math.ceil(fm.bottom - fm.ascent);
    }

    private static final HashMap sTypefaceCache = new HashMap();

    /**
     * The cache is keyed by path and never cleared: paths starting with "/" load from the file
     * system, others from assets, which needs a live application context or UiException is thrown.
     * A load that throws is not cached, so that path is tried again on the next call.
     */
    protected static synchronized Typeface getTypeFace(String fontPath) {
        if (!sTypefaceCache.containsKey(fontPath)) {
            Typeface typeFace = null;
            if (fontPath.startsWith("/")) {
                typeFace = Typeface.createFromFile(fontPath);
            } else {
                Context context = (Context) AppContext.contextHolder.getApplicationContext();
                if (context == null) {
                    throw new UiException("Context has been recycled.");
                }
                typeFace = Typeface.createFromAsset(context.getAssets(),
                        fontPath);
            }

            sTypefaceCache.put(fontPath, typeFace);
        }

        return (Typeface) sTypefaceCache.get(fontPath);
    }

    /**
     * White and anti-aliased; callers set the real color afterwards. Names ending in .ttf, in any
     * case, use the cache and fall back to a system family of that name if loading throws. The
     * alignment set here is what computeX's anchors assume.
     */
    public static Paint newPaint(String fontName, float textSize,
            HAlignment hAlignment) {
        final Paint paint = new Paint();

        paint.setColor(android.graphics.Color.WHITE);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        if (fontName.toLowerCase(Locale.ENGLISH).endsWith(".ttf")) {
            try {
                paint.setTypeface(getTypeFace(fontName));
            } catch (Exception e) {
                Gdx.app.error(LOG_TAG,
                        "Error to create ttf type face: " + fontName);
                paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
            }
        } else {
            paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        }
        // Set text alignment
        if (hAlignment == HAlignment.CENTER) {
            paint.setTextAlign(Paint.Align.CENTER);
        } else if (hAlignment == HAlignment.RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else {
            paint.setTextAlign(Paint.Align.LEFT);
        }

        return paint;
    }

    /**
     * Gives 0 for LEFT, the middle for CENTER and the right edge for RIGHT, matching the Paint
     * alignment; width 101 gives 50 for CENTER.
     */
    protected static int computeX(String line, int bitmapTotalWidth,
            HAlignment hAlignment) {
        int x = 0;
        if (hAlignment == HAlignment.CENTER) {
            x = bitmapTotalWidth >> 1;
        } else if (hAlignment == HAlignment.RIGHT) {
            x = bitmapTotalWidth;
        }
        return x;
    }

    /**
     * Returns the first baseline: -ascent puts the text top at 0, and a taller area adds half the
     * spare height for CENTER or all of it for BOTTOM. Example: ascent -20, area 100 and text 60
     * give 20, 40 or 60. An area of 0 always gives the TOP result.
     */
    protected static int computeY(Paint.FontMetricsInt fm, int textAreaHeight,
            int totalHeight, VAlignment vAlignment) {
        int y = -fm.ascent;
        if (textAreaHeight > totalHeight) {
            if (vAlignment == VAlignment.CENTER) {
                y = -fm.ascent + (textAreaHeight - totalHeight) / 2;
            } else if (vAlignment == VAlignment.BOTTOM) {
                y = -fm.ascent + (textAreaHeight - totalHeight);
            }
        }
        return y;
    }

    /**
     * Measures the prefix from start one character longer each step until it reaches maxWidth,
     * then cuts a piece; spaces after each cut are skipped, the remainder becomes the last piece,
     * and empty text gives an empty list.
     */
    protected static LinkedList divideStringWithMaxWidth(String text,
            int maxWidth, boolean wrapWhitespace, Paint paint) {
        final int textLength = text.length();
        final LinkedList lines = new LinkedList();

        int start = 0;

        for (int i = 1; i <= textLength; ++i) {
            int textWidth = (int) Math.ceil(paint.measureText(text, start, i));

            if (textWidth >= maxWidth) {
                if (wrapWhitespace) {
                    int prevWhiteSpacePos = text.substring(0, i).lastIndexOf(
                            " ");
                    // The space must lie after start. Example with 10-pixel characters and
                    // maxWidth 50: "aa bb cc" reaches 50 at "aa bb", cuts "aa" before the space at
                    // index 2, resumes at 3, then yields "bb" and "cc".
                    if ((prevWhiteSpacePos != -1) && (prevWhiteSpacePos > start)) {
                        lines.add(text.substring(start, prevWhiteSpacePos));
                        i = prevWhiteSpacePos + 1;
                    } else if (textWidth > maxWidth && i - 1 > start) {
                        // No usable space: a strictly too-wide prefix of two or more characters
                        // drops its last one, which then starts the next piece.
                        lines.add(text.substring(start, i - 1));
                        --i;
                    } else {
                        // A prefix exactly maxWidth wide is kept whole, and a lone character wider
                        // than maxWidth still forms a piece, so the loop advances.
                        lines.add(text.substring(start, i));
                    }
                } else {
                    if (textWidth > maxWidth && i - 1 > start) {
                        lines.add(text.substring(start, i - 1));
                        --i;
                    } else {
                        lines.add(text.substring(start, i));
                    }
                }

                // jump over whitespace(s)
                while (i < textLength && text.charAt(i) == ' ') {
                    ++i;
                }

                // With the loop's ++i, the next prefix measured is one character long.
                start = i;
            }
        }

        // add last line of the text
        if (start < textLength) {
            lines.add(text.substring(start));
        }
        return lines;
    }

    /**
     * Compute the TextProperty by the given constraints.
     * 
     * @param constraintWidth
     *            the maximum line width, or 0 for no limit.
     * @param constraintHeight
     *            the maximum text height, or 0 for no limit.
     * @param paint
     *            the paint used to measure the text.
     * 
     * @return the corresponding TextProperty
     */
    protected static TextProperty computeTextProperty(String text,
            int constraintWidth, int constraintHeight, boolean wrapWhitespace,
            boolean ellipsize, String ellipsizedString, Paint paint) {
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int maxWidth = constraintWidth;
        int heightPerLine = (int) Math.ceil(fm.bottom - fm.ascent);

        String lines[] = splitString(text, constraintWidth, constraintHeight,
                wrapWhitespace, paint);

        if (constraintWidth != 0) {
            // Ellipsis keeps one line and leaves maxWidth at constraintWidth, so the bitmap spans
            // the whole bound. A height bound of one line already leaves a single line, so no
            // ellipsis is added then.
            if (ellipsize && lines.length > 1) {
                String dots = ellipsizedString;
                String firstLine = lines[0] + dots;
                if ((int) Math.ceil(paint.measureText(firstLine)) > constraintWidth) {
                    // The combined string is re-divided at constraintWidth minus the ellipsis
                    // width and its first piece kept; a bound of 100 and an ellipsis 15 wide
                    // leaves 85.
                    LinkedList temp = divideStringWithMaxWidth(firstLine,
                            constraintWidth
                                    - (int) Math.ceil(paint.measureText(dots)),
                            wrapWhitespace, paint);
                            firstLine = (String) temp.getFirst();
                            firstLine += dots;
                            temp.clear();                            
                }
                lines = new String[] { firstLine };
            }
            else {
                // Ellipsis off or a single line: the bound is replaced by the widest line so the
                // bitmap fits the text.
                maxWidth = 0;
                for (String line : lines) {
                    int tempWidth = (int) Math.ceil(paint.measureText(line));
                    maxWidth = (tempWidth > maxWidth ? tempWidth : maxWidth);
                }
            }
        } else {
            // Does not need to restrict the word.
            for (String line : lines) {
                // maxWidth starts at 0 here, since constraintWidth is 0.
                int tempWidth = (int) Math.ceil(paint.measureText(line, 0,
                        line.length()));
                maxWidth = (tempWidth > maxWidth ? tempWidth : maxWidth);
            }
        }
        return new TextProperty(maxWidth, heightPerLine, lines);
    }

    /**
     * Splits on newlines, where split drops trailing empty strings, then with a width bound wraps
     * each too-wide line. The line count for the height bound uses descent - ascent, not the
     * bottom used for drawing.
     */
    protected static String[] splitString(String text, int maxWidth,
            int maxHeight, boolean wrapWhitespace, Paint paint) {
        String[] lines = text.split("\\n");
        final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        final int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Integer division: 100 over 30 allows 3 lines. A bound below one line gives 0, which the
        // width branch treats as no limit and the other branch as no lines.
        final int maxLineCount = maxHeight / lineHeight;

        if (maxWidth != 0) {
            LinkedList lineStrings = new LinkedList<String>();
            for (String str : lines) {
                int width = (int) Math.ceil(paint.measureText(str));
                if (width > maxWidth) {
                    LinkedList todoLines = divideStringWithMaxWidth(str,
                            maxWidth, wrapWhitespace, paint);
                    for (Object obj : todoLines) {
                        lineStrings.add((String) obj);
                        // Stops partway through the pieces; the check below then stops reading
                        // source lines.
                        if (maxLineCount > 0 && lineStrings.size() >= maxLineCount) {
                            break;
                        }
                    }
                } else {
                    lineStrings.add(str);
                }

                if (maxLineCount > 0 && lineStrings.size() >= maxLineCount) {
                    break;
                }
            }

            if (maxLineCount > 0 && lineStrings.size() > maxLineCount) {
                while (lineStrings.size() > maxLineCount) {
                    lineStrings.removeLast();
                }
            }

            lines = new String[lineStrings.size()];
            lineStrings.toArray(lines);
        } else { // Does not need to restrict the word.
            if (maxHeight != 0 && lines.length > maxLineCount) {
                LinkedList todoLines = new LinkedList<String>();
                for (int i = 0; i < maxLineCount; ++i) {
                    todoLines.add(lines[i]);
                }
                lines = new String[todoLines.size()];
                todoLines.toArray(lines);
            }
        }

        return lines;
    }

    /**
     * Returns a new ARGB_8888 bitmap, or null after logging when the layout width or height is 0.
     * Height is the bound height if set, else lines times line pitch; both sizes grow only for a
     * shadow cast left or up.
     */
    public Bitmap generateBitmap(String text, String fontName, float size,
            HAlignment halign, VAlignment valign, Color color,
            StringBounds bounds, boolean shadowEnabled, float shadowDeltaX,
            float shadowDeltaY, float shadowBlur, float shadowOpacity,
            boolean strokeEnabled, float strokeR, float strokeG, float strokeB,
            float strokeSize) {

        // Null or empty text becomes one space before layout.
        text = UIFontUtils.refactorString(text);

        Paint paint = null;

        // The color below replaces newPaint's white with alpha fixed at 255, scaling each 0..1
        // component, e.g. r 0.5 gives 127.
        paint = newPaint(fontName, size, halign);

        // Set text color
        paint.setARGB(255, (int) (color.r * 255.0), (int) (color.g * 255.0),
                (int) (color.b * 255.0));

        // Null bounds means no constraint: both fields default to 0.
        if (bounds == null) {
            bounds = new StringBounds();
        }

        TextProperty tp = computeTextProperty(text, bounds.mWidth,
                bounds.mHeight, mWrapWhitespace, mEllipsize,
                mEllipsizedString, paint);

        int bitmapTotalWidth = tp.mMaxWidth;

        int bitmapTotalHeight;
        if (bounds.mHeight == 0) {
            bitmapTotalHeight = tp.mTotalHeight;
        } else {
            bitmapTotalHeight = bounds.mHeight;
        }

        float startShadowX = 0.f;
        float startShadowY = 0.f;
        float shadowOffsetX = 0.f;
        float shadowOffsetY = 0.f;

        Bitmap bitmap = null;
        if (bitmapTotalWidth != 0 && bitmapTotalHeight != 0) {

            // The float sum is narrowed back to int; shadowDeltaX -4 widens the bitmap by 4, and
            // the text later shifts right by 4.
            bitmapTotalWidth += (shadowEnabled && shadowDeltaX < 0.0) ? -shadowDeltaX : 0.0f;
            bitmapTotalHeight += (shadowEnabled && shadowDeltaY < 0.0) ? -shadowDeltaY : 0.0f;

            bitmap = Bitmap.createBitmap(bitmapTotalWidth, bitmapTotalHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            if (shadowEnabled) {
                // Set shadow
                int shadowColor = ((int) (255.0f * shadowOpacity) & 0xFF) << 24;
                // Black with alpha from shadowOpacity in the top byte; 0.5 gives 127.
                paint.setShadowLayer(shadowBlur, shadowDeltaX, shadowDeltaY,
                        shadowColor);

                shadowOffsetX = Math.abs(shadowDeltaX);
                shadowOffsetY = Math.abs(shadowDeltaY);

                // Shift the text when the shadow is cast to the left or top.
                startShadowX = shadowDeltaX < 0.0 ? shadowOffsetX : 0.0f;
                startShadowY = shadowDeltaY < 0.0 ? shadowOffsetY : 0.0f;
            }

            // Baselines come from computeY with the bound height, which is 0 when unbounded; x
            // uses tp.mMaxWidth, not the widened width, with the shadow shift added separately.
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Draw text
            int y = computeY(fm, bounds.mHeight, tp.mTotalHeight, valign);
            for (String line : tp.mLines) {
                canvas.drawText(line,
                        startShadowX
                                + computeX(line, tp.mMaxWidth, halign),
                        y + startShadowY, paint);
                y += tp.mHeightPerLine;
            }

            // Draws every line again on top with a fresh STROKE Paint, which has no shadow layer;
            // width is half of strokeSize, so 4 gives 2.
            if (strokeEnabled) {
                Paint paint2 = newPaint(fontName, size, halign);
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(strokeSize * 0.5f);
                paint2.setARGB(255, (int) (strokeR * 255),
                        (int) (strokeG * 255), (int) (strokeB * 255));

                y = computeY(fm, bounds.mHeight, tp.mTotalHeight, valign);
                for (String line : tp.mLines) {
                    canvas.drawText(line,
                            startShadowX
                                    + computeX(line, tp.mMaxWidth, halign),
                            y + startShadowY, paint2);
                    y += tp.mHeightPerLine;
                }
            }
        } else {
            Gdx.app.error(LOG_TAG, "textProperty mMaxWidth is 0 or "
                    + "bitmapTotalHeight is 0\n");
        }

        return bitmap;
    }

    /**
     * No shadow or stroke; the stroke color and size given are not drawn since strokeEnabled is
     * false.
     */
    @Override
    public Pixmap generatePixmap(String text, String fontName, float size,
            HAlignment halign, VAlignment valign, Color color, StringBounds bounds) {
        return generatePixmap(text, fontName, size, halign, valign, color,
                bounds, false, 0.0f, 0.0f, 0.0f, 0.0f, false, 1.0f, 1.0f, 1.0f,
                1.0f);
    }

    /**
     * Converts generateBitmap's result with UIBitmapUtils.bitmapToPixmap, passing null straight
     * on.
     */
    public Pixmap generatePixmap(String text, String fontName, float size,
            HAlignment halign, VAlignment valign, Color color,
            StringBounds bounds, boolean shadowEnabled, float shadowDeltaX,
            float shadowDeltaY, float shadowBlur, float shadowOpacity,
            boolean strokeEnabled, float strokeR, float strokeG, float strokeB,
            float strokeSize) {
        Bitmap bitmap = generateBitmap(text, fontName, size, halign, valign,
                color, bounds, shadowEnabled, shadowDeltaX, shadowDeltaY,
                shadowBlur, shadowOpacity, strokeEnabled, strokeR, strokeG,
                strokeB, strokeSize);
        return UIBitmapUtils.bitmapToPixmap(bitmap, true);
    }

    /**
     * Throws UiException instead of returning null when no bitmap can be made.
     */
    public ManagedTexture generateTexture2D(String text, String fontName,
            float size, HAlignment halign, VAlignment valign, Color color,
            StringBounds bounds, boolean shadowEnabled, float shadowDeltaX,
            float shadowDeltaY, float shadowBlur, float shadowOpacity,
            boolean strokeEnabled, float strokeR, float strokeG, float strokeB,
            float strokeSize) {
        Bitmap bitmap = generateBitmap(text, fontName, size, halign, valign,
                color, bounds, shadowEnabled, shadowDeltaX, shadowDeltaY,
                shadowBlur, shadowOpacity, strokeEnabled, strokeR, strokeG,
                strokeB, strokeSize);

        if (null != bitmap) {
            // AppContext.managedTextures decides whether the bitmap data stays with the texture
            // data; when false it is disposed right after the ManagedTexture is built.
            final boolean preserved = AppContext.managedTextures;
            BitmapTextureData textureData = new BitmapTextureData(bitmap, preserved);
            ManagedTexture texture = new ManagedTexture(textureData) {
                @Override
                public void dispose() {
                    // Only acts once a GL handle exists, and frees the bitmap data only when isManaged()
                    // returns true.
                    if (glHandle != 0) {
                        if (getTextureData().isManaged()) {
                            ((BitmapTextureData) getTextureData()).dispose();
                        }
                        super.dispose();
                    }
                }
            };
            if (!preserved) {
                textureData.dispose();
            }
            return texture;
        } else {
            throw new UiException("generateTexture2D failed");
        }
    }

    @Override
    public String getEllipsizeText() {
        return mEllipsizedString;
    }

    @Override
    public boolean isEllipsize() {
        return mEllipsize;
    }

    @Override
    public boolean isWrapWhitespace() {
        return mWrapWhitespace;
    }

    /**
     * Both values apply from the next generateBitmap call.
     */
    @Override
    public void setEllipsize(boolean ellipsize, String str) {
        mEllipsize = ellipsize;
        mEllipsizedString = str;
    }

    @Override
    public void setWrapWhitespace(boolean wrapWhitespace) {
        mWrapWhitespace = wrapWhitespace;
    }
}
