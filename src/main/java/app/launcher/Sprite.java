package app.launcher;

import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public class Sprite extends Node {
    /**
     * Texture reference.
     */
    protected Texture texture;
    /**
     * Blending source factor (GL_ONE).
     */
    protected int srcBlend = 1;
    /**
     * Blending destination factor (GL_ONE_MINUS_SRC_ALPHA).
     */
    protected int dstBlend = 771;
    /**
     * Opacity alpha multiply to RGB if <code>true</code>.
     */
    protected boolean modifyRgbOnOpacity = true;
    protected float uStart, vStart, uEnd, vEnd;
    protected int regionWidth, regionHeight;
    protected boolean rotated;

    /**
     * Four vertices of six floats each: x, y, z, packed color, u, v. Vertex offsets are 0, 6, 12
     * and 18, so color is at 3, 9, 15 and 21, and uv is at 4-5, 10-11, 16-17 and 22-23.
     */
    protected final float[] vertices = new float[6 * 4];

    public Sprite() {
        setAnchorPoint(0.5f, 0.5f);
        setColor(Color2.WHITE);
    }

    /**
     * Create image from raw image buffer data, represent single image image.
     *
     * @param texture image texture object.
     * @param x       x offset in the image.
     * @param y       y offset in the image.
     * @param width   image width size.
     * @param height  image height size.
     */
    public Sprite(final Texture texture, final int x, final int y, final int width, final int height) {
        if (texture == null) {
            throw new UiException("Texture cannot be null.");
        }

        setSize(Math.abs(width), Math.abs(height));
        setAnchorPoint(0.5f, 0.5f);
        setColor(Color2.WHITE);

        setTexture(texture);
        setRegionPixels(x, y, width, height);
    }

    /**
     * Create image from texture region.
     *
     * @param region texture region.
     */
    public Sprite(final TextureRegion region) {
        if (region == null) {
            throw new UiException("TextureRegion cannot be null.");
        }

        // use texture pack
        if (region instanceof ResourcePack.AtlasRegion && ((ResourcePack.AtlasRegion) region).rotate) {
            // A rotated packed region has its stored width and height swapped, so the node size
            // uses the rotated dimensions.
            setSize(((ResourcePack.AtlasRegion) region).getRotatedPackedWidth(), ((ResourcePack.AtlasRegion) region).getRotatedPackedHeight());
        } else {
            setSize(region.getRegionWidth(), region.getRegionHeight());
        }

        setAnchorPoint(0.5f, 0.5f);
        setColor(Color2.WHITE);

        setRegion(region);
    }

    /**
     * Create image from file, with name, using the texture cache.
     *
     * @param filename file name.
     */
    public Sprite(final String filename) {
        this(TextureCache.getInstance().getTexture(filename));
    }

    /**
     * Create image from image texture object.
     * It will auto release managed texture when image dispose.
     *
     * @param texture image texture object.
     */
    public Sprite(final Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    @Override
    public void onRender(final Camera camera) {
        // need texture data
        if (texture == null) {
            return;
        }

        // texture shader
        if (shader != null) {
            camera.setShader(shader);
            // Called after the shader is bound, so a subclass can set shader state for this draw.
            beforeRender2();
        }

        // blend
        boolean changed = false;
        final int prevSrc = camera.getBlendSrcFunc();
        final int prevDst = camera.getBlendDstFunc();
        // The blend mode is only switched when it differs, and the previous mode is restored after
        // the draw, so siblings render with the camera's own mode.
        if (srcBlend != prevSrc || dstBlend != prevDst) {
            changed = true;
            camera.setBlendFunction(srcBlend, dstBlend);
        }

        camera.draw(texture, vertices, 0, 6 * 4, GlMatrixStack.getModelView());

        // restore
        if (changed) {
            camera.setBlendFunction(prevSrc, prevDst);
        }

        if (shader != null) {
            camera.setShader(null);
        }
    }

    @Override
    public Object copyWithZone(ValueHolder context) {
        final Sprite copy;
        // With no target, a fresh Sprite is created and wrapped, so the super call fills the same
        // object.
        if (context == null || context.value == null) {
            copy = new Sprite();
            context = new ValueHolder(copy);
        } else {
            copy = (Sprite) context.value;
        }

        super.copyWithZone(context);

        copy.srcBlend = srcBlend;
        copy.dstBlend = dstBlend;

        // Goes through replaceTexture, so the copy takes its own reference on a reference-counted
        // texture.
        copy.replaceTexture(texture);

        copy.rotated = rotated;
        copy.uStart = uStart;
        copy.vStart = vStart;
        copy.uEnd = uEnd;
        copy.vEnd = vEnd;
        copy.regionWidth = regionWidth;
        copy.regionHeight = regionHeight;

        copy.modifyRgbOnOpacity = modifyRgbOnOpacity;

        // Copies positions, packed color and UV in one step, so the copy needs no recomputation.
        System.arraycopy(vertices, 0, copy.vertices, 0, 6 * 4);
        return copy;
    }

    /**
     * Dispose image resource.
     */
    @Override
    public void dispose() {
        if (texture != null) {
            if (texture instanceof ManagedTexture) {
                ((ManagedTexture) texture).release();
            }
            texture = null;
        }
        super.dispose();
    }

    @Override
    public void setZ(final float z) {
        // updateVertices rewrites z into all four vertices, so it is skipped when z is unchanged.
        if (z != positionZ) {
            super.setZ(z);
            updateVertices();
        }
    }

    /**
     * Set is opacity alpha should multiply to RGB, RGB will be multiplied by opacity if <code>true</code>.
     *
     * @param value is opacity alpha modify RGB.
     */
    @Override
    public void setOpacityModifyRGB(final boolean value) {
        if (modifyRgbOnOpacity != value) {
            modifyRgbOnOpacity = value;

            updateColor();
        }
    }

    /**
     * Is opacity trait modifier RGB.
     *
     * @return is opacity trait modifier RGB.
     */
    @Override
    public boolean isOpacityModifyRGB() {
        return modifyRgbOnOpacity;
    }

    @Override
    protected void updateColor() {
        float r = displayedColor.r;
        float g = displayedColor.g;
        float b = displayedColor.b;
        final float a = displayedColor.a;

        // premultiply
        if (modifyRgbOnOpacity) {
            r *= a;
            g *= a;
            b *= a;
        }

        // Packs the color with alpha in the high byte and red in the low byte. Opaque white gives
        // 0xFFFFFFFF. White at a = 0.5 with premultiply gives r = g = b = 0.5, and (int)(127.5)
        // truncates to 127, so the result is 0x7F7F7F7F.
        final float color = NumberUtils.intToFloatColor(((int) (a * 255) << 24) | ((int) (b * 255) << 16) | ((int) (g * 255) << 8) | ((int) (r * 255)));
        vertices[3] = color;
        vertices[9] = color;
        vertices[15] = color;
        vertices[21] = color;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The super call runs first so that getWidth and getHeight return the new size here.
        updateVertices();
    }

    public void setTexture(final Texture texture) {
        // set texture
        replaceTexture(texture);

        // set region when texture data ready
        if (texture != null) {
            // Resets the region to cover the whole new texture, replacing any earlier region or
            // flip.
            setRegionPixels(0, 0, texture.getWidth(), texture.getHeight());
        }
    }

    public Texture getTexture() {
        return texture;
    }

    public void setRegion(final TextureRegion region) {
        // region from a texture pack may be rotated
        if (region instanceof ResourcePack.AtlasRegion) {
            // rotated must be set before setRegionUv, because the uv layout written there depends
            // on it.
            this.rotated = ((ResourcePack.AtlasRegion) region).rotate;
        } else {
            this.rotated = false;
        }

        replaceTexture(region.getTexture());
        setRegionUv(region.getU(), region.getV(), region.getU2(), region.getV2());
    }

    public void setRegionUv(final float u, final float v, final float u2, final float v2) {
        this.uStart = u;
        this.vStart = v;
        this.uEnd = u2;
        this.vEnd = v2;

        // Without a texture, the pixel region size keeps its previous values while the UV and
        // vertices are still updated.
        if (texture != null) {
            this.regionWidth = Math.round(Math.abs(u2 - u) * texture.getWidth());
            this.regionHeight = Math.round(Math.abs(v2 - v) * texture.getHeight());
        }

        // Update vertices from UV.
        final float[] vertex = vertices;
        // A rotated region is stored turned by a quarter turn in its texture, so each corner takes
        // the uv of the next corner along.
        if (rotated) {
            vertex[4] = u2;
            vertex[5] = v2;

            vertex[10] = u2;
            vertex[11] = v;

            vertex[16] = u;
            vertex[17] = v;

            vertex[22] = u;
            vertex[23] = v2;
        } else {
            vertex[4] = u;
            vertex[5] = v2;

            vertex[10] = u2;
            vertex[11] = v2;

            vertex[16] = u2;
            vertex[17] = v;

            vertex[22] = u;
            vertex[23] = v;
        }
    }

    public void setRegionPixels(final int x, final int y, final int width, final int height) {
        if (texture != null) {
            final float invTexWidth = 1f / texture.getWidth();
            final float invTexHeight = 1f / texture.getHeight();

            // UV is the pixel offset divided by the texture size. For a 256-wide texture with x =
            // 64 and width = 32, uStart is 0.25 and uEnd is 0.375. A negative width makes uEnd <
            // uStart, which reads as flipped, while regionWidth stays positive.
            uStart = invTexWidth * x;
            vStart = invTexHeight * y;
            uEnd = invTexWidth * (x + width);
            vEnd = invTexHeight * (y + height);
            regionWidth = Math.abs(width);
            regionHeight = Math.abs(height);

            //  Update vertices from UV.
            final float[] vertex = vertices;
            if (rotated) {
                vertex[4] = uEnd;
                vertex[5] = vEnd;

                vertex[10] = uEnd;
                vertex[11] = vStart;

                vertex[16] = uStart;
                vertex[17] = vStart;

                vertex[22] = uStart;
                vertex[23] = vEnd;
            } else {
                vertex[4] = uStart;
                vertex[5] = vEnd;

                vertex[10] = uEnd;
                vertex[11] = vEnd;

                vertex[16] = uEnd;
                vertex[17] = vStart;

                vertex[22] = uStart;
                vertex[23] = vStart;
            }
        }
    }

    /**
     * Is texture region rotated.
     *
     * @return is texture rotated.
     */
    public boolean isRotated() {
        return rotated;
    }

    public void setFlipX(final boolean x) {
        // flipping is the same as swapping the u,v
        if (x != isFlipX()) {
            // A rotated region runs along v on screen x, so flipping x swaps the v coordinates
            // instead of u.
            if (rotated) {
                // swap v1 / v2
                float tmp = vStart;
                vStart = vEnd;
                vEnd = tmp;

                // update vertices from UV
                tmp = vertices[5];
                vertices[5] = vertices[11];
                vertices[11] = tmp;

                tmp = vertices[17];
                vertices[17] = vertices[23];
                vertices[23] = tmp;
            } else {
                // swap u1 / u2
                float tmp = uStart;
                uStart = uEnd;
                uEnd = tmp;

                // update vertices from UV
                tmp = vertices[4];
                vertices[4] = vertices[16];
                vertices[16] = tmp;

                tmp = vertices[10];
                vertices[10] = vertices[22];
                vertices[22] = tmp;
            }
        }
    }

    /**
     * Flip state is not stored. It is derived from the order of the UV bounds.
     */
    public boolean isFlipX() {
        return rotated ? vStart > vEnd : uStart > uEnd;
    }

    public void setFlipY(final boolean y) {
        // flipping is the same as swapping the u,v
        if (y != isFlipY()) {
            // In a rotated region, screen y runs along u, so flipping y swaps the u coordinates.
            if (rotated) {
                // swap u1 / u2
                float tmp = uStart;
                uStart = uEnd;
                uEnd = tmp;

                // update vertices from UV
                tmp = vertices[4];
                vertices[4] = vertices[16];
                vertices[16] = tmp;

                tmp = vertices[10];
                vertices[10] = vertices[22];
                vertices[22] = tmp;
            } else {
                // swap v1 / v2
                float tmp = vStart;
                vStart = vEnd;
                vEnd = tmp;

                // update vertices from UV
                tmp = vertices[5];
                vertices[5] = vertices[17];
                vertices[17] = tmp;

                tmp = vertices[11];
                vertices[11] = vertices[23];
                vertices[23] = tmp;
            }
        }
    }

    public boolean isFlipY() {
        return rotated ? uStart > uEnd : vStart > vEnd;
    }

    // RENDER

    protected void beforeRender2() {
        // subclass perform operations before render.
    }

    // INNER

    private void replaceTexture(final Texture newTexture) {
        // retain new
        if (newTexture != null && newTexture instanceof ReferenceCounted) {
            ((ReferenceCounted) newTexture).retain();
        }

        // release old
        if (texture != null && texture instanceof ReferenceCounted) {
            ((ReferenceCounted) texture).release();
        }

        texture = newTexture;
    }

    private void updateVertices() {
        final float width = getWidth();
        final float height = getHeight();

        // The corners in local space are (0,0), (w,0), (w,h) and (0,h). Only positions are
        // written. Color and UV slots keep their values.
        vertices[0] = 0;
        vertices[1] = 0;
        vertices[2] = positionZ;

        vertices[6] = width;
        vertices[7] = 0;
        vertices[8] = positionZ;

        vertices[12] = width;
        vertices[13] = height;
        vertices[14] = positionZ;

        vertices[18] = 0;
        vertices[19] = height;
        vertices[20] = positionZ;
    }
}
