package app.launcher;

/**
 * Base of the page switcher: a touch layer showing a row of equal pages, which takes drops and
 * starts drags of its pages. Subclasses set the page size and count as they build the pages.
 */
public abstract class PageLayout extends TouchLayer implements DropReceiver, DropTarget {

    /**
     * Margins around the pages, the gap between two pages and how far the side pages are pushed
     * out, in pixels.
     */
    public static class PageLayoutParams {
        public int marginX;
        public int marginY;
        public float pageGap;
        public float sideOffset;
    }

    protected float pageWidth;
    protected float pageHeight;
    protected float pageGap;
    protected float sideOffset;
    protected float pageMarginTop;
    protected float pageMarginBottom;
    /** Pages shown, counting the add-page tile. */
    protected int pageCount;
    /** The most pages the user may have; adding stops there. */
    protected int maxPages;
    /** True while the closing animation runs. */
    protected boolean pending;

    /**
     * Sets the most pages the user may have.
     */
    public void setPageCount(int maxPages) {
        this.maxPages = maxPages;
    }
}
