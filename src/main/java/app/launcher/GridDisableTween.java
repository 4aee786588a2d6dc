package app.launcher;

/**
 * An instant action that ends a grid effect: the node's grid stops rendering, so the node draws
 * plainly again. The grid itself stays on the node until it is cleared.
 */
public class GridDisableTween extends ActionOnce {
    public static GridDisableTween create() {
        return Action.create(GridDisableTween.class);
    }

    @Override
    public void update(float progress) {
        GridBase grid = target.getGrid();
        if (grid != null && grid.isDirty()) {
            grid.setDirty(false);
        }
        super.update(progress);
    }
}
