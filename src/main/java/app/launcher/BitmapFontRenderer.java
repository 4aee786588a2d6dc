/*
 * Renders text into an Android Bitmap with a Paint, then hands it on as a libGDX Pixmap or as a
 * texture. generateBitmap is the core path: it fills blank lines and builds a Paint for the font.
 * It then lays the text out: splitLines and wrapWords break lines to the box width and cap them to
 * the box height, and layoutText measures the result and may ellipsize it. Finally it sizes the
 * bitmap and draws each line, with an optional shadow and a second stroke pass. The wrap and
 * ellipsis settings are instance state read by each call; typefaces loaded from .ttf files sit in
 * a static cache shared by all instances.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

import com.evvavo.uiengine.graphics.UIBitmapUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import com.badlogic.gdx.graphics.Pixmap;

public class BitmapFontRenderer implements TextRenderer
{
	/**
	 * Keyed by the path given to loadTypeface and guarded by that method's class-level lock.
	 */
	private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	
    /**
     * Appended to the first line when ellipsize is on, the box has a fixed width and the text lays
     * out to more than one line.
     */
    private String ellipsizeText;
    private boolean ellipsize;
    /**
     * When true, wrapWords breaks at the last space inside the current slice; when false, it
     * breaks at any character.
     */
    private boolean wrapWhitespace = true;

	/**
	 * Pixel height of one line at the given text size: bottom minus ascent (ascent is negative),
	 * rounded up, the same spacing layoutText uses between lines.
	 */
	static public int getFontHeight(int height)
	{
		Paint paint = new Paint();
		paint.setTextSize(height);

		FontMetricsInt fontMetrics = paint.getFontMetricsInt();
		return (int) Math.ceil(fontMetrics.bottom - fontMetrics.ascent);
	}
	
	@Override
	public void setWrapWhitespace(boolean val)
	{
	    wrapWhitespace = val;
	}
	
	public boolean isWrapWhitespace()
	{
	    return wrapWhitespace;
	}
	
	@Override
	public void setEllipsize(boolean val, String ellipsizeText)
	{
		this.ellipsize = val;
		this.ellipsizeText = ellipsizeText;
	}
	
	@Override
	public boolean isEllipsize()
	{
		return ellipsize;
	}
	
	@Override
	public String getEllipsizeText()
	{
		return ellipsizeText;
	}
	
	/**
	 * Plain variant: both the shadow and stroke flags are false, so the zero and one values passed
	 * alongside them are never read.
	 */
	@Override
	public Pixmap generatePixmap(
	        String text, 
	        String fontName,
	        float fontSize,
	        HorizontalAlign horizontalAlign, 
	        VerticalAlign verticalAlign,
	        Color2 color, 
	        BoxSize size)
	{	
	    float shadowBlur = 0;
	    float shadowAlpha = 0;
	    float shadowDx = 0;
	    float shadowDy = 0;
	    
	    boolean stroke = false;
	    float strokeWidth = 1;
	    float strokeRed = 1;
	    float strokeGreen = 1;
	    float strokeBlue = 1;

		return generatePixmap(text, fontName, (float)fontSize, horizontalAlign, verticalAlign, color, size, false,
	             shadowDx, shadowDy, shadowBlur, shadowAlpha, 
	             stroke, strokeRed, strokeGreen, strokeBlue, strokeWidth);
	}

    /**
     * Throws UiException when the layout has zero width or height. Unmanaged textures dispose
     * their data, recycling the bitmap, as soon as the texture is built; managed ones keep the
     * bitmap until TextureFromBitmap.dispose.
     */
    public ManagedTexture generateTexture2D(
            String text, 
            String fontName, 
            float fontSize,    
            HorizontalAlign horizontalAlign, 
            VerticalAlign verticalAlign, 
            Color2 color, 
            BoxSize size,
            boolean shadow,
            float shadowDx,
            float shadowDy,
            float shadowBlur,
            float shadowAlpha,
            boolean stroke,
            float strokeRed,
            float strokeGreen,
            float strokeBlue,
            float strokeWidth)
    {	    
        Bitmap bitmap = generateBitmap(text, fontName, fontSize, horizontalAlign, verticalAlign, color, size, 
                shadow, shadowDx, shadowDy, shadowBlur, shadowAlpha, 
                stroke, strokeRed, strokeGreen, strokeBlue, strokeWidth);
        
        if (bitmap == null) {
            throw new UiException("generateTexture2D failed");
        }

        boolean managed = AppContext.managedTextures;
        BitmapTextureData data = new BitmapTextureData(bitmap, managed);
        
        TextureFromBitmap texture = new TextureFromBitmap(this, data);
        
        if (!managed) {
            data.dispose();
        }
        
        return texture;
    }
	
    public Pixmap generatePixmap(
            String text, 
            String fontName, 
            float fontSize,
            HorizontalAlign horizontalAlign, 
            VerticalAlign verticalAlign, 
            Color2 color, 
            BoxSize size,
            boolean shadow,
            float shadowDx,
            float shadowDy,
            float shadowBlur,
            float shadowAlpha,
            boolean stroke,
            float strokeRed,
            float strokeGreen,
            float strokeBlue,
            float strokeWidth)
    {       
        Bitmap bitmap = generateBitmap(text, fontName, fontSize, horizontalAlign, verticalAlign, color, size, 
                shadow, shadowDx, shadowDy, shadowBlur, shadowAlpha, 
                stroke, strokeRed, strokeGreen, strokeBlue, strokeWidth);
        
        Pixmap pixmap = UIBitmapUtils.bitmapToPixmap(bitmap, true);
        return pixmap;
    }
	
    /**
     * Color components and shadow alpha are in the 0..1 range and scaled to 0..255 with
     * truncation, so 0.5 becomes 127. Returns null when the laid-out width or the resulting height
     * is zero.
     */
    public Bitmap generateBitmap(
            String text, 
            String fontName, 
            float fontSize,
            HorizontalAlign horizontalAlign, 
            VerticalAlign verticalAlign, 
            Color2 color, 
            BoxSize size,
            boolean shadow,
            float shadowDx,
            float shadowDy,
            float shadowBlur,
            float shadowAlpha,
            boolean stroke,
            float strokeRed,
            float strokeGreen,
            float strokeBlue,
            float strokeWidth)
    {	    
        float shadowOffX   = 0;
        float shadowOffY   = 0;
        
        // Puts a space into each blank line and turns null or empty text into a single space, so
        // there is always at least one line to lay out.
        text = TextLines.joinLines(text);

        Paint paint = newPaint(fontName, fontSize, horizontalAlign);
        paint.setARGB(255, (int)(255.0 * color.r), (int)(255.0 * color.g), (int)(255.0 * color.b));
        
        // A missing size counts as width and height 0, meaning the bitmap is sized to fit the
        // text.
        if (size == null) {
        	size = new BoxSize();
        }
        
        TextLayout layout = layoutText(text, size.width, size.height, wrapWhitespace, ellipsize, ellipsizeText, paint);
        
        int bitmapWidth     = layout.width;
        int bitmapTotalHeight = layout.height;
        
        // A fixed box height replaces the text height. The width stays the layout width, which
        // layoutText may have narrowed to the widest line.
        if (size.height != 0)
        {
        	bitmapTotalHeight = size.height;
        }

        if (bitmapWidth == 0 || bitmapTotalHeight == 0) 
        {
            AppContext.app.log("TrueTypeFont", "textProperty mMaxWidth is 0 or bitmapTotalHeight is 0\n");
            return null;
        }
        

        
        if (shadow)
        {
            int color2 = (int)(255 * shadowAlpha) & 0xFF;
            int color0 = (color2 << 24);
            paint.setShadowLayer(shadowBlur, shadowDx, shadowDy, color0);
            
            float shadowWidth = Math.abs(shadowDx);
            float shadowHeight = Math.abs(shadowDy);
            
            if (shadowDx < 0)
            {
                shadowOffX = shadowWidth;
            }
            
            if (shadowDy < 0)
            {
                shadowOffY = shadowHeight;
            }
        }
        
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth + (int)shadowOffX, bitmapTotalHeight + (int)shadowOffY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        
        // Metrics come from the fill paint and are reused for the stroke pass, which uses the same
        // font and size.
        FontMetricsInt fmi = paint.getFontMetricsInt();
        
        int baseLine = baselineOffset(fmi, size.height, layout.height, verticalAlign);

        for (String line: layout.lines) 
        {
            // x is the anchor for the Paint's alignment: the left edge, the middle or the right
            // edge of the bitmap.
            int x = horizontalOffset(line, bitmapWidth, horizontalAlign);                
            canvas.drawText(line, x + shadowOffX, baseLine + shadowOffY, paint);
            baseLine += layout.lineHeight;
        }
        
        // The second pass outlines the fill already drawn, using a fresh paint that carries no
        // shadow; the stroke width is half the requested value.
        if (stroke) 
        {
            paint = newPaint(fontName, fontSize, horizontalAlign);
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(0.5f * strokeWidth);
            paint.setARGB(255, (int)(255.0f * strokeRed), (int)(255.0f * strokeGreen), (int)(255.0f * strokeBlue));
			
            baseLine = baselineOffset(fmi, size.height, layout.height, verticalAlign);

            for (String line: layout.lines) {
                int x = horizontalOffset(line, bitmapWidth, horizontalAlign);                
                canvas.drawText(line, x + shadowOffX, baseLine + shadowOffY, paint);
                baseLine += layout.lineHeight;
            }            
        }
        
        return bitmap;
    }	
	
	/**
	 * Starts from opaque white and anti-aliased; callers set the real color. Names ending in .ttf,
	 * in any case, load through the typeface cache and fall back to a family lookup by name on any
	 * exception; other names are looked up as family names.
	 */
	public static Paint newPaint(
			String fontName, float fontSize, 
			HorizontalAlign horizontalAlign)
	{
        // set default
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        if (fontName.toLowerCase(Locale.ENGLISH).endsWith(".ttf"))
        {
			try 
			{
	            Typeface typeFace = loadTypeface(fontName);
				paint.setTypeface(typeFace);
			}
			catch (Exception e) 
			{
				AppContext.app.log("TrueTypeFont", "Error to create ttf type face: " + fontName);
				paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
			}
        }
        else
        {
        	paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        }
        
        // set text alignment
        if (horizontalAlign == HorizontalAlign.CENTER)
        {
            paint.setTextAlign(Paint.Align.CENTER);
        } 
        else if (horizontalAlign == HorizontalAlign.RIGHT)
        {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        else
        {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        
        return paint;
	}
	
	/**
	 * Paths starting with '/' load from the file system; others load from the app's assets through
	 * the shared context, and a null context throws. Synchronized because the cache is a static
	 * HashMap.
	 */
	protected static synchronized Typeface loadTypeface(String file) {
		if (!typefaceCache.containsKey(file)) 
		{
		    Typeface typeFace = null;
		    
		    if (file.startsWith("/")) {
		    	typeFace = Typeface.createFromFile(file);
		    } else {
		        Context context = (Context) AppContext.contextHolder.getContext();
		        
	            if (context == null) {
	                throw new UiException("Context has been recycled.");
	            }
	            
	            typeFace = Typeface.createFromAsset(context.getAssets(), file);
		    }
			
			typefaceCache.put(file, typeFace);
		}
		return typefaceCache.get(file);
	}	
	
	/**
	 * With width 0 the layout takes the widest line. With a width and ellipsize on, two or more
	 * lines collapse to one: the first line plus the ellipsis. If that overflows, it becomes
	 * instead the first piece of that string wrapped to width minus the ellipsis width, plus the
	 * ellipsis. Otherwise the width becomes the widest line, which may be narrower than the box.
	 * Height is lineHeight times the line count, so 3 lines of 20 px give 60.
	 */
	protected static TextLayout layoutText(
	        String text, 
	        int width, 
	        int height, 
	        boolean wrapWhitespace,
	        boolean ellipsize, 
	        String ellipsizeText, 
	        Paint paint) 
	{
	    
        FontMetricsInt fontMetric = paint.getFontMetricsInt();
        int lineHeight = (int)Math.ceil(fontMetric.bottom - fontMetric.ascent);
        
        int textWidth = 0;
        String[] lines = splitLines(text, width, height, wrapWhitespace, paint);
        
        if (width == 0) 
        {
            for (String line: lines) 
            {
                int len = (int)Math.ceil(paint.measureText(line, 0, line.length()));
                if (len > textWidth) 
                {
                    textWidth = len;
                }
            }
        } 
        else 
        {
            textWidth = width;
            
            if ((ellipsize == true) && lines.length > 1)
            {
                String line = lines[0] + ellipsizeText;
                int textWidth2 = (int)Math.ceil(paint.measureText(line));
                if (textWidth2 > width) 
                {
                    textWidth2 = (int)Math.ceil(paint.measureText(ellipsizeText));
                    LinkedList<String> split = wrapWords(line, width - textWidth2, wrapWhitespace, paint);
                    line = split.getFirst() + ellipsizeText;
                    
                    split.clear();
                }
                
                lines = new String[1];
                lines[0] = line;
            }
            else
            {
                textWidth = 0;
                for (String line: lines)
                {
                    textWidth = Math.max(textWidth, (int)Math.ceil(paint.measureText(line)));
                }
            }
        }
        
        TextLayout layout = new TextLayout();
        layout.width = textWidth;
        layout.lineHeight = lineHeight;
        layout.height = lineHeight * lines.length;
        layout.lines = lines;
        
        return layout;
    }
	
	/**
	 * Splits on newlines, wraps lines wider than width, and caps the count at maxLine = height /
	 * ceil(descent - ascent); for example, height 50 with a 16 px span allows 3 lines. Height 0
	 * gives maxLine 0, meaning no cap. With width 0 nothing wraps and only the cap applies.
	 */
	protected static String[] splitLines(String text, int width, int height, boolean wrapWhitespace, Paint paint) 
	{
        // Apply newlines if required
        String[] lines = text.split("\\n");
        
        FontMetricsInt fontMetric = paint.getFontMetricsInt();
        int maxLine = height / (int)Math.ceil(fontMetric.descent - fontMetric.ascent);

        // Do char wrapping if required (Paint does not have a method for it)
        if (width != 0) 
        {
            LinkedList<String> wrappedLines = new LinkedList<String>();
            
            for (String line : lines) 
            {
                if ((int)Math.ceil(paint.measureText(line)) <= width)
                {
                    wrappedLines.add(line);
                }
                else
                {
                    LinkedList<String> wordsList = wrapWords(line, width, wrapWhitespace, paint);
                    
                    for (String s: wordsList)
                    {
                        wrappedLines.add(s);
                        // Stop adding wrapped pieces once the cap is reached; the check after this
                        // loop then stops reading further source lines.
                        if (maxLine > 0 && wrappedLines.size() >= maxLine)
                        {
                            break;
                        }
                    }
                }
                
                if (maxLine > 0 && wrappedLines.size() >= maxLine)
                {
                    break;
                }
            }
            
            if (maxLine > 0 && wrappedLines.size() > maxLine)
            {
                while (wrappedLines.size() > maxLine)
                {
                    wrappedLines.removeLast();
                }
            }
            
            lines = new String[wrappedLines.size()];
            wrappedLines.toArray(lines);
        }
        else if (height != 0 && lines.length > maxLine)
        {
            // No wrapping here: only the first maxLine source lines are kept.
            LinkedList<String> wrappedLines = new LinkedList<String>();
            
            int nIndex = 0;
            while (nIndex < maxLine)
            {
                wrappedLines.add(lines[nIndex]);
                
                nIndex++;
            }
            
            lines = new String[wrappedLines.size()];
            wrappedLines.toArray(lines);
        }
        
        return lines;
    }

	/**
	 * Grows a slice one character at a time, measuring it, until it reaches width. It then breaks
	 * at the last space after the slice start if wrapWhitespace allows; otherwise it breaks before
	 * the overflowing character, or after it when the slice is exactly width or is a single
	 * character. Leading spaces of the next slice are skipped, and any remainder becomes the last
	 * line. For example, if "ab cd" reaches width at "ab c", it yields "ab" and then "cd".
	 */
	protected static LinkedList<String> wrapWords(String text, int width, boolean wrapWhitespace, Paint paint)
	{
		int start = 0;
        int textLen = text.length();
        LinkedList<String> lines = new LinkedList<String>();
        
        for (int end=1; end <= textLen; end++) 
        {
            int len = (int)Math.ceil(paint.measureText(text, start, end));
            
            if (len >= width)
            {
                int width2 = len;
                
                if (wrapWhitespace)
                {
                    // The search runs from the string's beginning, so the space > start check
                    // keeps the break inside the current slice.
                    int space = text.substring(0, end).lastIndexOf(" ");
                    
                    if ((space != -1) && (space > start))
                    {
                        lines.add(text.substring(start, space));
                        // Resume after the space; start takes this end, and the loop's increment
                        // makes the next slice one character long.
                        end = space + 1;
                    }
                    else
                    {
                        // Back off one character if it overflowed, unless that character is the
                        // whole slice; a character wider than width still gets a line of its own.
                        if (width2 > width && end - 1 > start)
                        {
                            lines.add(text.substring(start, end-1));
                            end--;
                        }
                        else
                        {
                            lines.add(text.substring(start, end));
                        }
                    }
                }
                else
                {
                    if (width2 > width && end - 1 > start)
                    {
                        lines.add(text.substring(start, end-1));
                        end--;
                    }
                    else
                    {
                        lines.add(text.substring(start, end));
                    }                    
                }
                
                // Skip spaces so the next line does not begin with them.
                while (end<textLen && text.charAt(end) == ' ')
                {
                    end++;
                }
                
                start = end;
            }	                	            
        }
        
        if (start < textLen) 
        {
            lines.add(text.substring(start));
        }
        
        return lines;
	}

	/**
	 * Returns an anchor x, not a per-line shift: Paint aligns each line around it, so the line
	 * itself is not measured.
	 */
	protected static int horizontalOffset(String line, int textWidth, HorizontalAlign horizontalAlign)
	{
        if (horizontalAlign == HorizontalAlign.CENTER)
        {
            return (int)(textWidth >> 1);
        } 
        else if (horizontalAlign == HorizontalAlign.RIGHT) 
        {
            return textWidth;
        } 
        else
        {
            return 0;
        }
	}
	
	/**
	 * -ascent puts the top of the first line at y 0. When the box is taller than the text, CENTER
	 * adds half the slack and BOTTOM all of it; box 100, text 60 and ascent -15 give 35 for CENTER
	 * and 55 for BOTTOM. TOP, and any box not taller than the text, including height 0, keep
	 * -ascent.
	 */
	protected static int baselineOffset(FontMetricsInt fmi, int bitmapHeight, int textHeight, VerticalAlign vAlign)
	{
        int baseLine = -fmi.ascent;
        
        if (bitmapHeight > textHeight)
        {
            if (vAlign == VerticalAlign.CENTER)
            {
                baseLine = -fmi.ascent + (bitmapHeight - textHeight) / 2;
            }
            else if (vAlign == VerticalAlign.BOTTOM)
            {
                baseLine = -fmi.ascent + (bitmapHeight - textHeight);
            }
        }
        
        return baseLine;
	}
}
