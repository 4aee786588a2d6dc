/*
 * Moves the effect grid's vertical anchor to its center, shifting Y so the scaled grid stays where
 * it was on screen, then unblocks stage input.
 */
package app.launcher;

class ScaleAdjustRunnable implements Runnable {
    
    final DrawerMenu2 owner;
    
    ScaleAdjustRunnable(DrawerMenu2 menu)
    {
        owner = menu;
    }
    
    @Override
    public void run()
    {
        float y = owner.effectGrid.getY();
        float scale = owner.effectGrid.getScale();
        float anchorY = owner.effectGrid.getAnchorPointY();
        float height = owner.effectGrid.getHeight();
        // move the anchor to the vertical center without shifting the scaled grid
        float offset = (1.0F - scale) * (anchorY - 0.5F) * height;
        // E.g. scale 0.5, anchor 1.0, height 200: offset is 0.5 * 0.5 * 200 = 50, so Y grows by
        // 50.
        float newY = y + offset;
        owner.effectGrid.setY(newY);
        owner.effectGrid.setAnchorPointY(0.5F);
        UIStage.getInstance().setInputBlocked(false);
    }
}
