package app.launcher;

import com.badlogic.gdx.utils.NumberUtils;

/**
 * Progress ring of the memory cleaner: draws its sprite's picture only over the part of the circle
 * swept so far, clockwise from twelve o'clock, for a progress from 0 to 100.
 */
public class ProgressRing extends Node implements ProgressNode {
    private final Sprite sprite;
    private float progress;
    /**
     * One quad per wedge between the start, the corners passed and the end: at most five, each a
     * triangle (centre, a, b, b) in the sprite's vertex layout x, y, z, colour, u, v.
     */
    private final float[] vertices = new float[5 * 24];
    private int quadCount;
    private float packedColor = Color2.WHITE.toFloatBits();

    public ProgressRing(Sprite sprite) {
        this.sprite = sprite;
        setSize(sprite.getWidth(), sprite.getHeight());
        updateVertices();
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public void setProgress(float progress) {
        this.progress = Math.max(0.0f, Math.min(100.0f, progress));
        updateVertices();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        updateVertices();
    }

    @Override
    protected void updateColor() {
        float a = displayedColor.a;
        // premultiplied, as Sprite does
        packedColor = NumberUtils.intToFloatColor(((int) (a * 255) << 24) | ((int) (displayedColor.b * a * 255) << 16)
                | ((int) (displayedColor.g * a * 255) << 8) | ((int) (displayedColor.r * a * 255)));
        updateVertices();
    }

    @Override
    public void onRender(Camera camera) {
        if (sprite.getTexture() == null || quadCount == 0) {
            return;
        }
        camera.draw(sprite.getTexture(), vertices, 0, quadCount * 24, GlMatrixStack.getModelView());
    }

    private void updateVertices() {
        // the constructor's setSize comes before the sprite is stored
        if (sprite == null) {
            return;
        }
        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        double sweep = progress / 100.0 * 2.0 * Math.PI;
        double corner = Math.atan2(cx, cy);
        double[] corners = {corner, Math.PI - corner, Math.PI + corner, 2.0 * Math.PI - corner};

        quadCount = 0;
        if (sweep <= 0.0 || cx <= 0.0f || cy <= 0.0f) {
            return;
        }
        double from = 0.0;
        for (int i = 0; i <= corners.length; i++) {
            double to = i < corners.length ? Math.min(corners[i], sweep) : sweep;
            if (to > from) {
                putQuad(quadCount++, cx, cy, from, to);
                from = to;
            }
        }
    }

    private void putQuad(int quad, float cx, float cy, double from, double to) {
        int start = quad * 24;
        putVertex(start, cx, cy);
        putEdgeVertex(start + 6, cx, cy, from);
        putEdgeVertex(start + 12, cx, cy, to);
        putEdgeVertex(start + 18, cx, cy, to);
    }

    /** The point where the ray from the centre at this angle leaves the sprite's rectangle. */
    private void putEdgeVertex(int at, float cx, float cy, double angle) {
        double dx = Math.sin(angle);
        double dy = Math.cos(angle);
        double t = Math.min(Math.abs(dx) < 1e-9 ? Double.MAX_VALUE : cx / Math.abs(dx),
                Math.abs(dy) < 1e-9 ? Double.MAX_VALUE : cy / Math.abs(dy));
        putVertex(at, (float) (cx + dx * t), (float) (cy + dy * t));
    }

    /** Texture coordinates come bilinearly from the sprite's four corners, so atlas regions work too. */
    private void putVertex(int at, float x, float y) {
        float[] corners = sprite.vertices;
        float s = x / getWidth();
        float t = y / getHeight();
        vertices[at] = x;
        vertices[at + 1] = y;
        vertices[at + 2] = 0.0f;
        vertices[at + 3] = packedColor;
        vertices[at + 4] = (1 - s) * (1 - t) * corners[4] + s * (1 - t) * corners[10] + s * t * corners[16] + (1 - s) * t * corners[22];
        vertices[at + 5] = (1 - s) * (1 - t) * corners[5] + s * (1 - t) * corners[11] + s * t * corners[17] + (1 - s) * t * corners[23];
    }
}
