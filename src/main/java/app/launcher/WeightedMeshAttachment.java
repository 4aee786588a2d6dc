package app.launcher;

/**
 * A mesh whose vertices follow several bones by weight (MeshAttachment's bones, weights and
 * updateVertices). draw and getVertices pose it the same way, so code that handles every
 * MeshAttachment with draw also draws it right.
 */
public class WeightedMeshAttachment extends MeshAttachment {

    public WeightedMeshAttachment(String name) {
        super(name);
    }

    @Override
    public void draw(RenderState2 renderState, boolean pmaColor) {
        updateVertices(renderState, pmaColor);
    }

    @Override
    public float[] getVertices() {
        return getWorldVertices();
    }
}
