/*
 * Renders a texture region as a stretchable nine-patch. Construction splits the region by its
 * insets into up to nine patches, and assignRegions appends one quad per patch, storing only
 * colour and texture coordinates. onRender fills in positions while dirty is set: corners keep
 * their size and edges and centre stretch to the node size. It then transforms a copy by the
 * modelview matrix and draws it. A ManagedTexture is retained on init and copy and released on
 * dispose.
 */
package app.launcher;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public class NinePatchSprite extends Node {

  /**
   * Scratch buffer shared by all instances, sized for nine quads of four six-float vertices.
   * Renders transform this copy in place, so each instance's vertices keep node-space positions.
   */
  protected static final float[] sharedVertices = new float[54 * 4];

  protected Texture texture;

  protected int srcBlend = 1; // GL_ONE
  protected int dstBlend = 771; // GL_ONE_MINUS_SRC_ALPHA

  /**
   * When true, onRender multiplies red, green and blue by alpha before packing the colour.
   */
  protected boolean opacityModifyRGB = true;

  /**
   * Float offsets where each patch's quad begins in vertices; -1 marks a patch never appended,
   * which onRender skips.
   */
  protected int bottomLeft = -1;
  protected int bottomCenter = -1;
  protected int bottomRight = -1;
  protected int middleLeft = -1;
  protected int middleCenter = -1;
  protected int middleRight = -1;
  protected int topLeft = -1;
  protected int topCenter = -1;
  protected int topRight = -1;

  /**
   * Largest patch width or height per column or row. onRender keeps leftWidth, rightWidth,
   * topHeight and bottomHeight fixed and stretches the span between them.
   */
  protected float leftWidth;
  protected float rightWidth;
  protected float centerWidth;
  protected float middleHeight;
  protected float topHeight;
  protected float bottomHeight;

  /**
   * Six floats per vertex and four vertices per quad. vertexCount counts floats, not vertices, and
   * assignRegions trims this array to that count.
   */
  protected float[] vertices = new float[54 * 4];
  protected int vertexCount;

  /**
   * Starts true so the first render fills in positions and colours.
   */
  protected boolean dirty = true;

  /**
   * Bare instance for copyWithZone, which sets every field itself.
   */
  protected NinePatchSprite() {
  }

  /**
   * Reads an atlas region's split value in left, right, top, bottom order. Any other non-empty
   * region, or one without splits, becomes a single middle-centre patch stretched over the node.
   */
  public NinePatchSprite(final TextureRegion region) {
    int left = 0;
    int right = 0;
    int top = 0;
    int bottom = 0;

    if (region instanceof ResourcePack.AtlasRegion) {
      final int[] splits = ((ResourcePack.AtlasRegion) region).findValue("split");
      if (splits != null) {
        left = splits[0];
        right = splits[1];
        top = splits[2];
        bottom = splits[3];
      }
    }

    initPatch(region, 0, 0, left, right, top, bottom);
  }

  public NinePatchSprite(final TextureRegion region, final int left, final int right, final int top,
                         final int bottom) {
    this(region, 0, 0, left, right, top, bottom);
  }

  public NinePatchSprite(final Texture texture, final int left, final int right, final int top,
                         final int bottom) {
    this(new TextureRegion(texture), 0, 0, left, right, top, bottom);
  }

  /**
   * A width or height of zero or less means the region's own size is used.
   */
  public NinePatchSprite(final TextureRegion region, final int width, final int height, final int left,
                         final int right, final int top, final int bottom) {

    initPatch(region, width, height, left, right, top, bottom);
  }

  @Override
  public void setColor(final float r, final float g, final float b, final float a) {
    super.setColor(r, g, b, a);
    dirty = true;
  }

  @Override
  public void setOpacityModifyRGB(final boolean opacityModifyRGB) {
    if (this.opacityModifyRGB != opacityModifyRGB) {
      this.opacityModifyRGB = opacityModifyRGB;
      dirty = true;
    }
  }

  @Override
  public boolean isOpacityModifyRGB() {
    return opacityModifyRGB;
  }

  @Override
  protected void updateColor() {
    super.updateColor();
    dirty = true;
  }

  @Override
  protected void sizeChanged() {
    super.sizeChanged();
    dirty = true;
  }

  protected void initPatch(final TextureRegion region, final int width, final int height,
                           final int left, final int right, final int top, final int bottom) {
    if (region == null) {
      throw new UiException("Region cannot be null.");
    }

    final int regionWidth = region.getRegionWidth();
    final int regionHeight = region.getRegionHeight();
    // E.g. a 30-wide region with left 10 and right 12 leaves centerW 8; insets summing past the
    // size throw.
    final int centerW = regionWidth - left - right;
    if (centerW < 0) {
      throw new UiException("Horizontal padding is too large.");
    }
    final int centerH = regionHeight - top - bottom;
    if (centerH < 0) {
      throw new UiException("Vertical padding is too large.");
    }

    // Slots 0–2 are the top row, 3–5 the middle and 6–8 the bottom, left to right. Region y grows
    // downward, so the top row starts at y 0, and a zero-size row or column leaves its slots null.
    final TextureRegion[] regions = new TextureRegion[9];
    if (top > 0) {
      if (left > 0) {
        regions[0] = new TextureRegion(region, 0, 0, left, top);
      }
      if (centerW > 0) {
        regions[1] = new TextureRegion(region, left, 0, centerW, top);
      }
      if (right > 0) {
        regions[2] = new TextureRegion(region, left + centerW, 0, right, top);
      }
    }
    if (centerH > 0) {
      if (left > 0) {
        regions[3] = new TextureRegion(region, 0, top, left, centerH);
      }
      if (centerW > 0) {
        regions[4] = new TextureRegion(region, left, top, centerW, centerH);
      }
      if (right > 0) {
        regions[5] = new TextureRegion(region, left + centerW, top, right, centerH);
      }
    }
    if (bottom > 0) {
      if (left > 0) {
        regions[6] = new TextureRegion(region, 0, top + centerH, left, bottom);
      }
      if (centerW > 0) {
        regions[7] = new TextureRegion(region, left, top + centerH, centerW, bottom);
      }
      if (right > 0) {
        regions[8] = new TextureRegion(region, left + centerW, top + centerH, right, bottom);
      }
    }
    // After the shift, rightWidth stays 0, so the lone column stretches across the full width
    // instead of being a fixed right border.
    if (left == 0 && centerW == 0) {
      // Left and center columns are empty: move the right column into the center.
      regions[1] = regions[2];
      regions[4] = regions[5];
      regions[7] = regions[8];
      regions[2] = null;
      regions[5] = null;
      regions[8] = null;
    }
    // Likewise, the lone row ends up stretched to the full height instead of being a fixed bottom
    // border.
    if (top == 0 && centerH == 0) {
      // Top and middle rows are empty: move the bottom row into the middle.
      regions[3] = regions[6];
      regions[4] = regions[7];
      regions[5] = regions[8];
      regions[6] = null;
      regions[7] = null;
      regions[8] = null;
    }
    assignRegions(regions);
    setSize(width > 0 ? width : regionWidth, height > 0 ? height : regionHeight);

    setAnchorPoint(0.5f, 0.5f);

    // texture was set by appendRegion during assignRegions; this single retain is matched by the
    // release in dispose.
    if (this.texture instanceof ManagedTexture) {
      ((ManagedTexture) this.texture).retain();
    }
  }

  /**
   * Appends the bottom row first, then the middle, then the top, so the first present patch gets
   * offset 0.
   */
  private void assignRegions(final TextureRegion[] regions) {
    // Quads start white; the first render replaces the colour.
    float color = Color2.WHITE.toFloatBits();

    if (regions[6] != null) {
      bottomLeft = appendRegion(regions[6], color);
      leftWidth = regions[6].getRegionWidth();
      bottomHeight = regions[6].getRegionHeight();
    }
    if (regions[7] != null) {
      bottomCenter = appendRegion(regions[7], color);
      centerWidth = Math.max(centerWidth, regions[7].getRegionWidth());
      bottomHeight = Math.max(bottomHeight, regions[7].getRegionHeight());
    }
    if (regions[8] != null) {
      bottomRight = appendRegion(regions[8], color);
      rightWidth = Math.max(rightWidth, regions[8].getRegionWidth());
      bottomHeight = Math.max(bottomHeight, regions[8].getRegionHeight());
    }
    if (regions[3] != null) {
      middleLeft = appendRegion(regions[3], color);
      leftWidth = Math.max(leftWidth, regions[3].getRegionWidth());
      middleHeight = Math.max(middleHeight, regions[3].getRegionHeight());
    }
    if (regions[4] != null) {
      middleCenter = appendRegion(regions[4], color);
      centerWidth = Math.max(centerWidth, regions[4].getRegionWidth());
      middleHeight = Math.max(middleHeight, regions[4].getRegionHeight());
    }
    if (regions[5] != null) {
      middleRight = appendRegion(regions[5], color);
      rightWidth = Math.max(rightWidth, regions[5].getRegionWidth());
      middleHeight = Math.max(middleHeight, regions[5].getRegionHeight());
    }
    if (regions[0] != null) {
      topLeft = appendRegion(regions[0], color);
      leftWidth = Math.max(leftWidth, regions[0].getRegionWidth());
      topHeight = Math.max(topHeight, regions[0].getRegionHeight());
    }
    if (regions[1] != null) {
      topCenter = appendRegion(regions[1], color);
      centerWidth = Math.max(centerWidth, regions[1].getRegionWidth());
      topHeight = Math.max(topHeight, regions[1].getRegionHeight());
    }
    if (regions[2] != null) {
      topRight = appendRegion(regions[2], color);
      rightWidth = Math.max(rightWidth, regions[2].getRegionWidth());
      topHeight = Math.max(topHeight, regions[2].getRegionHeight());
    }

    // Trimming lets onRender and copyWithZone copy vertices.length floats and get only real quads,
    // e.g. 72 floats for three patches.
    if (vertexCount < vertices.length) {
      final float[] newVertices = new float[vertexCount];
      System.arraycopy(vertices, 0, newVertices, 0, vertexCount);
      vertices = newVertices;
    }
  }

  // Each vertex is x, y, z, color, u, v; positions are filled in later by putQuad.
  private int appendRegion(final TextureRegion region, final float color) {
    // The first patch fixes the texture, and a patch from any other texture throws.
    if (texture == null) {
      texture = region.getTexture();
    } else if (texture != region.getTexture()) {
      throw new UiException("All regions must be from the same texture.");
    }

    final float u = region.getU();
    final float v = region.getV();
    final float u2 = region.getU2();
    final float v2 = region.getV2();

    final float[] vertices = this.vertices;
    // Skips x, y, z; vertices go bottom-left (u, v2), bottom-right (u2, v2), top-right (u2, v),
    // top-left (u, v), the same corner order putQuad writes.
    vertexCount += 3;
    vertices[vertexCount++] = color;
    vertices[vertexCount++] = u;
    vertices[vertexCount] = v2;
    // The index still sits on the last written float, so adding four passes it and the next
    // vertex's x, y, z.
    vertexCount += 4;
    vertices[vertexCount++] = color;
    vertices[vertexCount++] = u2;
    vertices[vertexCount] = v2;
    vertexCount += 4;
    vertices[vertexCount++] = color;
    vertices[vertexCount++] = u2;
    vertices[vertexCount] = v;
    vertexCount += 4;
    vertices[vertexCount++] = color;
    vertices[vertexCount++] = u;
    vertices[vertexCount++] = v;
    // Returns where this quad began: from an empty array it ends at 24 and returns 0.
    return vertexCount - 6 * 4;
  }

  public float getLeftWidth() {
    return leftWidth;
  }

  public float getRightWidth() {
    return rightWidth;
  }

  public float getTopHeight() {
    return topHeight;
  }

  public float getBottomHeight() {
    return bottomHeight;
  }

  /**
   * Stepping by three after each colour skips colour, u and v, so the texture coordinates written
   * at append time stay intact.
   */
  private void putQuad(final int idx, final float x, final float y, final float w, final float h,
                       final float c) {
    final float x2 = x + w;
    final float y2 = y + h;
    int j = idx;
    vertices[j++] = x;
    vertices[j++] = y;
    vertices[j++] = positionZ;
    vertices[j] = c;
    j += 3;
    vertices[j++] = x2;
    vertices[j++] = y;
    vertices[j++] = positionZ;
    vertices[j] = c;
    j += 3;
    vertices[j++] = x2;
    vertices[j++] = y2;
    vertices[j++] = positionZ;
    vertices[j] = c;
    j += 3;
    vertices[j++] = x;
    vertices[j++] = y2;
    vertices[j++] = positionZ;
    vertices[j] = c;
  }

  @Override
  public void onRender(final Camera camera) {
    if (shader != null) {
      camera.setShader(shader);
    }

    // The blend function is switched only when it differs and is restored after drawing.
    final int previousSrcBlend = camera.getBlendSrcFunc();
    final int previousDstBlend = camera.getBlendDstFunc();
    final boolean blendChanged = srcBlend != previousSrcBlend || dstBlend != previousDstBlend;
    if (blendChanged) {
      camera.setBlendFunction(srcBlend, dstBlend);
    }

    if (dirty) {
      final float width = getWidth();
      final float height = getHeight();

      // E.g. width 100 with left and right borders of 10 gives x1 10, x2 90 and a stretched middle
      // 80 wide; y works the same.
      final float x1 = leftWidth;
      final float x2 = width - rightWidth;
      final float y1 = bottomHeight;
      final float y2 = height - topHeight;

      final float middleWidth = x2 - x1;
      final float middleHeight = y2 - y1;

      float color;
      // E.g. white at alpha 0.5 packs as 127 in every byte, in ABGR order.
      if (opacityModifyRGB) {
        final float alpha = displayedColor.a;
        final float r = displayedColor.r * alpha;
        final float g = displayedColor.g * alpha;
        final float b = displayedColor.b * alpha;

        final int intAlpha = (int) (255 * alpha);
        final int intRed = (int) (255 * r);
        final int intGreen = (int) (255 * g);
        final int intBlue = (int) (255 * b);

        color = NumberUtils.intToFloatColor((intAlpha << 24) | (intBlue << 16) | (intGreen << 8) | intRed);
      } else {
        color = displayedColor.toFloatBits();
      }

      if (bottomLeft != -1) {
        putQuad(bottomLeft, 0, 0, x1, y1, color);
      }
      if (bottomCenter != -1) {
        putQuad(bottomCenter, x1, 0, middleWidth, y1, color);
      }
      if (bottomRight != -1) {
        putQuad(bottomRight, x2, 0, width - x2, y1, color);
      }

      if (middleLeft != -1) {
        putQuad(middleLeft, 0, y1, x1, middleHeight, color);
      }
      if (middleCenter != -1) {
        putQuad(middleCenter, x1, y1, middleWidth, middleHeight, color);
      }
      if (middleRight != -1) {
        putQuad(middleRight, x2, y1, width - x2, middleHeight, color);
      }

      if (topLeft != -1) {
        putQuad(topLeft, 0, y2, x1, height - y2, color);
      }
      if (topCenter != -1) {
        putQuad(topCenter, x1, y2, middleWidth, height - y2, color);
      }
      if (topRight != -1) {
        putQuad(topRight, x2, y2, width - x2, height - y2, color);
      }
      dirty = false;
    }

    // Stored positions stay in node space, so a changed matrix needs no rebuild.
    System.arraycopy(vertices, 0, sharedVertices, 0, vertices.length);

    // 5888 is GL_MODELVIEW
    Matrix4.mulVec(GlMatrixStack.getMatrix(5888).val, sharedVertices, 0, vertexCount / 6, 6);

    camera.draw(texture, sharedVertices, 0, vertexCount);

    if (blendChanged) {
      camera.setBlendFunction(previousSrcBlend, previousDstBlend);
    }

    // Resets the shader to null rather than to whatever the camera had before.
    if (shader != null) {
      camera.setShader((ShaderProgram) null);
    }
  }

  /**
   * Fills the holder's existing NinePatchSprite if there is one, otherwise a fresh one in a new
   * holder passed to super.copyWithZone. The texture is shared, and offsets, border sizes and
   * vertex data are copied.
   */
  @Override
  public Object copyWithZone(ValueHolder context) {
    NinePatchSprite patch;
    if (context == null || context.value == null) {
      patch = new NinePatchSprite();
      context = new ValueHolder(patch);
    } else {
      patch = (NinePatchSprite) context.value;
    }

    super.copyWithZone(context);

    patch.texture = texture;

    patch.srcBlend = srcBlend;
    patch.dstBlend = dstBlend;
    patch.opacityModifyRGB = opacityModifyRGB;

    patch.bottomLeft = bottomLeft;
    patch.bottomCenter = bottomCenter;
    patch.bottomRight = bottomRight;
    patch.middleLeft = middleLeft;
    patch.middleCenter = middleCenter;
    patch.middleRight = middleRight;
    patch.topLeft = topLeft;
    patch.topCenter = topCenter;
    patch.topRight = topRight;

    patch.leftWidth = leftWidth;
    patch.rightWidth = rightWidth;
    patch.centerWidth = centerWidth;
    patch.middleHeight = middleHeight;
    patch.topHeight = topHeight;
    patch.bottomHeight = bottomHeight;

    patch.vertexCount = vertexCount;
    System.arraycopy(vertices, 0, patch.vertices, 0, vertices.length);

    // The copy takes its own texture reference, balanced by its own dispose.
    if (texture instanceof ManagedTexture) {
      ((ManagedTexture) texture).retain();
    }

    return patch;
  }

  /**
   * Drops the texture reference and the vertex array, so the sprite cannot be rendered afterwards.
   */
  @Override
  public void dispose() {
    if (texture != null) {
      if (texture instanceof ManagedTexture) {
        ((ManagedTexture) texture).release();
      }
      texture = null;
    }

    vertices = null;

    super.dispose();
  }
}
