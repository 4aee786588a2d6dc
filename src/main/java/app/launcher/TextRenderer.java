/*
 * Contract for turning a string into a Pixmap from font, size, alignment, color and box, plus
 * ellipsis and whitespace-wrap settings.
 */
package app.launcher;
import com.badlogic.gdx.graphics.Pixmap;

public interface TextRenderer 
{
	public enum HorizontalAlign
	{
		LEFT,
		RIGHT,
		CENTER
	}
	
	public enum VerticalAlign
	{
		TOP,
		BOTTOM,
		CENTER
	}
	
	/**
	 * A zero dimension makes BitmapFontRenderer size it from the text.
	 */
	public class BoxSize
	{
		public int width;
		public int height;
	}
	
    public class TextLayout 
    {
        public int width;
        public int height;
        public int lineHeight;
        public String[] lines;
    }
	
	void setEllipsize(boolean ellipsize, String ellipsizeText);
	boolean isEllipsize();
	String getEllipsizeText();
	void setWrapWhitespace(boolean wrapWhitespace);

	Pixmap generatePixmap(String text, 
	        					 String fontName,  
	        					 float fontSize, 
	        					 HorizontalAlign hAlign, 
	        					 VerticalAlign vAlign,
	        					 Color2 color,
	        					 BoxSize size);
}
