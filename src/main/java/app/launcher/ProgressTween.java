package app.launcher;

/**
 * Tiled grid action that shrinks the node's tiles to nothing, each toward its own center, in a
 * wave running from the bottom-left tile to the top-right one.
 */
public class ProgressTween extends VertexGridAction {

    public static ProgressTween create(float duration, int cols, int rows) {
        ProgressTween action = Action.create(ProgressTween.class);
        action.stepGrid(duration, cols, rows);
        return action;
    }

    @Override
    public void update(float progress) {
        float[] quad = tempVertices;
        // Tile (x, y) starts shrinking when progress passes its share of the diagonal.
        float span = gridX + gridY;
        for (int x = 0; x < gridX; x++) {
            for (int y = 0; y < gridY; y++) {
                float start = (x + y) / span * 0.5f;
                float scale = 1.0f - Math.max(0.0f, Math.min(1.0f, (progress - start) / 0.5f));
                setVertex(x, y, quad);
                float cx = (quad[0] + quad[5] + quad[10] + quad[15]) * 0.25f;
                float cy = (quad[1] + quad[6] + quad[11] + quad[16]) * 0.25f;
                for (int i = 0; i < 20; i += 5) {
                    quad[i] = cx + (quad[i] - cx) * scale;
                    quad[i + 1] = cy + (quad[i + 1] - cy) * scale;
                }
                // setVertex reads the original quad, getVertex writes the moved one.
                getVertex(x, y, quad);
            }
        }
        super.update(progress);
    }

    @Override
    public Action copy() {
        return ProgressTween.create(duration, gridX, gridY);
    }
}
