/*
 * Timed action that draws its target through a grid. On start it either reuses a grid that has
 * pending updates or installs a new one from createGrid, with dimensions set by stepGrid.
 */
package app.launcher;

public abstract class GridAction extends TimedTween {
    protected int gridX;
    protected int gridY;

    public abstract GridBase createGrid();

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        //Initialize with the target grid
        GridBase grid = target.getGrid();
        // A grid with pending updates is reused only if it is dirty and has exactly gridX columns
        // and gridY rows; any other such grid throws.
        if (grid != null && grid.getPendingUpdates() > 0) {
            if (grid.isDirty() &&
                    grid.getCols() == gridX &&
                    grid.getRows() == gridY)
                grid.flushPending();
            else
                throw new UiException("Are you cheating me?");
        } else {
            if (grid != null && grid.isDirty()) {
                grid.setDirty(false);
            }
            // createGrid runs after super.startWithTarget, so subclasses can already read target.
            target.setGrid(createGrid());
            target.getGrid().setDirty(true);
        }
    }

    @Override
    public Action reverse2() {
        return ReverseTimeAction.reverse(copy());
    }

    protected boolean stepGrid(float duration, int numX, int numY) {
        // The grid dimensions are stored only when the superclass accepts the duration.
        if (super.setDuration(duration)) {
            gridX = numX;
            gridY = numY;
            return true;
        }
        return false;
    }

}
