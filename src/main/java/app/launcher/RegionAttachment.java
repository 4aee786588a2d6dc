package app.launcher;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.NumberUtils;

/**
 * A textured quad placed on its bone. Like the meshes it writes 6 floats per vertex (x, y, z,
 * packed color, u, v) for the corners bottom-left, top-left, top-right, bottom-right.
 */
public class RegionAttachment extends Attachment {
    private TextureRegion region;
    private float x, y, scaleX = 1, scaleY = 1, rotation, width, height;
    private final float[] offset = new float[8];
    private final float[] worldVertices = new float[24];
    private final Color2 color = new Color2(1, 1, 1, 1);

    public RegionAttachment(String name) {
        super(name);
    }

    /** Places the corners around (x, y), scaled and rotated; run it after changing those. */
    public void updateOffset() {
        float localX2 = width / 2 * scaleX;
        float localY2 = height / 2 * scaleY;
        float localX = -localX2;
        float localY = -localY2;
        float cos = MathUtils.cosDeg(rotation);
        float sin = MathUtils.sinDeg(rotation);
        offset[0] = localX * cos - localY * sin + x;
        offset[1] = localY * cos + localX * sin + y;
        offset[2] = localX * cos - localY2 * sin + x;
        offset[3] = localY2 * cos + localX * sin + y;
        offset[4] = localX2 * cos - localY2 * sin + x;
        offset[5] = localY2 * cos + localX2 * sin + y;
        offset[6] = localX2 * cos - localY * sin + x;
        offset[7] = localY * cos + localX2 * sin + y;
    }

    public void setRegion(TextureRegion region) {
        if (region == null) throw new IllegalArgumentException("region cannot be null.");
        this.region = region;
        float[] vertices = this.worldVertices;
        // A region packed rotated has its texture turned a quarter, so each corner takes the
        // next corner's texture coordinates.
        if (region instanceof TextureAtlas.AtlasRegion && ((TextureAtlas.AtlasRegion) region).rotate) {
            vertices[4] = region.getU2(); vertices[5] = region.getV2();
            vertices[10] = region.getU(); vertices[11] = region.getV2();
            vertices[16] = region.getU(); vertices[17] = region.getV();
            vertices[22] = region.getU2(); vertices[23] = region.getV();
        } else {
            vertices[4] = region.getU(); vertices[5] = region.getV2();
            vertices[10] = region.getU(); vertices[11] = region.getV();
            vertices[16] = region.getU2(); vertices[17] = region.getV();
            vertices[22] = region.getU2(); vertices[23] = region.getV2();
        }
    }

    public TextureRegion getRegion() {
        if (region == null) throw new IllegalStateException("Region has not been set: " + this);
        return region;
    }

    /**
     * Writes the world corners and color for slot into the world vertices. With
     * premultipliedAlpha the color channels are multiplied by alpha.
     */
    public void updateRegion(RenderState2 slot, boolean premultipliedAlpha) {
        Skeleton skeleton = slot.getSkeleton();
        Color2 skeletonColor = skeleton.getColor();
        Color2 slotColor = slot.getColor();
        float a = skeletonColor.a * slotColor.a * color.a * 255;
        float multiplier = premultipliedAlpha ? a : 255;
        float r = skeletonColor.r * slotColor.r * color.r * multiplier;
        float g = skeletonColor.g * slotColor.g * color.g * multiplier;
        float b = skeletonColor.b * slotColor.b * color.b * multiplier;
        float packedColor = NumberUtils.intToFloatColor(((int) a << 24) | ((int) b << 16) | ((int) g << 8) | (int) r);

        Bone bone = slot.getBone();
        float x = skeleton.getX() + bone.getWorldX();
        float y = skeleton.getY() + bone.getWorldY();
        float m00 = bone.getM00(), m01 = bone.getM01(), m10 = bone.getM10(), m11 = bone.getM11();
        float[] vertices = this.worldVertices;
        for (int i = 0, v = 0; i < 8; i += 2, v += 6) {
            float ox = offset[i], oy = offset[i + 1];
            vertices[v] = ox * m00 + oy * m01 + x;
            vertices[v + 1] = ox * m10 + oy * m11 + y;
            vertices[v + 3] = packedColor;
        }
    }

    public float[] getWorldVertices() {
        return worldVertices;
    }

    public Color2 getColor() {
        return color;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
