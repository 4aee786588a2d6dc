package app.launcher;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

/**
 * Grid action that turns the node's vertex grid about the vertical line through the anchor until
 * it stands edge-on (90 degrees).
 */
public class GridFlipTween extends TiledGridAction {
    protected float anchorX;
    protected float anchorY;

    public static GridFlipTween create(float duration, int cols, int rows, float anchorX, float anchorY) {
        GridFlipTween action = Action.create(GridFlipTween.class);
        if (action.stepGrid(duration, cols, rows)) {
            action.anchorX = anchorX;
            action.anchorY = anchorY;
        }
        return action;
    }

    @Override
    public void update(float progress) {
        float cos = MathUtils.cosDeg(progress * 90.0f);
        float sin = MathUtils.sinDeg(progress * 90.0f);
        Vector3 v = tempA;
        for (int x = 0; x <= gridX; x++) {
            for (int y = 0; y <= gridY; y++) {
                // setTile reads the original vertex, getTile writes the moved one.
                setTile(x, y, v);
                float dx = v.x - anchorX;
                v.x = anchorX + dx * cos;
                v.z = dx * sin;
                getTile(x, y, v);
            }
        }
        super.update(progress);
    }

    @Override
    public Action copy() {
        return GridFlipTween.create(duration, gridX, gridY, anchorX, anchorY);
    }
}
