/*
 * Sprite that shows a string as a texture from a TextRenderer, redrawn by rebuildTexture whenever
 * text, font, size, alignment, box, color, outline or shadow change. Setters compare against the
 * current value and redraw only on a real change. The outline, shadow and color setters take a
 * bRebuild flag, so several changes can share one redraw. On Android a reflective
 * generateTexture2D call passes outline and shadow settings. Otherwise, or when that call yields
 * nothing, a plain pixmap in the label color is used.
 */
package app.launcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.badlogic.gdx.Application.ApplicationType;
import app.launcher.TextRenderer.BoxSize;
import app.launcher.TextRenderer.HorizontalAlign;
import app.launcher.TextRenderer.VerticalAlign;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

public class TextLabel extends Sprite {

	/**
	 * Carries outline settings: applyStyle passes these to setOutline, and saveStyle fills them
	 * from the outline fields.
	 */
	public static class ShadowInfo {
		public boolean enabled;
		public float outlineR;
		public float outlineG;
		public float outlineWidth;
		public float lineWidth;
	}

	/**
	 * Carries shadow settings: applyStyle passes color and opacity to setShadow, and saveStyle
	 * fills them from shadowColor and shadowOpacity.
	 */
	public static class OutlineInfo {
		public boolean enabled;
		public final Color2 color = new Color2(Color2.WHITE);
		public float opacity = 1;
	}

	/**
	 * Value record for a whole label style; copy, clone and copyFrom write each field into the
	 * destination's own Vector2 and Color2 objects, and reset restores the field defaults.
	 */
	public static class LabelStyle {

		public String fontName;
		public float fontSize;
		public HorizontalAlign horizontalAlign = HorizontalAlign.CENTER;
		public VerticalAlign verticalAlign = VerticalAlign.TOP;
		public final Vector2 boxSize = new Vector2().set(Vector2.Zero);
		public final Color2 color = new Color2(Color2.WHITE);
		public final ShadowInfo shadow = new ShadowInfo();
		public final OutlineInfo outline = new OutlineInfo();

		@Override
		public Object clone() {
			return copy();
		}

		public LabelStyle copy() {
			LabelStyle dest = new LabelStyle();

			dest.fontName = fontName;
			dest.fontSize = fontSize;
			dest.horizontalAlign = horizontalAlign;
			dest.verticalAlign = verticalAlign;
			dest.boxSize.set(boxSize);

			dest.color.set(color);
			dest.shadow.enabled = shadow.enabled;
			dest.shadow.outlineR = shadow.outlineR;
			dest.shadow.outlineG = shadow.outlineG;
			dest.shadow.outlineWidth = shadow.outlineWidth;
			dest.shadow.lineWidth = shadow.lineWidth;
			dest.outline.enabled = outline.enabled;
			dest.outline.color.set(outline.color);
			dest.outline.opacity = outline.opacity;
			return dest;
		}

		public void reset() {
			fontName = null;
			fontSize = 0;
			horizontalAlign = HorizontalAlign.CENTER;
			verticalAlign = VerticalAlign.TOP;
			boxSize.set(Vector2.Zero);
			color.set(Color2.WHITE);

			shadow.enabled = false;
			shadow.outlineR = 0;
			shadow.outlineG = 0;
			shadow.outlineWidth = 0;
			shadow.lineWidth = 0;

			outline.enabled = false;
			outline.color.set(Color2.WHITE);
			outline.opacity = 1;
		}

		public void copyFrom(LabelStyle other) {
			fontName = other.fontName;
			fontSize = other.fontSize;
			horizontalAlign = other.horizontalAlign;
			verticalAlign = other.verticalAlign;
			boxSize.set(other.boxSize);
			color.set(other.color);

			shadow.enabled = other.shadow.enabled;
			shadow.outlineR = other.shadow.outlineR;
			shadow.outlineG = other.shadow.outlineG;
			shadow.outlineWidth = other.shadow.outlineWidth;
			shadow.lineWidth = other.shadow.lineWidth;

			outline.enabled = other.outline.enabled;
			outline.color.set(other.outline.color);
			outline.opacity = other.outline.opacity;
		}

	}

	/**
	 * Scratch objects shared by every TextLabel, filled for a single rebuildTexture call;
	 * sharedStyle is reset afterwards, so neither should be kept.
	 */
	private static final BoxSize sharedBoxSize = new BoxSize();
	private static final LabelStyle sharedStyle = new LabelStyle();

	protected String content;
	protected String fontName;
	protected float fontSize;
	protected TextRenderer fontGenerator;
	protected final Vector2 boxSize = new Vector2();

	protected HorizontalAlign horizontalAlign = HorizontalAlign.CENTER;
	protected VerticalAlign verticalAlign = VerticalAlign.TOP;

	protected final Color2 color = new Color2(Color2.WHITE);
	protected boolean shadowEnabled;
	protected float shadowOpacity;
	protected final Color2 shadowColor = new Color2();
	protected float lineWidth;
	protected float outlineWidth;
	protected boolean outlineEnabled;
	protected float outlineR;
	protected float outlineG;

	/**
	 * Set only on Android when the lookup succeeds; while it is null, rebuildTexture uses the
	 * pixmap path.
	 */
	private Method generateMethod;

	/**
	 * Font size scales with screen density, e.g. density 2 gives 26.
	 */
	public TextLabel() {
		this("", "sans-serif-condensed", AppContext.graphics.getDensity() * 13,
				0, 0, TextRenderer.HorizontalAlign.CENTER,
				TextRenderer.VerticalAlign.TOP, null);
	}

	public TextLabel(String str, float fontSize) {
		this(str, "sans-serif-condensed", fontSize, 0, 0,
				TextRenderer.HorizontalAlign.CENTER,
				TextRenderer.VerticalAlign.TOP, null);
	}

	public TextLabel(String str, String fontName, float fontSize) {
		this(str, fontName, fontSize, 0, 0, TextRenderer.HorizontalAlign.CENTER,
				TextRenderer.VerticalAlign.TOP, null);
	}

	public TextLabel(String str, String fontName, float fontSize, float width,
			float height, HorizontalAlign horzAlign, VerticalAlign vertAlign) {
		this(str, fontName, fontSize, width, height, horzAlign, vertAlign, null);
	}

	public TextLabel(String str, LabelStyle style) {
		this(str, style, null);
	}

	/**
	 * The generator must exist before setText2 redraws; applyStyle skips its own redraw, and since
	 * content starts null, setText2 always builds the first texture.
	 */
	public TextLabel(String str, LabelStyle style, TextRenderer generator) {
		initGenerator(generator);
		applyStyle(style, false);
		setText2(str);
	}

	public TextLabel(String str, String fontName, float fontSize, float width,
			float height, HorizontalAlign horzAlign) {
		this(str, fontName, fontSize, width, height, horzAlign,
				VerticalAlign.TOP, null);
	}

	public TextLabel(String str, String fontName, float fontSize, float width,
			float height, HorizontalAlign horzAlign, VerticalAlign vertAlign,
			TextRenderer generator) {
		initGenerator(generator);

		this.fontName = fontName;
		this.fontSize = fontSize;
		boxSize.set(width, height);
		horizontalAlign = horzAlign;
		verticalAlign = vertAlign;

		setText2(str);
	}

	/**
	 * With empty content the redraw is skipped, and the new value takes effect at the next
	 * rebuild, e.g. from setText2.
	 */
	public void setFontName(String name) {
		if (fontName.compareTo(name) != 0) {
			fontName = name;
			if (content.length() > 0) {
				rebuildTexture();
			}
		}
	}

	public void setFontSize(float fontSize) {
		if (fontSize != this.fontSize) {
			this.fontSize = fontSize;
			if (content.length() > 0) {
				rebuildTexture();
			}
		}
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setAlignment(HorizontalAlign align) {
		if (align != horizontalAlign) {
			horizontalAlign = align;
			if (content.length() > 0) {
				rebuildTexture();
			}
		}
	}

	/** Applies the whole style, as applyStyle does. */
	public void setAlignment(LabelStyle style) {
		applyStyle(style);
	}

	/**
	 * Drawing truncates the box to ints, so 120.7 and 120.2 give the same texture but still count
	 * as a change here.
	 */
	public void setBoxSize(float width, float height) {
		if ((width != boxSize.x) || (height != boxSize.y)) {
			boxSize.set(width, height);
			if (content.length() > 0) {
				rebuildTexture();
			}
		}
	}

	/**
	 * Sets the main text color through setColorInternal and redraws when red, green or blue
	 * differs.
	 */
	public void setOutlineColor(Color2 color) {
		setColorInternal(color, true);
	}

	@Override
	public void dispose() {
		super.dispose();
		content = null;
		fontName = null;
		fontGenerator = null;
		generateMethod = null;
	}

	/**
	 * Reuses zone.value as the target when given; otherwise it makes a fresh TextLabel and wraps
	 * it so super.copyWithZone fills that same object. The fields are copied without rebuilding
	 * the clone's texture.
	 */
	@Override
	public Object copyWithZone(ValueHolder zone) {
		TextLabel clone;
		if ((zone != null) && (zone.value != null)) {
			clone = (TextLabel) zone.value;
		} else {
			clone = new TextLabel();
			zone = new ValueHolder(clone);
		}

		super.copyWithZone(zone);
		
		clone.content = content;
		clone.fontName = fontName;
		clone.fontSize = fontSize;
		clone.boxSize.set(boxSize);
		clone.horizontalAlign = horizontalAlign;
		clone.verticalAlign = verticalAlign;
		clone.color.set(color);
		clone.outlineEnabled = outlineEnabled;
		clone.outlineR = outlineR;
		clone.outlineG = outlineG;
		clone.lineWidth = lineWidth;
		clone.outlineWidth = outlineWidth;
		clone.shadowEnabled = shadowEnabled;
		clone.shadowColor.set(shadowColor);
		clone.shadowOpacity = shadowOpacity;
		clone.fontGenerator = fontGenerator;
		clone.generateMethod = generateMethod;
		return clone;
	}

	public void setText2(String str) {
		if (str == null) {
			throw new UiException("Invalid string");
		}

		if ((content == null) || (content.compareTo(str) != 0)) {
			content = str;
			rebuildTexture();
		}
	}

	public String getText2() {
		return content;
	}

	/**
	 * Enables the outline; bChanged gathers any difference, including the enabled flag, so a
	 * repeat call with the same arguments redraws nothing.
	 */
	public void setOutline(float r, float g, float lineWidth,
			float outlineWidth, boolean bRebuild) {
		boolean bChanged = false;

		if (!outlineEnabled) {
			bChanged = true;
			outlineEnabled = true;
		}

		if ((outlineR != r) || (outlineG != g)) {
			bChanged = true;
			outlineR = r;
			outlineG = g;
		}

		if (this.lineWidth != lineWidth) {
			bChanged = true;
			this.lineWidth = lineWidth;
		}

		if (this.outlineWidth != outlineWidth) {
			bChanged = true;
			this.outlineWidth = outlineWidth;
		}

		if (bChanged && bRebuild) {
			rebuildTexture();
		}
	}

	/**
	 * Only ever disables the outline; the argument decides whether to redraw, and nothing happens
	 * if the outline is already off.
	 */
	public void setOutlineEnabled(boolean bRebuild) {
		if (outlineEnabled) {
			outlineEnabled = false;

			if (bRebuild) {
				rebuildTexture();
			}
		}
	}

	/**
	 * Only red, green and blue are compared, so a color that differs just in alpha is not stored;
	 * opacity is tracked on its own.
	 */
	public void setShadow(Color2 color, float opacity, boolean bRebuild) {
		boolean bChanged = false;

		if (!shadowEnabled) {
			shadowEnabled = true;
			bChanged = true;
		}

		if ((shadowColor.r != color.r) || (shadowColor.g != color.g)
				|| (shadowColor.b != color.b)) {
			shadowColor.set(color);
			bChanged = true;
		}

		if (shadowOpacity != opacity) {
			shadowOpacity = opacity;
			bChanged = true;
		}

		if (bChanged && bRebuild) {
			rebuildTexture();
		}
	}

	/**
	 * Like setOutlineEnabled, this only disables the shadow, and the flag only controls the
	 * redraw.
	 */
	public void setShadowEnabled(boolean bRebuild) {
		if (shadowEnabled) {
			shadowEnabled = false;

			if (bRebuild) {
				rebuildTexture();
			}
		}
	}

	/**
	 * Outline values go into dest.shadow and shadow values into dest.outline, the same mapping
	 * applyStyle reads, so a save followed by an apply restores the state. A disabled part clears
	 * only its flag and leaves older values in dest.
	 */
	protected void saveStyle(LabelStyle dest) {
		dest.fontName = fontName;
		dest.fontSize = fontSize;
		dest.horizontalAlign = horizontalAlign;
		dest.verticalAlign = verticalAlign;
		dest.boxSize.set(boxSize);
		dest.color.set(color);

		if (outlineEnabled) {
			dest.shadow.enabled = outlineEnabled;
			dest.shadow.outlineR = outlineR;
			dest.shadow.outlineG = outlineG;
			dest.shadow.outlineWidth = outlineWidth;
			dest.shadow.lineWidth = lineWidth;
		} else {
			dest.shadow.enabled = false;

		}

		if (shadowEnabled) {
			dest.outline.enabled = shadowEnabled;
			dest.outline.color.set(shadowColor);
			dest.outline.opacity = shadowOpacity;
		} else {
			dest.outline.enabled = false;
		}
	}

	/**
	 * The setters below get bRebuild false, so at most one redraw happens, at the end.
	 */
	protected void applyStyle(LabelStyle style, boolean bRebuild) {
		boxSize.set(style.boxSize);
		fontName = style.fontName;
		fontSize = style.fontSize;
		horizontalAlign = style.horizontalAlign;
		verticalAlign = style.verticalAlign;

		if (style.shadow.enabled) {
			setOutline(style.shadow.outlineR, style.shadow.outlineG,
					style.shadow.lineWidth, style.shadow.outlineWidth, false);
		} else {
			setOutlineEnabled(false);
		}

		if (style.outline.enabled) {
			setShadow(style.outline.color, style.outline.opacity, false);
		} else {
			setShadowEnabled(false);
		}

		// The alpha of style.color is taken only when red, green or blue differs.
		setColorInternal(style.color, false);

		if (bRebuild) {
			rebuildTexture();
		}
	}

	/**
	 * Falls back to AppContext.textRenderer and throws UiException when neither renderer exists.
	 */
	protected void initGenerator(TextRenderer generator) {
		fontGenerator = generator;

		if (fontGenerator == null) {
			fontGenerator = AppContext.textRenderer;
			if (fontGenerator == null) {
				throw new UiException("");
			}
		}

		// Looks up the 17-parameter method on the renderer's runtime class; if it is absent, the
		// trace is printed and generateMethod stays null.
		if (AppContext.app.getType() == ApplicationType.Android) {

			try {
				generateMethod = fontGenerator.getClass().getMethod(
						"generateTexture2D", String.class, String.class,
						float.class, HorizontalAlign.class, VerticalAlign.class,
						Color2.class, BoxSize.class, boolean.class,
						float.class, float.class, float.class, float.class,
						boolean.class, float.class, float.class, float.class,
						float.class);

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a new texture for content and sizes the sprite to it, so the label's size follows the
	 * rendered text.
	 */
	protected void rebuildTexture() {
		ManagedTexture texture = null;
		BoxSize bs = sharedBoxSize;
		bs.width = (int) boxSize.x;
		bs.height = (int) boxSize.y;

		if (generateMethod != null) {
			LabelStyle style = sharedStyle;
			saveStyle(style);

			// Any invocation failure is printed and leaves texture null, which sends control to
			// the pixmap path below.
			try {
				texture = (ManagedTexture) generateMethod.invoke(fontGenerator,
						content, fontName, fontSize, horizontalAlign,
						verticalAlign, style.color, bs, style.shadow.enabled,
						style.shadow.outlineR, -style.shadow.outlineG,
						style.shadow.outlineWidth, style.shadow.lineWidth,
						style.outline.enabled, style.outline.color.r,
						style.outline.color.g, style.outline.color.b,
						style.outline.opacity);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			// Clears the shared scratch style so nothing carries over to another label's rebuild.
			style.reset();

			if (texture == null) {
				AppContext.app.log("TextLabelTTF",
						"Reflection method invoke fail");
			}
		}

		// This path draws with the label color only; outline and shadow settings have no effect
		// here.
		if (texture == null) {
			Pixmap pixmap = fontGenerator.generatePixmap(content, fontName,
					fontSize, horizontalAlign, verticalAlign, color, bs);

			// Managed: the pixmap stays in the texture data until CachedTextureLabel frees it on
			// dispose. Otherwise it is released once the texture is built from it.
			if (AppContext.managedTextures) {
				PixmapTextureData pixmapSrc = new PixmapTextureData(pixmap, null, false, false, true);
				texture = new CachedTextureLabel(this, pixmapSrc);
			} else {
				texture = new ManagedTexture(pixmap);
				pixmap.dispose();
			}
		}

		setTexture(texture);
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		setSize(texture.getWidth(), texture.getHeight());
	}

	/**
	 * Alpha alone never counts as a change: with equal red, green and blue, nothing is stored or
	 * redrawn.
	 */
	public void setColorInternal(Color2 color, boolean bRebuild) {
		if ((this.color.r != color.r) || (this.color.g != color.g)
				|| (this.color.b != color.b)) {
			this.color.set(color);
			if (bRebuild) {
				rebuildTexture();
			}
		}
	}

	/**
	 * Null is ignored; a non-null style always ends in a redraw.
	 */
	public void applyStyle(LabelStyle style) {
		if (style != null) {
			applyStyle(style, true);
		}
	}
}
