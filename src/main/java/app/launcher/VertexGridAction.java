/*
 * Grid action that installs a QuadGrid of gridX by gridY cells and exchanges per-cell vertex
 * arrays with it.
 */
package app.launcher;

public class VertexGridAction extends GridAction {
    /**
     * Static scratch array shared by every instance.
     */
    protected static final float[] tempVertices = new float[20];

    public void setVertex(int x, int y, float[] coords) {
        ((QuadGrid) target.getGrid()).getCellVertices(x, y, coords);
    }

    public void getVertex(int x, int y, float[] coords) {
        ((QuadGrid) target.getGrid()).setCellVertices(x, y, coords);
    }

    @Override
    public GridBase createGrid() {
        return new QuadGrid(target, gridX, gridY);
    }

}
