/*
 * Holds the settings used to draw text: font, a double-line flag, text colour, drop shadow, stroke
 * and cursor colour. readParams fills them from a PropertyList. It uses a default for each missing
 * key and for each colour list that lacks exactly four entries, and a null list applies the same
 * defaults throughout. copy and clone build a new instance whose own colour objects receive the
 * values through set.
 */
package app.launcher;

import com.badlogic.gdx.Files;

import java.util.ArrayList;

public final class TextStyle
{
    /**
     * The colour fields are final objects of their own, so defaults are applied through set and
     * the shared constant is never stored in an instance.
     */
    private static final Color2 defaultTextColor = Color2.DEFAULT_COLOR;
    private static final Color2 defaultStrokeColor = Color2.DEFAULT_COLOR;
    private static final Color2 defaultCursorColor = Color2.DEFAULT_COLOR;

    /**
     * Overrides clone without calling super.clone, so it needs no Cloneable and returns a copy
     * built field by field.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public String fontName;
    public boolean doubleLine;
    /**
     * Final so each instance keeps one colour object and only its components change.
     */
    public final Color2 textColor = new Color2();

    public boolean shadowEnabled;
    public float shadowOffsetX;
    public float shadowOffsetY;
    public float shadowBlur;
    public float shadowOpacity;

    public boolean strokeEnabled;
    public final Color2 strokeColor = new Color2();
    public float strokeSize;

    public final Color2 cursorColor = new Color2();

    /**
     * Leaves every field at its Java default; copy relies on this and then assigns each field.
     */
    TextStyle()
    {

    }

    public TextStyle(PropertyList properties)
    {
        readParams(properties);
    }

    public TextStyle copy()
    {
        TextStyle figure0 = new TextStyle();

        figure0.fontName    = fontName;
        figure0.doubleLine  = doubleLine;
        figure0.textColor.set(textColor);
        figure0.shadowEnabled   = shadowEnabled;
        figure0.shadowOffsetX   = shadowOffsetX;
        figure0.shadowOffsetY   = shadowOffsetY;
        figure0.shadowBlur      = shadowBlur;
        figure0.shadowOpacity   = shadowOpacity;
        figure0.strokeEnabled   = strokeEnabled;
        figure0.strokeColor.set(strokeColor);
        figure0.strokeSize      = strokeSize;
        figure0.cursorColor.set(cursorColor);

        return figure0;
    }

    void readParams(PropertyList paramList)
    {
        if (paramList != null)
        {
            // Font name
            fontName = (String)paramList.getOrDefault("font_name", "sans-serif-condensed");
            // A name starting with "/" is treated as a file path and resolved to an absolute path
            // through the libGDX Files module.
            if (fontName.startsWith("/"))
            {
                Files resources = AppContext.files;
                fontName = resources.absolute(fontName).path();
            }
            doubleLine = (Boolean)paramList.getOrDefault("double_line", false);

            ArrayList list;

            // Text color
            list = (ArrayList)paramList.getValue("text_color");
            // A colour is taken only from a list of exactly four Float entries, passed to set in
            // list order. Any other length, or a missing key, falls back to the default, and a
            // non-Float entry throws ClassCastException.
            if (list != null && list.size() == 4)
            {
                textColor.set((Float)list.get(0),
                        (Float)list.get(1),
                        (Float)list.get(2),
                        (Float)list.get(3));
            }
            else
            {
                textColor.set(defaultTextColor);
            }

            // Shadow enable
            shadowEnabled = (Boolean)paramList.getOrDefault("shadow_enable", true);
            // getOrDefault results are cast directly, so a stored value of another type, such as a
            // Double for a float key, throws ClassCastException.
            shadowOffsetX = (Float)paramList.getOrDefault("shadow_offset_x", 0.0F);
            shadowOffsetY = (Float)paramList.getOrDefault("shadow_offset_y", 2.0F);
            shadowBlur = (Float)paramList.getOrDefault("shadow_blur", 4.0F);
            shadowOpacity = (Float)paramList.getOrDefault("shadow_opacity", 0.86F);

            // Stroke
            strokeEnabled = (Boolean)paramList.getOrDefault("stroke_enable", false);
            list = (ArrayList)paramList.getValue("stroke_color");
            if (list != null && list.size() == 4)
            {
                strokeColor.set((Float)list.get(0),
                        (Float)list.get(1),
                        (Float)list.get(2),
                        (Float)list.get(3));
            }
            else
            {
                strokeColor.set(defaultStrokeColor);
            }
            strokeSize = (Float)paramList.getOrDefault("stroke_size", 0.6F);

            // Cursor color
            list = (ArrayList)paramList.getValue("cursor_color");
            if (list != null && list.size() == 4)
            {
                cursorColor.set((Float)list.get(0),
                        (Float)list.get(1),
                        (Float)list.get(2),
                        (Float)list.get(3));
            }
            else
            {
                cursorColor.set(defaultCursorColor);
            }
        }
        else
        {
            // Font name
            fontName = "sans-serif-condensed";
            // The default name has no leading "/", so this branch is skipped here; it mirrors the
            // list branch.
            if (fontName.startsWith("/"))
            {
                Files resources = AppContext.files;
                fontName = resources.absolute(fontName).path();
            }
            doubleLine = false;

            // Text color
            textColor.set(defaultTextColor);

            // Shadow enable
            shadowEnabled = true;
            shadowOffsetX = 0.0f;
            shadowOffsetY = 2.0f;
            shadowBlur = 4.0f;
            shadowOpacity = 0.86f;

            // Stroke
            strokeEnabled = false;
            strokeColor.set(defaultStrokeColor);
            strokeSize = 0.6f;

            // Cursor color
            cursorColor.set(defaultCursorColor);
        }
    }
}
