package app.launcher;

import com.badlogic.gdx.graphics.Color;

/**
 * The engine's colour: a libGDX Color whose constants and setters hand back Color2, so nodes and
 * labels can keep their own copies. Colours are packed as RGBA8888 (rgba8888 / new Color2(int)).
 */
public class Color2 extends Color {

    public static final Color2 WHITE = new Color2(1f, 1f, 1f, 1f);
    public static final Color2 BLACK = new Color2(0f, 0f, 0f, 1f);

    /** The neutral tint a node gets back after a drag or highlight ends. */
    public static final Color2 DEFAULT_COLOR = new Color2(WHITE);
    /** The tint of a drop target that takes the dragged item (the delete zone). */
    public static final Color2 HIGHLIGHT_COLOR = new Color2(1f, 0.27f, 0.27f, 1f);
    /** Label and tip text. */
    public static final Color2 TEXT_COLOR = new Color2(WHITE);

    public Color2() {
    }

    public Color2(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public Color2(Color color) {
        super(color);
    }

    public Color2(int rgba8888) {
        super(rgba8888);
    }

    @Override
    public Color2 set(Color color) {
        super.set(color);
        return this;
    }

    @Override
    public Color2 set(float r, float g, float b, float a) {
        super.set(r, g, b, a);
        return this;
    }
}
