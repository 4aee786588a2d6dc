/*
 * Grid action that installs a VertexGrid of gridX by gridY cells and exchanges per-cell positions
 * with it through a Vector3.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector3;

public class TiledGridAction extends GridAction {
    /**
     * These are static, so every instance of this class and its subclasses shares the same four
     * vectors.
     */
    protected static final Vector3 tempA = new Vector3();
    protected static final Vector3 tempB = new Vector3();
    protected static final Vector3 tempC = new Vector3();
    protected static final Vector3 tempD = new Vector3();

    public void setTile(int x, int y, Vector3 coords) {
        ((VertexGrid) target.getGrid()).getPosition(x, y, coords);
    }

    public void getTile(int x, int y, Vector3 coords) {
        ((VertexGrid) target.getGrid()).setPosition(x, y, coords);
    }

    @Override
    public GridBase createGrid() {
        // gridX and gridY come from stepGrid. target is already set here because GridAction calls
        // this after starting.
        return new VertexGrid(target, gridX, gridY);
    }
}
