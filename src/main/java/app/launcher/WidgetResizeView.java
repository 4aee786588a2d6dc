/*
 * Shows a frame with edge handles around a placed launcher item and lets the user resize it in
 * whole grid cells. The constructor reads the item's resize mode, minimum spans and padding, loads
 * the shared static resource pack on first use, and frees the item's cells in the layout. A touch
 * down on a handle band records the start bounds. Each drag is turned into a clamped pixel delta
 * by clampDelta, applied to the frame by applyDrag, and converted into cell steps by applyResize,
 * which asks CellLayout2.moveWithLayout to make room and then updates the item's temporary cell
 * and spans. close runs a final collapse pass, writes the result to the model and disposes the
 * view. The static scratch buffers are reused by every instance, so calls must stay on one thread.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Rect;
import android.os.Build;

import com.badlogic.gdx.Graphics;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.framework.widget.HSSmartWidgetView;

public class WidgetResizeView extends TouchLayer implements InputListener {
    /**
     * Bit flags tested with & in checkHandleHit; RESIZE_BOTH is 1 | 2 = 3, and only a mode of
     * exactly 1 or 2 hides a pair of handles in the constructor.
     */
    public static int RESIZE_NONE = 0;
    public static int RESIZE_HORIZONTAL = 1;
    public static int RESIZE_VERTICAL = 2;
    public static final int RESIZE_BOTH = RESIZE_HORIZONTAL | RESIZE_VERTICAL;
    /**
     * Scratch buffers shared by all instances and overwritten on each call, so their contents are
     * only valid within the method that fills them.
     */
    private static final float[] tmpPoint3 = new float[2];
    private static final IntRect tmpBounds = new IntRect();
    private static final FloatRect tmpRect = new FloatRect();
    /**
     * Loaded by the first view that finds it null and kept for later views until ResourceReleaser
     * disposes it.
     */
    static ResourcePack resources;
    /**
     * Drag distance in parent space after clampDelta; an axis with no active edge keeps its
     * previous value until onTouchDragged zeroes it.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Frame position and size captured at touch down; every drag is measured from these, not from
     * the current frame.
     */
    private float startX;
    private float startY;
    private float startWidth;
    private float startHeight;
    /**
     * Pixel equivalent of the cells already applied (columnOffset and rowOffset times one cell
     * plus gap), refreshed after each drag event and added to the delta in applyResize.
     */
    private int startOffsetX;
    private int startOffsetY;
    /**
     * topOverflow is how far the frame starts before the parent's origin (zero or positive);
     * bottomOverflow is zero or negative, the amount it runs past the parent's height. Both move
     * the vertical hit bands inward.
     */
    private float topOverflow;
    private float bottomOverflow;
    private float touchStartX;
    private float touchStartY;
    /**
     * Set by checkHandleHit; when both flags of one axis are true, dragLeft and dragBottomEdge win
     * in clampDelta, applyDrag and applyResize.
     */
    private boolean dragLeft;
    private boolean dragRight;
    private boolean dragTopEdge;
    private boolean dragBottomEdge;
    private int resizeMode;
    /**
     * Per-axis direction of the last step, -1, 0 or 1, passed to moveWithLayout; savedDirection
     * keeps the last non-collapse direction for the collapse pass.
     */
    private int[] dragDirection = new int[2];
    private int[] savedDirection = new int[2];
    /**
     * Signed count of columns and rows applied during this session; applyResize subtracts them so
     * a step already taken is not counted again.
     */
    private int columnOffset;
    private int rowOffset;
    /**
     * Minimum spans for the item; applyResize never lets item.spanX or item.spanY drop below
     * these.
     */
    private int spanX;
    private int spanY;
    private CellLayout2 cells;
    private ItemInfoNode item;
    private HSLauncher launcher;
    private Node frame;
    private Node leftHandle;
    private Node rightHandle;
    private Node topHandle;
    private Node bottomHandle;
    /**
     * handleMargin pads the frame beyond the item on each side; handleHitSize, twice that, is the
     * width of each touch band.
     */
    private int handleMargin;
    private int handleHitSize;
    /**
     * Stays 1 unless the density-specific pack is missing and the large pack is scaled down.
     */
    private float scale = 1.0f;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public WidgetResizeView(HSLauncher launcher, ItemInfoNode item, CellLayout2 cells) {
        this.launcher = launcher;
        this.item = item;
        this.cells = cells;

        Graphics displayInfo = AppContext.graphics;
        float d = displayInfo.getDensity();

        // App widgets take their resize mode from the provider, their minimum spans from
        // LauncherUtils and the system default widget padding.
        if (item instanceof TouchableSprite) {
            LaunchItem itemInfo = (LaunchItem) ((TouchableSprite) item).getItemInfo();
            AppWidgetHostView hostView = itemInfo.hostView;
            AppWidgetProviderInfo providerInfo = hostView.getAppWidgetInfo();
            resizeMode = providerInfo.resizeMode;
            int cellWidth = cells.getCellWidth();
            int cellHeight = cells.getCellHeight();
            int gapx = cells.getHorizontalGap();
            int gapy = cells.getVerticalGap();
            int[] span = LauncherUtils.getWidgetResizeCellSize(this.launcher, providerInfo, cellWidth, cellHeight, gapx, gapy);

            spanX = span[0];
            spanY = span[1];
            Rect padding = AppWidgetHostView.getDefaultPaddingForWidget(launcher, providerInfo.provider, null);
            paddingLeft = padding.left;
            paddingTop = padding.top;
            paddingRight = padding.right;
            paddingBottom = padding.bottom;
        } else if (item instanceof HSSmartWidgetView) {
            HSSmartWidgetInfo widgetInfo = (HSSmartWidgetInfo) item.getItemInfo();
            resizeMode = widgetInfo.getResizeMode();
            spanX = widgetInfo.spanX;
            spanY = widgetInfo.spanY;
            int padding = (int) (6.0f * d);
            paddingBottom = paddingRight = paddingTop = paddingLeft = padding;
        } else {
            resizeMode = RESIZE_BOTH;
            spanY = spanX = 1;
            int padding = (int) (2.0f * d);
            paddingBottom = paddingRight = paddingTop = paddingLeft = padding;
        }

        // Only the instance that loads the pack gets scale set inside loadResources; since scale
        // is per instance, later views recheck the file and derive the same density / 2 scale
        // themselves.
        if (resources == null) {
            resources = loadResources();
            ((AppListenerBase) AppContext.app.getApplicationListener()).addDisposable(new ResourceReleaser(this));
        } else if (!AppContext.files.classpath("com/evvavo/launcher/framework/resources/widget_resize_frame_" + ScreenSize.getCurrentBucket().label + ".pack").exists()) {
            scale = d / 2.0f;
        }

        // The frame is a nine-patch stretched to the view size in layoutHandles; each handle keeps
        // its texture size times scale.
        ResourcePack.AtlasRegion frameRegion = resources.findRegion("widget_resize_frame");
        frame = new NinePatchSprite(frameRegion);
        addChild(frame);

        ResourcePack.AtlasRegion leftRegion = resources.findRegion("widget_resize_handle_left");
        leftHandle = new Sprite(leftRegion);
        leftHandle.setSize(leftHandle.getWidth() * scale, leftHandle.getHeight() * scale);
        addChild(leftHandle);

        ResourcePack.AtlasRegion rightRegion = resources.findRegion("widget_resize_handle_right");
        rightHandle = new Sprite(rightRegion);
        rightHandle.setSize(rightHandle.getWidth() * scale, rightHandle.getHeight() * scale);
        addChild(rightHandle);

        ResourcePack.AtlasRegion topRegion = resources.findRegion("widget_resize_handle_top");
        topHandle = new Sprite(topRegion);
        topHandle.setSize(topHandle.getWidth() * scale, topHandle.getHeight() * scale);
        addChild(topHandle);

        ResourcePack.AtlasRegion bottomRegion = resources.findRegion("widget_resize_handle_bottom");
        bottomHandle = new Sprite(bottomRegion);
        bottomHandle.setSize(bottomHandle.getWidth() * scale, bottomHandle.getHeight() * scale);
        addChild(bottomHandle);

        // Handles for an axis the item cannot resize are hidden; checkHandleHit also ignores that
        // axis.
        if (resizeMode == RESIZE_HORIZONTAL) {
            topHandle.setVisible(false);
            bottomHandle.setVisible(false);
        } else if (resizeMode == RESIZE_VERTICAL) {
            leftHandle.setVisible(false);
            rightHandle.setVisible(false);
        }

        // At density 1.5 the margin is ceil(36) = 36 px and each hit band 72 px wide.
        handleMargin = (int) Math.ceil(24.0f * d);
        handleHitSize = handleMargin * 2;

        // The item's cells are freed before any resizing so later moves do not count them as
        // taken.
        this.cells.freeCell(this.item);

        enableKeypad();
        enableTouch();
        setOnTouchListener(this);
    }

    @Override
    public void dispose() {
        super.dispose();

        item = null;
        cells = null;
        frame = null;
        leftHandle = null;
        rightHandle = null;
        topHandle = null;
        bottomHandle = null;
        launcher = null;
        dragDirection = null;
        savedDirection = null;
    }

    @Override
    public void onKeyBackUp() {
        if (!launcher.isBusy()) {
            AppContext.app.postRunnable(new WorkspaceRefreshRunnable(this));
        }
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        layoutHandles(getWidth(), getHeight());
    }

    @Override
    protected TouchLayer hitSelf(float x, float y, boolean childOnly) {
        return this;
    }

    @Override
    public boolean onTouchDown(TouchLayer actor, TouchEvent e) {
        if (e.getPointer() == 0) {
            final float localX = e.getLocalX();
            final float localY = e.getLocalY();

            FloatRect rect = tmpRect;
            getBoundingBox(rect);
            if (rect.contains(localX, localY) && checkHandleHit(localX, localY)) {
                touchStartX = e.getX();
                touchStartY = e.getY();
                return true;
            }

            // A touch outside the handles ends resizing.
            AppContext.app.postRunnable(new WorkspaceRefreshTask(this));
        }
        return false;
    }

    @Override
    public void onTouchUp(TouchLayer actor, TouchEvent e) {
        if (e.getPointer() == 0) {
            // Screen delta from the touch start, converted into parent space before clamping.
            tmpPoint3[0] = e.getX() - touchStartX;
            tmpPoint3[1] = e.getY() - touchStartY;
            parent.convertToNodeSpace(tmpPoint3);
            moveDrag(tmpPoint3[0], tmpPoint3[1]);
        }
    }

    @Override
    public void onTouchDragged(TouchLayer actor, TouchEvent e) {
        if (e.getPointer() == 0) {
            // A cancel (onTouchMoved) carries no position: the frame keeps its last drag.
            if (!e.isInvalid()) {
                tmpPoint3[0] = e.getX() - touchStartX;
                tmpPoint3[1] = e.getY() - touchStartY;

                parent.convertToNodeSpace(tmpPoint3);
                moveDrag(tmpPoint3[0], tmpPoint3[1]);
            }

            // One cell step is cell size plus gap; with 80 px cells and 8 px gaps, a columnOffset
            // of 2 gives startOffsetX 176.
            int deltaX = cells.getCellWidth() + cells.getHorizontalGap();
            int deltaY = cells.getCellHeight() + cells.getVerticalGap();

            startOffsetX = columnOffset * deltaX;
            startOffsetY = rowOffset * deltaY;
            this.deltaX = 0;
            this.deltaY = 0;

            AppContext.app.postRunnable(new CollapseRunnable(this));
        }
    }

    @Override
    public void onTouchMoved(TouchLayer actor, TouchEvent e) {
        onTouchDragged(actor, e);
    }

    /**
     * Places the frame around the item using computeBounds, records overflow for the hit bands and
     * shows all handles again; when animated it starts at 1.35 times size and springs back to 1.
     */
    public void updateLayout(final boolean animate) {
        FloatRect rect = tmpRect;
        computeBounds(rect);
        computeOverflow(rect);

        setPosition(rect.left, rect.top);
        setSize(rect.width, rect.height);

        leftHandle.setOpacity(1.0f);
        rightHandle.setOpacity(1.0f);
        topHandle.setOpacity(1.0f);
        bottomHandle.setOpacity(1.0f);

        if (animate) {
            setScale(1.35f);
            runAction(ElasticEaseOut.create(ScaleTo.create(0.8f, 1.0f), 0.25f));
        }
    }

    /**
     * Public drag entry: a normal, non-collapse resize pass.
     */
    public void moveDrag(float x, float y) {
        applyDrag(x, y, false);
    }

    final void close() {
        // Guarded by isDisposed so a second close does nothing; a collapse pass applies the last
        // step with the saved direction before the model is updated.
        if (!isDisposed()) {
            applyResize(true);
            // The item's row takes its new cells and spans, as after a drop.
            ItemInfo2 info = item.getItemInfo();
            HSModel.updateItemLayout(launcher, info, info.container, info.screen, item.cellX, item.cellY,
                    item.spanX, item.spanY);
            removeFromParent();
            dispose();
        }
    }

    private boolean checkHandleHit(float x, float y) {
        // Bands are handleHitSize wide along each edge: with width 300 and hit size 96, x < 96
        // hits left and x > 204 hits right. The start bounds are captured even on a miss.
        final boolean horizontal = (resizeMode & RESIZE_HORIZONTAL) != 0;
        final boolean vertical = (resizeMode & RESIZE_VERTICAL) != 0;
        dragLeft = x < handleHitSize && horizontal;
        dragRight = x > getWidth() - handleHitSize && horizontal;
        dragTopEdge = y < handleHitSize + topOverflow && vertical;
        dragBottomEdge = y > getHeight() - handleHitSize + bottomOverflow && vertical;

        boolean hit = dragLeft || dragRight || dragBottomEdge || dragTopEdge;

        startX = getX();
        startY = getY();
        startWidth = getWidth();
        startHeight = getHeight();

        if (hit) {
            // While dragging, only the grabbed handle stays visible.
            leftHandle.setOpacity(dragLeft ? 1.0f : 0.0f);
            rightHandle.setOpacity(dragRight ? 1.0f : 0.0f);
            topHandle.setOpacity(dragBottomEdge ? 1.0f : 0.0f);
            bottomHandle.setOpacity(dragTopEdge ? 1.0f : 0.0f);
        }

        return hit;
    }

    private void applyDrag(float x, float y, boolean collapseMode) {
        // Left and top-edge drags move the origin and shrink by the delta; right and bottom-edge
        // drags only change size. E.g. startX 100, width 300, deltaX -50 on the left gives x 50,
        // width 350.
        clampDelta(x, y);

        float newX = startX;
        float newY = startY;
        float newWidth = startWidth;
        float newHeight = startHeight;

        if (dragLeft) {
            newX = startX + deltaX;
            newWidth = startWidth - deltaX;
        } else if (dragRight) {
            newWidth = startWidth + deltaX;
        }

        if (dragBottomEdge) {
            newHeight = startHeight + deltaY;
        } else if (dragTopEdge) {
            newY = startY + deltaY;
            newHeight = startHeight - deltaY;
        }

        // Cell steps are applied before the frame is moved, and applyResize may return early
        // without changing any cells.
        applyResize(collapseMode);

        setPosition(newX, newY);
        setSize(newWidth, newHeight);
    }

    public void clampDelta(float x, float y) {
        // Keeps the frame inside the parent and at least two hit bands wide: with startX 100,
        // width 300 and hit 96, a left delta stays between -100 and 300 - 192 = 108.
        if (dragLeft) {
            deltaX = Math.max(-startX, x);
            deltaX = Math.min(startWidth - handleHitSize * 2, deltaX);
        } else if (dragRight) {
            deltaX = Math.min(parent.getWidth() - (startX + startWidth), x);
            deltaX = Math.max(-startWidth + handleHitSize * 2, deltaX);
        }

        if (dragBottomEdge) {
            deltaY = Math.min(parent.getHeight() - (startY + startHeight), y);
            deltaY = Math.max(-startHeight + handleHitSize * 2, deltaY);
        } else if (dragTopEdge) {
            deltaY = Math.max(-startY, y);
            deltaY = Math.min(startHeight - handleHitSize * 2, deltaY);
        }
    }

    protected ResourcePack loadResources() {
        // Uses the pack for the current screen bucket; if it is absent the large pack is scaled by
        // density / 2, e.g. 0.75 at density 1.5.
        String resourceName = "com/evvavo/launcher/framework/resources/widget_resize_frame_" + ScreenSize.getCurrentBucket().label + ".pack";
        FileHandle fileHandle;
        fileHandle = AppContext.files.classpath(resourceName);
        if (!fileHandle.exists()) {
            // Fall back to the large pack, scaled down to the screen density.
            resourceName = "com/evvavo/launcher/framework/resources/widget_resize_frame_large.pack";
            fileHandle = AppContext.files.classpath(resourceName);
            scale = AppContext.graphics.getDensity() / 2.0f;
        }
        return new ResourcePack(fileHandle);
    }

    private void applyResize(boolean collapseLayout) {
        int countX = cells.getColumns();
        int countY = cells.getRows();
        int cellWidth = cells.getCellWidth();
        int cellHeight = cells.getCellHeight();
        int gapX = cells.getHorizontalGap();
        int gapY = cells.getVerticalGap();

        // Total drag in cells, minus the cells already applied, gives the steps still to take on
        // each axis.
        float dX = deltaX + startOffsetX;
        float dY = deltaY + startOffsetY;
        float reachX = cellWidth + gapX;
        float reachY = cellHeight + gapY;

        int offsetX = 0;
        int offsetY = 0;
        float targetColumns = 1f * dX / reachX - columnOffset;
        float targetRows = 1f * dY / reachY - rowOffset;
        int applicableColumns = 0;
        int applicableRows = 0;
        int backOffsetX = 0;
        int backOffsetY = 0;

        // A cell is only gained or lost once the drag covers two thirds of it.
        if (Math.abs(targetColumns) > 0.66f) {
            // Rounded to whole cells: 0.7 gives 1, 1.4 gives 1, -1.6 gives -2; 0.5 is below the
            // threshold and gives 0.
            applicableColumns = Math.round(targetColumns);
        }
        if (Math.abs(targetRows) > 0.66f) {
            applicableRows = Math.round(targetRows);
        }

        // Without a whole cell step there is nothing to move, except in a collapse pass, which
        // still runs.
        if (!collapseLayout && applicableColumns == 0 && applicableRows == 0) {
            return;
        }

        int spanX = item.spanX;
        int spanY = item.spanY;
        // A temporary cell from an earlier step takes precedence over the saved cell.
        int left = item.useTmp ? item.tmpCellX : item.cellX;
        int top = item.useTmp ? item.tmpCellY : item.cellY;

        // Dragging left gives negative steps, so the count is negated to mean growth, capped by
        // the columns left of the item and floored at the minimum span. E.g. left 3, step -2:
        // spanX grows by 2 and left moves to 1.
        if (dragLeft) {
            backOffsetX = Math.min(item.spanX - this.spanX, Math.max(-left, applicableColumns));
            applicableColumns = Math.max(-(item.spanX - this.spanX), Math.min(left, applicableColumns * -1));
            offsetX = -applicableColumns;
        } else if (dragRight) {
            // Growth to the right is capped by free columns: 4 columns, left 1, span 2 allows at
            // most 1 more.
            applicableColumns = Math.min(countX - (left + spanX), applicableColumns);
            applicableColumns = Math.max(-(item.spanX - this.spanX), applicableColumns);
            offsetX = applicableColumns;
        }

        if (dragBottomEdge) {
            applicableRows = Math.min(countY - (top + spanY), applicableRows);
            applicableRows = Math.max(-(item.spanY - this.spanY), applicableRows);
            offsetY = applicableRows;
        } else if (dragTopEdge) {
            backOffsetY = Math.min(item.spanY - this.spanY, Math.max(-top, applicableRows));
            applicableRows = Math.max(-(item.spanY - this.spanY), Math.min(top, applicableRows * -1));
            offsetY = -applicableRows;
        }

        // A direction is set only on an axis that actually moves, so a moveWithLayout call sees 0
        // on the other axis.
        dragDirection[0] = 0;
        dragDirection[1] = 0;
        if (dragLeft || dragRight) {
            spanX += applicableColumns;
            left += backOffsetX;

            if (offsetX != 0) {
                dragDirection[0] = dragLeft ? -1 : 1;
            }
        }

        if (dragBottomEdge || dragTopEdge) {
            spanY += applicableRows;
            top += backOffsetY;

            if (offsetY != 0) {
                dragDirection[1] = dragTopEdge ? -1 : 1;
            }
        }

        // Clamping can cut a step back to zero, in which case nothing moves outside a collapse
        // pass.
        if (!collapseLayout && offsetY == 0 && offsetX == 0) {
            return;
        }

        if (collapseLayout) {
            dragDirection[0] = savedDirection[0];
            dragDirection[1] = savedDirection[1];
        } else {
            savedDirection[0] = dragDirection[0];
            savedDirection[1] = dragDirection[1];
        }

        // If the layout cannot make room, no item fields or offsets change, so the same step is
        // tried again on the next drag.
        boolean success = cells.moveWithLayout(left, top, spanX, spanY, item, dragDirection, collapseLayout);
        if (!success) {
            return;
        }

        // The new position stays temporary while offsets accumulate, and setupContent re-fits the
        // item to its new spans.
        item.tmpCellX = left;
        item.tmpCellY = top;
        item.spanX = spanX;
        item.spanY = spanY;
        rowOffset += offsetY;
        columnOffset += offsetX;

        item.setupContent(cellWidth, cellHeight, gapX, gapY);

        if (item instanceof TouchableSprite && !collapseLayout) {
            TouchableSprite itemSprite = (TouchableSprite) item;
            Node sprite = itemSprite.getSprite();
            // When growing from the left or top edge, the sprite is moved to the item's far side
            // so it stays aligned with the edge that did not move.
            if (dragLeft) {
                sprite.setX(itemSprite.getWidth() - sprite.getWidth());
            }
            if (dragTopEdge) {
                sprite.setY(itemSprite.getHeight() - sprite.getHeight());
            }

            TouchableSprite.computeHitRect(itemSprite, tmpBounds);
            final int cx = tmpBounds.left;
            final int cy = tmpBounds.top;
            final int cw = tmpBounds.right - tmpBounds.left;
            final int ch = tmpBounds.bottom - tmpBounds.top;

            final LaunchItem itemInfo = (LaunchItem) item.getItemInfo();
            final WidgetHostView hostView = (WidgetHostView) itemInfo.hostView;

            // The widget host view's new size and hit-rect position are passed on through a posted
            // runnable, only on API level 16 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                AppContext.app.postRunnable(new WidgetLayoutRunnable(this, hostView, cw, ch, cx, cy));
            }
        }
    }

    private void computeOverflow(FloatRect rect) {
        // With parent height 1000, top 950 and height 100, bottomOverflow becomes 1000 - 950 - 100
        // = -50.
        if (rect.top < 0) {
            topOverflow = -rect.top;
        } else {
            topOverflow = 0;
        }
        if (rect.top + rect.height > parent.getHeight()) {
            bottomOverflow = parent.getHeight() - rect.top - rect.height;
        } else {
            bottomOverflow = 0;
        }
    }

    private void computeBounds(FloatRect rect) {
        // The item's rectangle, less anchor offsets unless they are ignored, is grown by
        // handleMargin minus padding on each side; e.g. x 100, margin 48, paddingLeft 8 gives left
        // 60. It then goes from the item's parent space to world space and into this view's parent
        // space.
        rect.left = item.isIgnoreAnchorPointForPosition() ? item.getX() : item.getX() - item.getOriginX();
        rect.left -= handleMargin - paddingLeft;
        rect.top = item.isIgnoreAnchorPointForPosition() ? item.getY() : item.getY() - item.getOriginY();
        rect.top -= handleMargin - paddingBottom;
        rect.width = item.getWidth() + handleMargin * 2 - paddingLeft - paddingRight;
        rect.height = item.getHeight() + handleMargin * 2 - paddingTop - paddingBottom;
        item.getParent().nodeToWorldTransform().transformRect(rect);
        parent.worldToNodeTransform().transformRect(rect);
    }

    private void layoutHandles(float width, float height) {
        // The null checks let this run while the node fields are null, before the constructor
        // assigns them or after dispose clears them.
        if (frame != null) {
            frame.setSize(width, height);
            frame.setPosition(0.5f * width, 0.5f * height);
        }

        if (leftHandle != null) {
            // Each handle is anchored at its own edge midpoint and placed on the matching edge
            // midpoint of the frame.
            leftHandle.setAnchorPoint(0.0f, 0.5f);
            leftHandle.setPosition(0.0f, 0.5f * height);
        }

        if (rightHandle != null) {
            rightHandle.setAnchorPoint(1.0f, 0.5f);
            rightHandle.setPosition(width, 0.5f * height);
        }

        if (topHandle != null) {
            topHandle.setAnchorPoint(0.5f, 1.0f);
            topHandle.setPosition(0.5f * width, height);
        }

        if (bottomHandle != null) {
            bottomHandle.setAnchorPoint(0.5f, 0.0f);
            bottomHandle.setPosition(0.5f * width, 0.0f);
        }
    }
}
