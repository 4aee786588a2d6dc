/*
 * Builds a horizontal, non-looping pager of numPages equal grid pages and overlays two arrow
 * sprites that fade in or out, showing whether more pages lie on each side. Both jumps and the
 * pager's own page-change notifications run updateArrows, so the arrows follow currentPage. Items
 * are placed into a page's CellLayout2 and tagged with their page and grid cell.
 */
package app.launcher;

public class DrawerScroller extends PagerView {
    Sprite prevArrow;
    Sprite nextArrow;

    public DrawerScroller(int cols, int rows, int cellWidth, int cellHeight, int width, int height, int numPages) {
        super();
        // The space left over after the cells is split evenly. For example, width 480, cellWidth
        // 100 and 4 cols give (480-400)/4 = 20, and half of that, 10, becomes each page's outer
        // margin.
        int spacingH = (width - cellWidth * cols) / cols;
        int spacingV = (height - cellHeight * rows) / rows;
        AppConfig config = AppConfig.getInstance();
        int arrowWidth = (Integer) config.get("drawer_menu_scroller_arrow_width");
        int arrowHeight = (Integer) config.get("drawer_menu_scroller_arrow_height");
        ResourcePack.AtlasRegion arrowImage = ResourceCache.getInstance().getRegion("common_scroller_arrow");
        prevArrow = new Sprite(arrowImage);
        prevArrow.setSize(arrowWidth, arrowHeight);
        nextArrow = (Sprite) prevArrow.clone();
        // prevArrow sits on the right edge and nextArrow, flipped, on the left, each centred half
        // its width in from the edge and vertically centred.
        int prevX = width;
        float temp = (float) prevX;
        float prevArrowWidth = prevArrow.getWidth();
        prevArrow.setPosition(temp - 0.5F * prevArrowWidth, 0.5F * (float) height);
        nextArrow.setFlipX(true);
        nextArrow.setPosition(0.5F * nextArrow.getWidth(), 0.5F * (float) height);
        this.setLooping(false);
        this.setVertical(false);
        this.setWidth(width);
        this.setHeight(height);
        for (int i = 0; i < numPages; ++i) {
            this.addPage(new CellLayout2(width, height, spacingH / 2, spacingV / 2, spacingH / 2, spacingV / 2, cols, rows, cellWidth, cellHeight, spacingH, spacingV, spacingH, spacingV));
        }
        // The arrows must exist before this call, because the overridden jumpToPage calls
        // updateArrows.
        this.jumpToPage(0);
        this.addChild(nextArrow);
        this.addChild(prevArrow);
        this.setCacheMode(0);
    }

    @Override
    public boolean onTouchDown(TouchLayer touchedLayer, TouchEvent event) {
        // Touches are ignored while one is already in progress or when there is only one page to
        // scroll.
        return !touching && pageCount > 1 ? super.onTouchDown(touchedLayer, event) : false;
    }

    @Override
    public void dispose() {
        super.dispose();
        prevArrow = null;
        nextArrow = null;
    }

    @Override
    protected void notifyPageChanged() {
        super.notifyPageChanged();
        updateArrows();
    }

    @Override
    public void jumpToPage(int pageIndex) {
        super.jumpToPage(pageIndex);
        this.updateArrows();
    }

    /**
     * On the first page nextArrow (left) fades out and prevArrow (right) fades in, and on the last
     * page the reverse. Middle pages show both, and with a single page both are hidden outright.
     */
    private void updateArrows() {
        int pageCount = this.pageCount;
        if (pageCount > 1) {
            prevArrow.setVisible(true);
            nextArrow.setVisible(true);
            int currentPage = this.normalizePageIndex(this.currentPage);
            if (currentPage == 0) {
                this.fadeOut(nextArrow);
                this.fadeIn(prevArrow);
            } else if (currentPage == pageCount - 1) {
                this.fadeOut(prevArrow);
                this.fadeIn(nextArrow);
            } else {
                this.fadeIn(prevArrow);
                this.fadeIn(nextArrow);
            }
        } else {
            prevArrow.setVisible(false);
            nextArrow.setVisible(false);
        }
    }

    private void fadeIn(Node a) {
        // A fade is started only when the opacity is not already at its target. stopAllActions
        // cancels any opposite fade still running, then a 0.3 s fade begins from the current
        // opacity.
        if (a.getOpacity() != 1.0) {
            a.stopAllActions();
            float duration = 0.3F;
            FadeToAction action = FadeToAction.to(duration, 1.0F);
            a.runAction(action);
        }
    }

    private void fadeOut(Node a) {
        if (a.getOpacity() != 0.0F) {
            a.stopAllActions();
            float duration = 0.3F;
            FadeToAction action = FadeToAction.to(duration, 0.0F);
            a.runAction(action);
        }
    }

    public void addItem(GridCellView cell, int page, int x, int y, int spanX, int spanY) {
        int zOrder = cell.getZOrder();
        String name = cell.getName();
        placeItem(cell, page, x, y, spanX, spanY, zOrder, name);
    }

    public void placeItem(GridCellView cell, int page, int x, int y, int spanX, int spanY, int zOrder, String name) {
        CellLayout2 cellLayout = (CellLayout2) getPage(page);
        int alpha = 0;
        // A page index with no layout leaves the cell unplaced and returns silently.
        if (cellLayout == null) {
            return;
        }
        cell.setLayoutParams(x, y, spanX, spanY);
        // A negative span on either axis frees the cell from grid locking.
        if (spanX < 0 || spanY < 0) {
            cell.setLockToGrid(false);
        }
        if (!cellLayout.addCell(cell, zOrder, name, true)) {
            throw new UiException("");
        }
        // The tag packs alpha 0, page, x and y into one byte each. For example, page 2, x 3, y 1
        // gives 0x00020301 = 131841. Each value is masked to 8 bits, so 256 would pack as 0.
        cell.setTag(packColor(alpha, page, x, y));
    }

    private static int packColor(int a, int r, int g, int b) {
        a &= 255;
        r &= 255;
        g &= 255;
        b &= 255;
        a <<= 24;
        r <<= 16;
        g <<= 8;
        int packedColor = a | r | g | b;
        return packedColor;
    }
}
