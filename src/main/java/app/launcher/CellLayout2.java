/*
 * Lays out item nodes on a grid of columns and rows, keeping a per-cell occupancy table indexed
 * [column][row] and converting between pixel and cell coordinates. The nodes live in a child
 * CellLayout container that does the pixel positioning. A touch is first offered to an optional
 * capture listener and otherwise hit-tested against the grid. While an item is dragged, dropViewAt
 * shows a rotating preview, and placeCell or moveWithLayout look for a spot: either plain free
 * space, or a LayoutTransaction in which overlapping reorderable cells are pushed, shifted or
 * moved, working only on scratchOccupied and tmpCellX/tmpCellY. A chosen layout is either animated
 * as a preview and later undone by settleCells, or committed into occupied and cellX/cellY.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import com.badlogic.gdx.math.Vector2;

public class CellLayout2 extends TouchLayer implements GridProvider, InputListener {

	/**
	 * Scratch rectangle that hitTest fills with each child's bounds, so no rectangle is allocated
	 * per touch.
	 */
	protected FloatRect tempRect = new FloatRect();
	/**
	 * Single instance overwritten by hitTest and clearHitResult on every touch down; getHitResult
	 * hands out this same object, so holders see it change on the next touch.
	 */
	protected final CellInfo hitResult = new CellInfo();
	/**
	 * Scratch [column, row] pair written by hitTest (via pixelToCell) and by findBestSpot (as a
	 * pixel center), so its contents are only meaningful right after the call that wrote them.
	 */
	private final int[] tmpCell = new int[2];
	/**
	 * Shared scratch pair used by distanceToCell, dropViewAt and findNearestVacant, each of which
	 * overwrites it.
	 */
	private final int[] tmpPos = new int[2];
	/**
	 * Receives the result of findNearestVacant in tryMoveCell and tryShiftCells.
	 */
	private int[] tmpCoords = new int[2];
	private Vector2 touchPoint = new Vector2();
	private boolean hitFound = false;
	/**
	 * Four preview slots used as a ring: cursor names the slot currently shown, and each new
	 * target advances it modulo the array length.
	 */
	private Node[] cellViews = new Node[4];
	private ShowHideAnimator animator = new ButtonShowHideAnimator();
	private int cursor = 0;
	/**
	 * Nudge action started by moveCell for each cell, kept so that a new move can stop the one
	 * still running on that cell.
	 */
	HashMap<Node, Action> runningMoves = new HashMap<Node, Action>();
	/**
	 * Bounce action started by animateLayout for each cell; emptied by stopLayoutAnimations,
	 * removeCell and removeAllCells.
	 */
	HashMap<Node, Action> runningLayouts = new HashMap<Node, Action>();
	/**
	 * True from the moment a candidate layout is applied until it is committed or settleCells
	 * rolls it back.
	 */
	private boolean layoutInProgress = false;
	/**
	 * Last target cell passed to dropViewAt; -1,-1 means none, so the next call always shows a
	 * preview.
	 */
	private final int[] lastTarget = new int[2];
	private boolean paused = false;
	private ArrayList<GridCellView> scratchCells = new ArrayList<GridCellView>();
	private IntRect scratchRect = new IntRect();
	/**
	 * Push direction computed for placeCell, each component in -1..1.
	 */
	private int[] dropTarget = new int[2];
	/**
	 * A value of -100 in both slots means no direction is saved, so placeCell computes a fresh
	 * one.
	 */
	private int[] savedTarget = new int[2];
	/**
	 * Pool of rectangles that findBestSpot pops one per candidate origin and returns at the end.
	 */
	private final Stack<IntRect> rectPool = new Stack<IntRect>();
	private final Action.EmptyActionListener hideListener = new HideListener(this);
	private final Action.EmptyActionListener slideListener = new RemoveFromMapListener(this);
	protected int paddingLeft;
	protected int paddingTop;
	protected int paddingRight;
	protected int paddingBottom;
	protected int columns;
	protected int rows;
	protected int cellWidth;
	protected int cellHeight;
	/**
	 * A negative fixed gap asks updateGeometry to derive the gap from spare width or height;
	 * horizontalGap and verticalGap hold the value actually in use.
	 */
	protected int fixedHorizontalGap;
	protected int horizontalGap;
	protected int fixedVerticalGap;
	protected int verticalGap;
	protected int maxCellWidth;
	protected int maxCellHeight;
	/**
	 * Committed occupancy; scratchOccupied is the working copy that candidate layouts are built in
	 * before commitLayout copies it over.
	 */
	protected boolean[][] occupied;
	protected boolean[][] scratchOccupied;
	private ChildTransformer viewRecycler;
	private CellMoveCallback cellMoveListener;
	/**
	 * Listener given the first chance at each touch down; later events go to it only while
	 * touchConsumed is set.
	 */
	private InputListener touchCaptureTarget;
	private boolean touchConsumed;
	CellLayout container;

	@Override
	public Node getCell(int x, int y) {
		// Delegates to getCell2, which casts the found node to GridCellView.
		return this.getCell2(x, y);
	}

	/**
	 * Geometry is stored first because createContainer's config and updateGeometry both read it.
	 */
	public CellLayout2(int w, int h, int padLeft, int padTop, int padRight,
			int padBottom, int cols, int rows, int cellWidth, int cellHeight,
			int hGap, int vGap, int maxCellWidth, int maxCellHeight) {
		this.paddingLeft = padLeft;
		this.paddingTop = padTop;
		this.paddingRight = padRight;
		this.paddingBottom = padBottom;
		this.columns = cols;
		this.rows = rows;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.fixedHorizontalGap = hGap;
		this.horizontalGap = hGap;
		this.fixedVerticalGap = vGap;
		this.verticalGap = vGap;
		this.maxCellWidth = maxCellWidth;
		this.maxCellHeight = maxCellHeight;

		// Both tables are [columns][rows], so the first index is always the column.
		this.occupied = new boolean[columns][rows];
		this.scratchOccupied = new boolean[columns][rows];
		// Marks "no saved drop direction" for placeCell.
		this.savedTarget[0] = -100;
		this.savedTarget[1] = -100;
		lastTarget[0] = lastTarget[1] = -1;

		// Size must be set before updateGeometry, which reads getWidth and getHeight.
		setSize(w, h);
		container = createContainer();
		// The gaps passed here may still be negative; updateGeometry then computes the real gaps
		// and sends the config again.
		container.setConfig(this.cellWidth, this.cellHeight, this.horizontalGap, this.verticalGap, this.columns, this.rows);
		addChild(container, 1);
		// Runs after the container is added because it sizes and positions the container.
		updateGeometry();
		touchEnabled = true;
		// Passing this routes to the superclass registration through the override below, so this
		// layout receives the touch callbacks itself.
		setOnTouchCaptureListener(this);
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingTop() {
		return paddingTop;
	}

	public int getPaddingRight() {
		return this.paddingRight;
	}

	public int getPaddingBottom() {
		return this.paddingBottom;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	public int getMaxCellHeight() {
		return maxCellHeight;
	}

	public int getMaxCellWidth() {
		return maxCellWidth;
	}

	/**
	 * Padding plus all cells plus the gaps between them. With padding 10 and 10, 4 columns of
	 * width 80 and a gap of 8: 20 + 320 + 3 * 8 = 364.
	 */
	public int getContentWidth() {
		return getPaddingLeft() + getPaddingRight() + columns * cellWidth + Math.max(this.columns - 1, 0) * horizontalGap;
	}

	public int getContentHeight() {
		return getPaddingTop() + getPaddingBottom() + rows * cellHeight + Math.max(this.rows - 1, 0) * verticalGap;
	}

	public CellLayout getContainer() {
		return container;
	}

	public CellInfo getHitResult() {
		return hitResult;
	}

	public ShowHideAnimator getAnimator() {
		return animator;
	}

	public void setViewRecycler(ChildTransformer viewRecycler) {
		this.viewRecycler = viewRecycler;
	}

	public void setCellMoveListener(CellMoveCallback listener) {
		this.cellMoveListener = listener;
	}

	/**
	 * Reallocates both tables as all free; cells already in the container are not re-marked here.
	 * Clearing rectPool makes ensureRectPool rebuild it with columns * rows rectangles for the new
	 * size.
	 */
	public void setGridSize(int cols, int rows) {
		this.columns = cols;
		this.rows = rows;
		occupied = new boolean[columns][rows];
		scratchOccupied = new boolean[columns][rows];
		rectPool.clear();
		container.setConfig(cellWidth, cellHeight, horizontalGap, verticalGap, columns, rows);
		this.updateGeometry();
	}

	/**
	 * Guarded by disposed so a second call does nothing; rectPool is final and is only emptied,
	 * and every other nulled field makes later calls that use it fail.
	 */
	@Override
	public void dispose() {
		if (!disposed) {
			tempRect = null;
			tmpCoords = null;
			occupied = null;
			scratchOccupied = null;
			touchPoint = null;
			if (cellViews != null) {
				clearViews();
				cellViews = null;
			}
			animator = null;
			if (this.runningMoves != null) {
				this.runningMoves.clear();
				this.runningMoves = null;
			}
			if (this.runningLayouts != null) {
				this.runningLayouts.clear();
				this.runningLayouts = null;
			}
			container = null;
			if (this.scratchCells != null) {
				this.scratchCells.clear();
				this.scratchCells = null;
			}
			this.scratchRect = null;
			this.dropTarget = null;
			this.savedTarget = null;
			this.rectPool.clear();
			this.viewRecycler = null;
			this.cellMoveListener = null;
			super.dispose();
		}
	}

	//Overload Touch Capture---------InputListener

	@Override
	public void setOnTouchCaptureListener(InputListener listener) {
		// Registering this layout itself goes to the superclass; any other listener is only stored
		// as touchCaptureTarget, so this layout stays the real capture listener and forwards to
		// it.
		if (listener == this) {
			super.setOnTouchCaptureListener(listener);
		} else {
			this.touchCaptureTarget = listener;
		}
	}

	//---------------------Implements GridProvider-------------------------------------
	@Override
	public int getColumns() {
		return this.columns;
	}

	@Override
	public int getRows() {
		return this.rows;
	}

	/**
	 * get cell Instance.
	 * 得到相对位置为(cellX,cellY)的GridcellView
	 * @param cellX
	 * @param cellY
	 */
	public GridCellView getCell2(int cellX, int cellY) {
		// Every child of the container is assumed to be a GridCellView; a child of another type
		// makes the cast throw ClassCastException.
		return (GridCellView) container.findCellAt(cellX, cellY);
	}

	/**
	 * While paused, onTouchDown rejects every touch.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		// Forgetting lastTarget makes the next dropViewAt show a preview even for the same cell.
		lastTarget[0] = lastTarget[1] = -1;
		// When the hide is animated, clearing the previews is left to PostRunListener; with no
		// animation they are removed right away.
		Action action = hideView(cursor);
		if (action != null) {
			action.addListener(new PostRunListener(this));
		} else {
			clearViews();
		}
		cursor = (cursor + 1) % cellViews.length;
		// Rolls back any previewed layout so cells return to their committed positions.
		settleCells();
	}

	/**
	 * The dropped flag is set only for the duration of the layout and the drop notification, then
	 * cleared again.
	 */
	public void dropCell(Node child) {
		if (child != null) {
			GridCellView cell = (GridCellView) child;
			cell.dropped = true;
			container.layoutCell(cell);
			cell.notifyOnCellViewDropped();
			cell.dropped = false;
		}
	}

	/**
	 * touchConsumed is cleared after every move, so only the first move or drag after a consumed
	 * down is forwarded, and an up is forwarded only if no move or drag came between.
	 */
	@Override
	public void onTouchMoved(TouchLayer target, TouchEvent event) {
		if (touchCaptureTarget != null) {
			if (touchConsumed) {
				touchCaptureTarget.onTouchMoved(target, event);
			}
		}
		touchConsumed = false;
	}

	@Override
	public void onTouchUp(TouchLayer dispatcher, TouchEvent event) {
		if (touchCaptureTarget != null) {
			if (touchConsumed) {
				touchCaptureTarget.onTouchUp(dispatcher, event);
			}
		}
	}

	@Override
	public void onTouchDragged(TouchLayer target, TouchEvent event) {
		if (touchCaptureTarget != null) {
			if (touchConsumed) {
				touchCaptureTarget.onTouchDragged(target, event);
			}
		}
		touchConsumed = false;
	}

	/**
	 * Hit results are cleared first so a touch taken by the capture listener leaves no stale hit
	 * behind; the method returns true only when that listener consumed the down.
	 */
	@Override
	public boolean onTouchDown(TouchLayer target, TouchEvent event) {
		if (paused) return false;
		clearHitResult();
		if (touchCaptureTarget != null) {
			touchConsumed = touchCaptureTarget.onTouchDown(target, event);
			if (touchConsumed) {
				return true;
			}
		}
		hitTest(event.getLocalX(), event.getLocalY());
		return false;
	}

	/**
	 * Rejects a cell whose origin lies outside the grid; a negative span stands for the whole
	 * dimension, e.g. spanX -1 on 4 columns becomes 4. The span may still reach past the edge, and
	 * fillRect clips it.
	 */
	public boolean addCell(GridCellView cell, int index, String id, boolean updateOccupied) {
		if (cell.cellX < 0 || cell.cellX > columns - 1 || cell.cellY < 0 || cell.cellY > rows - 1) {
			return false;
		} else {
			if (cell.spanX < 0) {
				cell.spanX = this.columns;
			}
			if (cell.spanY < 0) {
				cell.spanY = this.rows;
			}
			container.addChild(cell, index, id);
			container.layoutCell(cell);
			if(updateOccupied)this.occupyCell(cell);
			return true;
		}
	}

	/**
	 * Also forgets running moves and layouts, whose cells are no longer children.
	 */
	public void removeAllCells() {
		this.clearOccupancy();
		container.removeAllChildren();
		this.runningMoves.clear();
		this.runningLayouts.clear();
	}

	/**
	 * freeCell has to run before removeChild because unmarkCell only clears cells whose parent is
	 * still the container.
	 */
	public void removeCell(GridCellView cell) {
		this.freeCell(cell);
		container.removeChild(cell);
		this.runningMoves.remove(cell);
		this.runningLayouts.remove(cell);
	}

	/**
	 * x,y 必须是相对于parent的坐标
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean hitTest(float x, float y) {
		// Returns true and fills hitResult from the child when a visible grid-locked child
		// contains the point; otherwise fills it with the cell under the point at span 1x1 and
		// returns false.
		boolean flag = false;
		CellInfo hitResult = this.hitResult;
		FloatRect tempRect = this.tempRect;
		Vector2 touchPoint = this.touchPoint;
		//坐标转换到container
		container.convertParentToNodeSpace(touchPoint.set(x, y));
		int i = container.getChildrenCount();
		ArrayList<Node> views = container.getChildren();
		// Scans from the last child to the first, and the first match wins.
		while (--i >= 0) {
			GridCellView child = (GridCellView) views.get(i);
			// Cells in the middle of a nudge have lockToGrid false and so cannot be hit.
			if (child.isVisible() && child.lockToGrid) {
				child.getBoundingBoxRelativeToParent(tempRect);
				if (tempRect.contains(touchPoint.x, touchPoint.y)) {
					hitResult.view = child;
					hitResult.cellX = child.cellX;
					hitResult.cellY = child.cellY;
					hitResult.spanX = child.spanX;
					hitResult.spanY = child.spanY;
					flag = true;
					break;
				}
			}
		}
		this.hitFound = flag;
		if (!flag) {
			int[] pos = this.tmpCell;
			// floor keeps negative fractions rounding down before the int cast.
			// touchPoint is in container space, which already excludes the padding that
			// pixelToCell subtracts.
			this.pixelToCell((int) Math.floor(touchPoint.x) + getPaddingLeft(), (int) Math.floor(touchPoint.y) + getPaddingTop(), pos);
			hitResult.view = null;
			hitResult.cellX = pos[0];
			hitResult.cellY = pos[1];
			hitResult.spanX = 1;
			hitResult.spanY = 1;
			hitResult.tmpCellX = -1;
			hitResult.tmpCellY = -1;
		}
		return flag;
	}

	/**
	 * Cell -1,-1 with span 0 means no hit.
	 */
	public void clearHitResult() {
		CellInfo hitResult = this.hitResult;
		hitResult.view = null;
		hitResult.cellX = -1;
		hitResult.cellY = -1;
		hitResult.spanX = 0;
		hitResult.spanY = 0;
	}

	/**
	 * return the column and the row
	 * @param x pixel coordinate
	 * @param y pixel coordinate
	 * @param res [0] the column ,[1] the row
	 */
	public void pixelToCell(int x, int y, int[] res) {
		// Integer division maps a pixel to its column. With padding 10, width 80 and gap 8, x =
		// 200 gives (200 - 10) / 88 = 2. A point inside a gap counts as the cell before it.
		final int leftPadding = this.getPaddingLeft();
		final int topPadding = this.getPaddingTop();
		res[0] = (x - leftPadding) / (cellWidth + horizontalGap);
		res[1] = (y - topPadding) / (cellHeight + verticalGap);
		final int cols = columns;
		final int rows = this.rows;
		// Out-of-range results are clamped, so pixels outside the grid map to the nearest edge
		// cell rather than failing.
		if (res[0] < 0) res[0] = 0;
		if (res[0] >= cols) res[0] = cols - 1;
		if (res[1] < 0) res[1] = 0;
		if (res[1] >= rows) res[1] = rows - 1;
	}

	/**
	 * get the pixel coordinate  of a cell,it represents the left and top of the cell
	 * @param cellX cell column
	 * @param cellY cell row
	 * @param res [0] x ,[1] y
	 */
	public void cellToPixel(int cellX, int cellY, int[] res) {
		int leftPadding = getPaddingLeft();
		int topPadding = getPaddingTop();
		// Example: column 2 with padding 10, width 80 and gap 8 starts at 10 + 2 * 88 = 186.
		res[0] = leftPadding + cellX * (cellWidth + horizontalGap);
		res[1] = topPadding + cellY * (cellHeight + verticalGap);
	}

	public void cellToPixelCenter(int cellX, int cellY, int[] res) {
		cellSpanCenter(cellX, cellY, 1, 1, res);
	}

	public void cellSpanCenter(int cellX, int cellY, int spanX, int spanY, int[] res) {
		int leftPadding = getPaddingLeft();
		int topPadding = getPaddingTop();
		int width = cellWidth;
		int height = cellHeight;
		int hSpace = horizontalGap;
		int vSpace = verticalGap;
		// Cell origin plus half the span's pixel size. Column 1, spanX 2, padding 10, width 80,
		// gap 8: 10 + 88 + (160 + 8) / 2 = 182. Integer division drops half pixels.
		res[0] = leftPadding + cellX * (width + hSpace) + (width * spanX + hSpace * (spanX - 1)) / 2;
		res[1] = topPadding + cellY * (height + vSpace) + (height * spanY + vSpace * (spanY - 1)) / 2;
	}

	public void cellSpanCenterFloat(int cellX, int cellY, int spanX, int spanY, float[] res) {
		int leftPadding = getPaddingLeft();
		int topPadding = getPaddingTop();
		int width = cellWidth;
		int height = cellHeight;
		int hSpace = horizontalGap;
		int vSpace = verticalGap;
		// The arithmetic is still integer, so the float result carries the same truncation as
		// cellSpanCenter.
		res[0] = leftPadding + cellX * (width + hSpace) + (width * spanX + hSpace * (spanX - 1)) / 2;
		res[1] = topPadding + cellY * (height + vSpace) + (height * spanY + vSpace * (spanY - 1)) / 2;
	}

	public void cellSpanBounds(int cellX, int cellY, int spanX, int spanY, IntRect res) {
		int leftPadding = getPaddingLeft();
		int topPadding = getPaddingTop();
		int width = cellWidth;
		int height = cellHeight;
		int hSpace = horizontalGap;
		int vSpace = verticalGap;
		// Right and bottom are the end of the span's last cell, excluding the trailing gap: column
		// 1, span 2 gives left 98 and right 98 + 168 = 266 with the numbers above.
		int left = leftPadding + cellX * (width + hSpace);
		int top = topPadding + cellY * (height + vSpace);
		int right = left + (width * spanX + hSpace * (spanX - 1));
		int bottom = top + (height * spanY + vSpace * (spanY - 1));
		res.set(left, top, right, bottom);
	}

	/**
	 *
	 * @param x 像素坐标
	 * @param y 像素坐标
	 * @param cell [0]目标单元格的X坐标 [1]目标单元格的Y坐标
	 */
	public float distanceToCell(float x, float y, int[] cell) {
		// Euclidean distance from the point to the center of the 1x1 cell at cell[0], cell[1];
		// tmpPos is overwritten.
		cellToPixelCenter(cell[0], cell[1], tmpPos);
		return (float) Math.sqrt(Math.pow(x - tmpPos[0], 2) + Math.pow(y - tmpPos[1], 2));
	}

	/**
	 * 将c移动到cellX,cellY
	 * @param c             GridCellView
	 * @param cellX         目标Cell的X坐标
	 * @param cellY         目标Cell的Y坐标
	 * @param animate       true时修改cellX/cellY和occupied，否则修改tmpCellX/tmpCellY和scratchOccupied
	 * @param occupy        是否影响占用情况.
	 * @return
	 */
	public boolean moveCell(GridCellView cell, int cellX, int cellY, boolean animate, boolean occupy) {
		// With animate true the committed cellX/cellY and occupied are changed; with animate false
		// only tmpCellX/tmpCellY and scratchOccupied are changed, as layout previews do.
		boolean[][] occ = occupied;
		if (!animate) occ = scratchOccupied;
		// A cell that is not a child of the container is ignored and false is returned.
		if (container.indexOfChild(cell) != -1) {
			// A move already running on this cell is stopped so two nudges never drive the same
			// node.
			if (this.runningMoves.containsKey(cell)) {
				cell.stopAction(this.runningMoves.get(cell));
				this.runningMoves.remove(cell);
			}
			final float oldX = cell.getX();
			final float oldY = cell.getY();
			// Only the origin entries are toggled, not the full span.
			if (occupy) {
				occ[cell.cellX][cell.cellY] = false;
				occ[cellX][cellY] = true;
			}
			// The container computes the target position only for grid-locked cells, so the cell
			// is locked for layoutCell and unlocked afterwards while it animates.
			cell.lockToGrid = true;
			if (animate) {
				cell.cellX = cellX;
				cell.cellY = cellY;
			} else {
				cell.tmpCellX = cellX;
				cell.tmpCellY = cellY;
			}
			container.layoutCell(cell);
			cell.lockToGrid = false;
			final float newX = cell.getX();
			final float newY = cell.getY();
			// Putting the node back where it was makes the animation start from the position
			// currently drawn.
			cell.setPosition(oldX, oldY);
			// When the position does not change, nothing animates and the cell is locked again
			// straight away.
			if ((oldX == newX) && (oldY == newY)) {
				cell.lockToGrid = true;
				return true;
			}
			Action action = animator.nudgeAnimation(cell, oldX, oldY, newX, newY);
			if (action != null) {
				// The cell stays unlocked until the animation ends; OnAnimEndListener receives the
				// cell for that.
				action.addListener(new OnAnimEndListener(this, cell));
				cell.runAction(action);
				this.runningMoves.put(cell, action);
			} else {
				cell.lockToGrid = true;
				cell.setPosition(newX, newY);
			}
			return true;
		}
		return false;
	}

	/**
	 * 放置cell到cellX,cellY,并显示预览
	 * @param cell
	 * @param cellX
	 * @param cellY
	 * @param spanX
	 * @param spanY
	 */
	public void dropViewAt(Node cell, int cellX, int cellY, int spanX, int spanY) {
		// Acts only when the target cell changes, so repeated drags over the same cell do not
		// restart the preview.
		if (cellX != lastTarget[0] || cellY != lastTarget[1]) {
			lastTarget[0] = cellX;
			lastTarget[1] = cellY;
			int[] result = tmpPos;
			// The preview is centered on the whole span, e.g. cell (1, 0) with span 2x1 gives x
			// 182 using the numbers at cellSpanCenter.
			cellSpanCenter(cellX, cellY, spanX, spanY, result);
			int x = result[0];
			int y = result[1];
			int oldCursor = cursor;
			int newCursor;
			//隐藏cursor, 显示cellViews[newCursor]
			hideView(oldCursor);
			newCursor = (oldCursor + 1) % cellViews.length;
			this.cursor = newCursor;
			showView(cell, newCursor, x, y);
		}
	}

	/**
	 * Resetting lastTarget makes the next dropViewAt show a preview even for the same cell.
	 */
	public void cancelPendingDrop() {
		hideView(cursor);
		lastTarget[0] = lastTarget[1] = -1;
	}

	/**
	 * Returns the hide animation so callers can wait for it, or null when the slot is empty or the
	 * node was hidden immediately.
	 */
	protected Action hideView(int slot) {
		Node cell = cellViews[slot];
		if (cell != null) {
			cell.stopAllActions();
			Action action = animator.hideAnimation(cell);
			if (action != null) {
				action.addListener(hideListener);
				cell.runAction(action);
			} else {
				cell.setVisible(false);
			}
			return action;
		}
		return null;
	}

	/**
	 * An existing node in the slot is reused; otherwise one is made by the recycler or, failing
	 * that, by cloning the dragged node, and it is added to this layout rather than to the
	 * container.
	 */
	protected Action showView(Node child, int slot, float x, float y) {
		Node cell = cellViews[slot];
		if (cell != null) {
			cell.stopAllActions();
			cell.setVisible(true);
		} else {
			if (this.viewRecycler != null) {
				cell = this.viewRecycler.transform2(child);
			}
			if (cell == null) {
				cell = child.clone();
				cell.setVisible(true);
				cell.setOpacity(1);
				cell.setScale(1);
			}
			addChild(cell);
			cellViews[slot] = cell;
		}
		cell.setPosition(x, y);
		Action action = animator.showAnimation(cell);
		if (action != null) {
			cell.runAction(action);
		} else {
			cell.setVisible(true);
		}
		return action;
	}

	/**
	 * search for an unoccupied slot within the grid bounds
	 * @param pixelX
	 * @param pixelY
	 * @param spanX
	 * @param spanY
	 * @param result
	 */
	public int[] findSpot(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
		// Nearest free spot of exactly spanX by spanY, taking occupancy into account.
		return this.findSpotForCell(pixelX, pixelY, spanX, spanY, null, result);
	}

	public int[] findSpotForCell(int pixelX, int pixelY, int spanX, int spanY, GridCellView ignoreCell, int[] result) {
		return this.findSpotFor(pixelX, pixelY, spanX, spanY, ignoreCell, true, result);
	}

	public int[] findSpotWithSpan(int pixelX, int pixelY, int minSpanX, int minSpanY, int maxSpanX, int maxSpanY, int[] result, int[] spanResult) {
		//在pixelX,pixelY周围查找一个minSpanX,minSpanY大小的最近的空闲点
		return this.findSpotForCellSpan(pixelX, pixelY, minSpanX, minSpanY, maxSpanX, maxSpanY, null, result, spanResult);
	}

	public int[] findSpotForCellSpan(int pixelX, int pixelY, int minSpanX, int minSpanY, int maxSpanX, int maxSpanY, GridCellView ignoreCell, int[] result, int[] spanResult) {
		return this.findBestSpot(pixelX, pixelY, minSpanX, minSpanY, maxSpanX, maxSpanY, ignoreCell, true, result, spanResult, occupied);
	}

	/**
	 * Uses the same span as minimum and maximum; with animate false occupancy is not checked at
	 * all.
	 */
	public int[] findSpotFor(int pixelX, int pixelY, int spanX, int spanY, GridCellView ignoreCell, boolean animate, int[] result) {
		return this.findBestSpot(pixelX, pixelY, spanX, spanY, spanX, spanY, ignoreCell, animate, result, null, occupied);
	}

	//保证从空闲单元格的Stack中获取一个Rect
	private void ensureRectPool() {
		// A refill creates columns * rows rectangles, one per possible candidate origin, which is
		// the most findBestSpot can pop in one call.
		if (this.rectPool.isEmpty()) {
			for (int i = 0; i < this.columns * this.rows; i++) {
				this.rectPool.push(new IntRect());
			}
		}
	}

	/**
	 * Returns every rectangle used by one search to the pool.
	 */
	private void recycleRects(Stack<IntRect> stack) {
		while (!stack.isEmpty()) {
			this.rectPool.push(stack.pop());
		}
	}

	/**
	 *
	 * @param pixelX   像素坐标
	 * @param pixelY   像素坐标
	 * @param minSpanX
	 * @param minSpanY
	 * @param maxSpanX
	 * @param maxSpanY
	 * @param ignoreCell
	 * @param animate  false时不检查占用情况
	 * @param result  结果:单元格的X坐标 Y坐标
	 * @param spanResult 结果：单元格的spanX spanY
	 * @param occupied  占用表
	 * @return  the posotion of the cell
	 */
	public int[] findBestSpot(int pixelX, int pixelY, int minSpanX, int minSpanY, int maxSpanX, int maxSpanY, GridCellView ignoreCell, boolean animate, int[] result, int[] spanResult, boolean[][] occupied) {
		// The ignored cell's own footprint is cleared first so it may stay where it is; markCell
		// restores it at the end.
		this.ensureRectPool();
		this.unmarkCell(ignoreCell, occupied);
		// The point is moved back by half the extra span so it is compared with the top-left
		// cell's center. For maxSpanX 2 with width 80 and gap 8: 88 * 1 / 2 = 44 pixels.
		final float centerX = (cellWidth + horizontalGap) * (maxSpanX - 1) / 2f;
		final float centerY = (cellHeight + verticalGap) * (maxSpanY - 1) / 2f;
		int x = (int) (pixelX - centerX);
		int y = (int) (pixelY - centerY);
		int[] bestXY;
		if (result != null) {
			bestXY = result;
		} else {
			bestXY = new int[2];
		}
		double bestDistance = Double.MAX_VALUE;
		IntRect bestRect = new IntRect(-1, -1, -1, -1);
		Stack<IntRect> validRegions = new Stack<IntRect>();
		int cols = this.columns;
		int rows = this.rows;
		int ySize;
		int xSize;
		int i;
		// Zero, negative or inverted span limits return bestXY without searching.
		if (minSpanX <= 0 || minSpanY <= 0 || maxSpanX <= 0 || maxSpanY <= 0 || maxSpanX < minSpanX || maxSpanY < minSpanY) {
			return bestXY;
		}
		// Only origins where the minimum span fits are tried, e.g. 4 rows with minSpanY 2 gives
		// rows 0 to 2.
		for (int row = 0; row < rows - (minSpanY - 1); row++) {
			columnLoop:
			for (int column = 0; column < cols - (minSpanX - 1); column++) {
				xSize = -1;
				ySize = -1;
				// With animate false no cell is checked and the spans stay -1, so every origin is
				// a candidate and the nearest one wins.
				if (animate) {
					for (i = 0; i < minSpanX; i++) {
						for (int j = 0; j < minSpanY; j++) {
							if (occupied[column + i][row + j]) {
								continue columnLoop;
							}
						}
					}
					// The minimum span is free; grow it one step at a time, alternating width and
					// height, until each side reaches its maximum or hits an occupied cell or the
					// grid edge.
					xSize = minSpanX;
					ySize = minSpanY;
					// 交替扩展xSize和ySize，直到达到最大span或遇到被占用的单元格
					boolean incX = true;
					boolean hitMaxX = minSpanX >= maxSpanX;
					boolean hitMaxY = minSpanY >= maxSpanY;
					// Example on an empty grid from minimum 1x1 to maximum 2x2: the first pass
					// widens to 2x1 and then width is at its maximum, the second pass grows to 2x2
					// and the loop ends.
					while (!hitMaxX || !hitMaxY) {
						if (incX && !hitMaxX) {
							for (i = 0; i < ySize; i++) {
								if ((column + xSize > cols - 1) || occupied[column + xSize][row + i]) {
									hitMaxX = true;
								}
							}
							if (!hitMaxX) {
								xSize++;
							}
						} else {
							if (!hitMaxY) {
								for (i = 0; i < xSize; i++) {
									if ((row + ySize > rows - 1) || occupied[column + i][row + ySize]) {
										hitMaxY = true;
									}
								}
								if (!hitMaxY) {
									ySize++;
								}
							}
						}
						hitMaxX |= xSize >= maxSpanX;
						hitMaxY |= ySize >= maxSpanY;
						incX = !incX;
					}
				}

				// Distance is measured to the center of the origin cell only.
				cellToPixelCenter(column, row, tmpCell);
				IntRect region = this.rectPool.pop();
				region.set(column, row, column + xSize, row + ySize);
				boolean contains = false;
				// Notes whether this region lies inside one found earlier; such a region can only
				// win by enclosing the current best.
				for (IntRect taken : validRegions) {
					if (taken.contains(region)) {
						contains = true;
						break;
					}
				}
				validRegions.push(region);
				double distance = Math.sqrt(Math.pow(tmpCell[0] - x, 2) + Math.pow(tmpCell[1] - y, 2));
				// A region wins if it is nearer (ties go to the later one) and not inside an
				// earlier region, or if it encloses the current best rectangle, so a larger span
				// can replace a smaller nearby one.
				if ((distance <= bestDistance && !contains) || region.contains(bestRect)) {
					bestDistance = distance;
					bestXY[0] = column;
					bestXY[1] = row;
					if (spanResult != null) {
						spanResult[0] = xSize;
						spanResult[1] = ySize;
					}
					bestRect.setFrom(region);
				}
			}
		}
		markCell(ignoreCell, occupied);
		//没有空闲位置
		if (bestDistance == Double.MAX_VALUE) {
			bestXY[0] = -1;
			bestXY[1] = -1;
		}
		recycleRects(validRegions);
		return bestXY;
	}

	/**
	 * Positions and sizes are in cell units here, so the distance is measured in cells; callers
	 * pass a cell origin as pixelX and pixelY. Ties are broken toward the desired direction.
	 */
	private int[] findNearestVacant(int pixelX, int pixelY, int spanX, int spanY, int[] direction, boolean[][] occupied, boolean[][] blocked, int[] result) {
		int[] bestXY;
		if (result != null) {
			bestXY = result;
		} else {
			bestXY = new int[2];
		}
		float bestDistance = Float.MAX_VALUE;
		int bestDirectionOffset = Integer.MIN_VALUE;
		final int cols = columns;
		final int rows = this.rows;
		for (int d = 0; d < rows - (spanY - 1); d++) {
			for (int e = 0; e < cols - (spanX - 1); e++) {
				occ:
					{
						for (int i = 0; i < spanX; i++) {
							for (int j = 0; j < spanY; j++) {
								// An occupied cell blocks the spot only where the mask is set;
								// with no mask every occupied cell blocks.
								if (occupied[e + i][d + j] && (blocked == null || blocked[i][j])) {
									break occ;
								}
							}
						}
						float distance = (float) Math.sqrt((e - pixelX) * (e - pixelX) + (d - pixelY) * (d - pixelY));
						int[] curDirection = tmpPos;
						directionOf((e - pixelX), (d - pixelY), curDirection);
						// Dot product with the desired direction: for desired (1, 0), a candidate
						// to the right scores 1 and one to the left scores -1.
						int curDirectionOffset = direction[0] * curDirection[0] + direction[1] * curDirection[1];
						// A candidate is taken when it is strictly nearer, or equally near and
						// better aligned with the desired direction.
						if (
						//距离更小
						((direction[0] == curDirection[0] && direction[0] == curDirection[0]) || true)
								&& Float.compare(distance, bestDistance) < 0 ||
							//相同的距离,跟期望的方向更接近的方向
							(Float.compare(distance, bestDistance) == 0 &&
									curDirectionOffset > bestDirectionOffset)) {
							bestDistance = distance;
							bestDirectionOffset = curDirectionOffset;
							bestXY[0] = e;
							bestXY[1] = d;
						}
					}
			}
		}
		// 如果没有找到满足条件的点x,y赋值为(-1,-1)
		if (bestDistance == Float.MAX_VALUE) {
			bestXY[0] = -1;
			bestXY[1] = -1;
		}
		return bestXY;
	}

	/**
	 * Moves one cell to the nearest vacancy in scratchOccupied while the target region is
	 * reserved; the cell keeps its place when none exists. The cell's footprint is marked again in
	 * either case.
	 */
	private boolean tryMoveCell(GridCellView cell, IntRect region, int[] direction, LayoutTransaction state) {

		boolean success = false;
		CellBox tmpInfo = state.fromBounds.get(cell);

		// The cell's own space is freed first so it does not block its own search.
		fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, scratchOccupied, false);
		markRect(region, scratchOccupied, true);

		findNearestVacant(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, direction, scratchOccupied, null, tmpCoords);

		if (tmpCoords[0] >= 0 && tmpCoords[1] >= 0) {
			tmpInfo.originX = tmpCoords[0];
			tmpInfo.originY = tmpCoords[1];
			success = true;
		}
		fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, scratchOccupied, true);
		return success;
	}

	/**
	 * Pushes the overlapping group in one direction, one cell per step, pulling in any reorderable
	 * cell it runs into. It fails if a fixed cell is in the way or the group would leave the grid.
	 */
	private boolean tryPushCells(ArrayList<GridCellView> solution, IntRect region, int[] direction, Node ignoreView, LayoutTransaction state) {

		CellSweep sweep = new CellSweep(solution, state);
		IntRect totalRegion = sweep.getBounds();
		boolean reorderFail = false;
		int pushDirection;
		int pushDistance;

		// Find out which direction and how many cells we need to push

		if (direction[0] < 0) {
			pushDirection = CellSweep.LEFT;
			pushDistance = totalRegion.right - region.left;
		} else if (direction[0] > 0) {
			pushDirection = CellSweep.RIGHT;
			pushDistance = region.right - totalRegion.left;
		} else if (direction[1] < 0) {
			pushDirection = CellSweep.UP;
			pushDistance = totalRegion.bottom - region.top;
		} else {
			pushDirection = CellSweep.DOWN;
			pushDistance = region.bottom - totalRegion.top;
		}

		//需要推动的距离必须是正数

		if (pushDistance <= 0) {
			return false;
		}

		//只修改scratchOccupied

		for (GridCellView c : solution) {
			CellBox tmpInfo = state.fromBounds.get(c);
			this.fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, this.scratchOccupied, false);
		}
		state.revertLayout();
		// state.cells is sorted by how soon each cell meets the moving edge, so cells nearer the
		// push front are checked first.
		sweep.sortCells(pushDirection);

		//在sweep.cells的边缘是否有另一个可重新排列的Cell，如果有直接将这个Cell添加到sweep里面

		int i = 0;
		// Before each one-cell step, any cell directly ahead of the group's leading edge is
		// absorbed into the sweep, or the attempt fails if it cannot be reordered.
		while (i < pushDistance && !reorderFail) {
			for (GridCellView c : state.cells) {
				if (sweep.cells.contains(c) || c == ignoreView) {
					continue;
				}

				if (sweep.touchesEdge(c, pushDirection)) {
					if (!c.canReorder) {
						reorderFail = true;
						break;
					} else {
						sweep.addCell(c);
						CellBox tmpInfo = state.fromBounds.get(c);
						this.fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, scratchOccupied, false);
					}
				}
			}
			i++;
			sweep.shiftCells(pushDirection, 1);
		}
		boolean success = false;
		totalRegion = sweep.getBounds();
		// Grid bounds are exclusive on the right and bottom, so right equal to columns still fits;
		// on failure state.applyLayout is called before re-marking.
		if (reorderFail || totalRegion.left < 0 || totalRegion.right > columns || totalRegion.top < 0 || totalRegion.bottom > rows) {
			state.applyLayout();
		} else {
			success = true;
		}

		for (GridCellView c : sweep.cells) {
			CellBox tmpInfo = state.fromBounds.get(c);
			this.fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, scratchOccupied, true);
		}
		return success;
	}

	/**
	 * Right and bottom of the region are exclusive, so width and height give the cells to fill.
	 */
	private void markRect(IntRect region, boolean[][] occupied, boolean flag) {
		this.fillRect(region.left, region.top, region.width(), region.height(), occupied, flag);
	}

	/**
	 * Moves all overlapping cells together as one rigid shape to the nearest place that fits it.
	 * An empty overlap list succeeds at once.
	 */
	private boolean tryShiftCells(ArrayList<GridCellView> overlaps, IntRect region, int[] direction, Node ignoreView, LayoutTransaction state) {
		if (overlaps.size() == 0) {
			return true;
		}
		IntRect overlapRegion = null;
		boolean success = false;
		// overlapRegion becomes the bounding box of all overlapping cells.
		for (GridCellView c : overlaps) {
			CellBox tmpInfo = state.fromBounds.get(c);
			if (overlapRegion == null) {
				overlapRegion = new IntRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.originX + tmpInfo.sizeX, tmpInfo.originY + tmpInfo.sizeY);
			} else {
				overlapRegion.union(tmpInfo.originX, tmpInfo.originY, tmpInfo.originX + tmpInfo.sizeX, tmpInfo.originY + tmpInfo.sizeY);
			}
		}

		for (GridCellView c : overlaps) {
			CellBox tmpInfo = state.fromBounds.get(c);
			this.fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, scratchOccupied, false);
		}

		int top = overlapRegion.top;
		int left = overlapRegion.left;
		// The mask records which cells inside the box are really covered. Cells at (1, 0) and (2,
		// 1) give a 2x2 box with the mask set at [0][0] and [1][1], so occupied cells in the other
		// two corners do not block the move.
		boolean[][] shapeMask = new boolean[overlapRegion.width()][overlapRegion.height()];
		for (GridCellView c : overlaps) {
			CellBox tmpInfo = state.fromBounds.get(c);
			this.fillRect(tmpInfo.originX - left, tmpInfo.originY - top, tmpInfo.sizeX, tmpInfo.sizeY, shapeMask, true);
		}

		// The drop region is reserved so the shape cannot land back on it.
		markRect(region, scratchOccupied, true);

		findNearestVacant(overlapRegion.left, overlapRegion.top,
				overlapRegion.width(), overlapRegion.height(), direction, scratchOccupied, shapeMask, tmpCoords);

		// Every cell in the group is offset by the same amount, keeping its relative layout.
		if (tmpCoords[0] >= 0 && tmpCoords[1] >= 0) {
			int dX = tmpCoords[0] - overlapRegion.left;
			int dY = tmpCoords[1] - overlapRegion.top;
			for (GridCellView c : overlaps) {
				CellBox tmpInfo = state.fromBounds.get(c);
				tmpInfo.originX += dX;
				tmpInfo.originY += dY;
			}
			success = true;
		}

		// Footprints are marked again at the new positions on success or at the old ones on
		// failure.
		for (GridCellView c : overlaps) {
			CellBox tmpInfo = state.fromBounds.get(c);
			this.fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, this.scratchOccupied, true);
		}

		return success;
	}

	/**
	 * Tries tryPushCells in a fixed order of directions. The direction array is changed in place:
	 * after a success it holds the direction that worked, and after a complete failure it is back
	 * to its original value.
	 */
	private boolean tryAllDirections(ArrayList<GridCellView> overlaps, IntRect region, int[] direction, Node ignoreView, LayoutTransaction state) {
		// A diagonal such as (1, 1) is split into (1, 0) and (0, 1), and then the opposite (-1, 0)
		// and (0, -1).
		if (Math.abs(direction[0]) + Math.abs(direction[1]) > 1) {
			// First we try each component of the diagonal
			int temp = direction[1];
			direction[1] = 0;
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}
			direction[1] = temp;
			temp = direction[0];
			direction[0] = 0;
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}
			direction[0] = temp;

			// And then the components of the opposite diagonal
			direction[0] *= -1;
			direction[1] *= -1;
			temp = direction[1];
			direction[1] = 0;
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}
			direction[1] = temp;
			temp = direction[0];
			direction[0] = 0;
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}
			direction[0] = temp;
			direction[0] *= -1;
			direction[1] *= -1;

		} else {
			// For a single axis, the order is the direction, its opposite, the perpendicular and
			// its opposite.
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}

			// Then we try the opposite direction
			direction[0] *= -1;
			direction[1] *= -1;
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}
			direction[0] *= -1;
			direction[1] *= -1;

			// Switch the direction
			direction[0] ^= direction[1];
			direction[1] ^= direction[0];
			direction[0] ^= direction[1];

			// Try the push again
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}

			// Then we try the opposite direction
			direction[0] *= -1;
			direction[1] *= -1;
			if (this.tryPushCells(overlaps, region, direction, ignoreView, state)) {
				return true;
			}
			// Switch the direction back
			direction[0] ^= direction[1];
			direction[1] ^= direction[0];
			direction[0] ^= direction[1];

			// Put the direction back
			direction[0] *= -1;
			direction[1] *= -1;
		}

		return false;
	}

	/**
	 * The coordinates here are cell coordinates. The dragged view's box is placed at the target
	 * first so later searches see it there.
	 */
	private boolean tryPlaceAt(int pixelX, int pixelY, int spanX, int spanY, int[] result, Node ignoreView, LayoutTransaction state) {
		if (pixelX < 0 || pixelY < 0) {
			return false;
		}
		scratchCells.clear();
		scratchRect.set(pixelX, pixelY, pixelX + spanX, pixelY + spanY);
		if (ignoreView != null) {
			CellBox ignoreTmpInfo = state.fromBounds.get(ignoreView);
			if (ignoreTmpInfo != null) {
				ignoreTmpInfo.originX = pixelX;
				ignoreTmpInfo.originY = pixelY;
			}
		}
		//首先查找哪些Cell与目标overlap  overlaps是overlap和canReorder的Cell集合。
		IntRect r0 = new IntRect(pixelX, pixelY, pixelX + spanX, pixelY + spanY);
		IntRect r1 = new IntRect();
		// Any overlapping cell that cannot be reordered makes the whole placement fail at once.
		for (GridCellView c : state.fromBounds.keySet()) {
			if (c == ignoreView) {
				continue;
			}
			CellBox tmpInfo = state.fromBounds.get(c);
			r1.set(tmpInfo.originX, tmpInfo.originY,
					tmpInfo.originX + tmpInfo.sizeX, tmpInfo.originY + tmpInfo.sizeY);
			if (IntRect.intersects(r0, r1)) {
				if (!c.canReorder) {
					return false;
				}
				scratchCells.add(c);
			}
		}

		// Pop out the overlapping cells
		if (this.tryAllDirections(scratchCells, scratchRect, result, ignoreView, state)) {
			return true;
		}

		// Try to shift the cells into position
		if (this.tryShiftCells(scratchCells, scratchRect, result, ignoreView, state)) {
			return true;
		}

		// Although not required, we let the nearest neighbours scramble for a vacant position
		for (GridCellView c : this.scratchCells) {
			if (!this.tryMoveCell(c, scratchRect, result, state)) {
				return false;
			}
		}
		return true;
	}

	/**
	 *
	 * @param x  目标像素坐标（一般为DragEvent触发时的新坐标）
	 * @param y  目标像素坐标
	 * @param i   [0] cellX的方向偏移量[1]cellY的方向偏移量.范围为-1,0,1
	 */
	private void directionOf(float x, float y, int[] i) {
		// Maps a vector to one of eight unit steps. (3, 1) is about 18 degrees, with cosine 0.95
		// and sine 0.32, giving (1, 0); (1, 1) gives (1, 1). An x of 0 with nonzero y makes y / x
		// infinite, so only the y step is set; (0, 0) gives NaN and leaves (0, 0).
		double angle = Math.atan(y / x);
		i[0] = 0;
		i[1] = 0;
		if (Math.abs(Math.cos(angle)) > 0.5f) {
			i[0] = (int) Math.signum(x);
		}
		if (Math.abs(Math.sin(angle)) > 0.5f) {
			i[1] = (int) Math.signum(y);
		}
	}

	/**
	 * Copies the committed table into the given one, column by column, over the current grid size.
	 */
	private void copyOccupancy(boolean[][] occupied) {
		for (int i = 0; i < this.columns; i++) {
			for (int j = 0; j < this.rows; j++) {
				occupied[i][j] = this.occupied[i][j];
			}
		}
	}

	/**
	 * 查找满足的LayoutTransaction的时候dirty为true
	 * @param pixelX  像素坐标
	 * @param pixelY  像素坐标
	 * @param minSpanX
	 * @param minSpanY
	 * @param maxSpanX
	 * @param maxSpanY
	 * @param bestXY   方向
	 * @param ignoreView
	 * @param recurse
	 * @param state
	 * @return
	 */
	protected LayoutTransaction layoutSearch(int pixelX, int pixelY, int minSpanX, int minSpanY, int maxSpanX, int maxSpanY, int[] bestXY, Node ignoreView, boolean recurse, LayoutTransaction state) {
		// Works on a copy of the current occupancy so the committed table is never touched while
		// searching.
		this.saveLayout(state, false);
		this.copyOccupancy(scratchOccupied);
		// The spot is the nearest cell origin with occupancy ignored, so the pivot is where the
		// drag points even if that space is full.
		int[] r = findSpotFree(pixelX, pixelY, maxSpanX, maxSpanY, new int[2]);
		int pivotX = r[0];
		int pivotY = r[1];
		if (!this.tryPlaceAt(pivotX, pivotY, maxSpanX, maxSpanY, bestXY, ignoreView, state)) {
			// On failure the span is shrunk toward its minimum, width first; passing recurse false
			// makes the next round shrink height, so the two alternate until both are at their
			// minimum and dirty is set false.
			if (maxSpanX > minSpanX && (minSpanY == maxSpanY || recurse)) {
				return this.layoutSearch(pixelX, pixelY, minSpanX, minSpanY, maxSpanX - 1, maxSpanY, bestXY, ignoreView, false, state);
			} else if (maxSpanY > minSpanY) {
				return this.layoutSearch(pixelX, pixelY, minSpanX, minSpanY, maxSpanX, maxSpanY - 1, bestXY, ignoreView, true, state);
			} else {
				state.dirty = false;
				return state;
			}
		} else {
			// startY receives the column and startX the row; restoreLayout, applyLayout and
			// placeCell read them in that same order.
			state.dirty = true;
			state.startY = pivotX;
			state.startX = pivotY;
			state.columns = maxSpanX;
			state.rows = maxSpanY;
			return state;
		}
	}

	//将this.container中所有的cells放入state中$cells集合中，state里面的bounds,放入了container中所有的cells原始位置
	//useTmpCoords true 使用tmpCellX/tmpCellY，否则使用cellX/cellY
	private void saveLayout(LayoutTransaction state, boolean useTmpCoords) {
		// Records each child's box in the transaction from either its temporary or its committed
		// coordinates.
		int count = container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			GridCellView c = (GridCellView) container.getChildAt(i);
			state.addCell(c, useTmpCoords ? new CellBox(c.tmpCellX, c.tmpCellY, c.spanX, c.spanY) : new CellBox(c.cellX, c.cellY, c.spanX, c.spanY));
		}
	}

	//将state中保存的各个c的位置写入tmpCell并解析到scratchOccupied
	private void restoreLayout(LayoutTransaction state, Node ignoreView) {
		//clear scratchOccupied
		for (int i = 0; i < this.columns; i++) {
			for (int j = 0; j < this.rows; j++) {
				scratchOccupied[i][j] = false;
			}
		}

		int count = container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			GridCellView c = (GridCellView) container.getChildAt(i);
			if (c == ignoreView)
				continue;
			CellBox tmpInfo = state.fromBounds.get(c);
			if (tmpInfo == null) {
				continue;
			}
			c.tmpCellX = tmpInfo.originX;
			c.tmpCellY = tmpInfo.originY;
			c.spanX = tmpInfo.sizeX;
			c.spanY = tmpInfo.sizeY;
			this.fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, scratchOccupied, true);
		}

		// The drop area itself is always marked, with startY as the column and startX as the row.
		this.fillRect(state.startY, state.startX, state.columns, state.rows, scratchOccupied, true);
	}

	private void applyLayout(LayoutTransaction state, Node ignoreView, boolean addToOccupied) {
		// Clears the working table, slides each cell to its saved box through moveCell in
		// temporary mode, then re-marks the boxes; the committed table is not changed here.
		boolean[][] occupied = scratchOccupied;
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				occupied[i][j] = false;
			}
		}

		int count = container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			GridCellView c = (GridCellView) container.getChildAt(i);
			if (c == ignoreView) continue;
			CellBox tmpInfo = state.fromBounds.get(c);
			if (tmpInfo == null) {
				continue;
			}
			moveCell(c, tmpInfo.originX, tmpInfo.originY, false, false);
			this.fillRect(tmpInfo.originX, tmpInfo.originY, tmpInfo.sizeX, tmpInfo.sizeY, occupied, true);
		}

		// Reserving the drop area is optional here, unlike restoreLayout.
		if (addToOccupied) {
			this.fillRect(state.startY, state.startX, state.columns, state.rows, occupied, true);
		}
	}

	private void animateLayout(LayoutTransaction state, Node ignoreView) {
		// Animates each cell from its committed cell to its new box as a preview; the committed
		// coordinates stay as they are until commitLayout.
		int count = this.container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			GridCellView c = (GridCellView) container.getChildAt(i);
			if (c == ignoreView) continue;
			CellBox tmpInfo = state.fromBounds.get(c);
			if (tmpInfo == null) {
				continue;
			}
			// Any earlier bounce on the same cell is stopped first so two never run at once.
			if (this.runningLayouts.containsKey(c)) {
				c.stopAction(this.runningLayouts.get(c));
				this.runningLayouts.remove(c);
			}
			Action action = animator.bounceAnimation(c, c.cellX, c.cellY,
					tmpInfo.originX,
					tmpInfo.originY,
					tmpInfo.sizeX,
					tmpInfo.sizeY);
			if (action != null) {
				action.addListener(slideListener);
				c.runAction(action);
				this.runningLayouts.put(c, action);
			}
		}
	}

	/**
	 * Iterates a copy of the map, so the map can change while actions are stopped without breaking
	 * the loop; the map is emptied in any case.
	 */
	private void stopLayoutAnimations() {
		if (this.runningLayouts.size() > 0) {
			HashMap<Node, Action> temp = (HashMap<Node, Action>) this.runningLayouts.clone();
			Iterator<Map.Entry<Node, Action>> it = temp.entrySet().iterator();
			Map.Entry<Node, Action> e;
			while (it.hasNext()) {
				e = it.next();
				e.getKey().stopAction(e.getValue());
			}
			temp.clear();
		}
		this.runningLayouts.clear();
	}

	//将scratchOccupied复制到occupied，并将容器中各个单位的位置设置为对应的tmpCell
	//如果移动了位置则触发CellMove事件.
	private void commitLayout() {
		// Makes the working table the committed one, then copies each cell's temporary position
		// into its layout parameters.
		for (int i = 0; i < columns; i++) {
			for (int j = 0; j < rows; j++) {
				this.occupied[i][j] = scratchOccupied[i][j];
			}
		}
		int count = container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			GridCellView c = (GridCellView) container.getChildAt(i);
			int oldX = c.cellX;
			int oldY = c.cellY;
			c.setLayoutParams(c.tmpCellX, c.tmpCellY, c.spanX, c.spanY);
			// The listener hears only about cells whose position changed.
			if ((oldX != c.tmpCellX || oldY != c.tmpCellY) && this.cellMoveListener != null) {
				this.cellMoveListener.onCellMoved(this, c,
						oldX, oldY,
						c.cellX, c.cellY);
			}
		}
	}

	public void setCellsDraggable(boolean canDrag) {
		// Sets each cell's useTmp flag to the given value.
		int count = this.container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			((GridCellView) container.getChildAt(i)).useTmp = canDrag;
		}
	}

	public LayoutTransaction computeLayout(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY, Node ignoreView, LayoutTransaction state) {
		// Looks only for free space between the minimum and maximum span, without moving other
		// cells; the current layout is saved unchanged with the found spot as the drop area.
		int[] result = new int[2];
		int[] spanResult = new int[2];
		this.findSpotForCellSpan(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, null, result, spanResult);
		if (result[0] < 0 || result[1] < 0) {
			state.dirty = false;
			return state;
		}
		this.saveLayout(state, false);
		// Same column-in-startY, row-in-startX order as layoutSearch.
		state.startY = result[0];
		state.startX = result[1];
		state.columns = spanResult[0];
		state.rows = spanResult[1];
		state.dirty = true;
		return state;
	}

	//清空Cell的原始占位覆盖
	public void releaseCell(GridCellView cell) {
		this.freeCell(cell);
	}

	/**
	 * Picks the push direction from where the drop point lies relative to the cells it would
	 * overlap: the vector from the point to their center, divided by the span.
	 */
	private void computeDropDirection(int pixelX, int pixelY, int spanX, int spanY, Node ignoreView, int[] result) {
		int[] tmpCell = new int[2];
		this.findSpotFree(pixelX, pixelY, spanX, spanY, tmpCell);
		IntRect dropRegion = new IntRect();
		this.cellSpanBounds(tmpCell[0], tmpCell[1], spanX, spanY, dropRegion);
		dropRegion.offset(pixelX - dropRegion.centerX(), pixelY - dropRegion.centerY());
		IntRect r0 = new IntRect();
		// r0 starts as the drop area and is grown to include every overlapping cell; the list
		// filled is scratchCells.
		this.collectCells(tmpCell[0], tmpCell[1], spanX, spanY, ignoreView, r0, this.scratchCells);
		int rWidth = r0.width();
		int rHeight = r0.height();
		// The cell width and height are kept first because r0 is then overwritten with pixel
		// bounds.
		this.cellSpanBounds(r0.left, r0.top, r0.width(), r0.height(), r0);
		// Example: the union's center at x 200, a drop at x 150 and spanX 2 give (200 - 150) / 2 =
		// 25, which directionOf turns into (1, 0).
		int posX = (r0.centerX() - pixelX) / spanX;
		int posY = (r0.centerY() - pixelY) / spanY;
		// When the cells span the full width there is no room sideways, so the horizontal part is
		// dropped.
		if (rWidth == columns || spanX == columns) {
			posX = 0;
		}
		if (rHeight == rows || spanY == rows) {
			posY = 0;
		}
		// With no usable vector the default direction is (1, 0).
		if (posX == 0 && posY == 0) {
			result[0] = 1;
			result[1] = 0;
		} else {
			this.directionOf(posX, posY, result);
		}
	}

	/**
	 * Uses committed coordinates and grows the drop region to cover every hit; both callers pass
	 * scratchCells, which is the list actually filled.
	 */
	private void collectCells(int pixelX, int pixelY, int spanX, int spanY, Node ignoreView, IntRect dropRegion, ArrayList<GridCellView> overlaps) {
		if (dropRegion != null) {
			dropRegion.set(pixelX, pixelY, pixelX + spanX, pixelY + spanY);
		}
		overlaps.clear();
		IntRect r0 = new IntRect(pixelX, pixelY, pixelX + spanX, pixelY + spanY);
		IntRect r1 = new IntRect();
		int count = this.container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			GridCellView c = (GridCellView) container.getChildAt(i);
			if (c == ignoreView) continue;
			r1.set(c.cellX, c.cellY, c.cellX + c.spanX, c.cellY + c.spanY);
			if (IntRect.intersects(r0, r1)) {
				this.scratchCells.add(c);
				if (dropRegion != null) {
					dropRegion.include(r1);
				}
			}
		}
	}

	/**
	 * Snaps the point to the nearest origin, ignoring occupancy, and reports whether any other
	 * cell's committed box overlaps that spot; result receives the spot.
	 */
	public boolean overlapsCells(int pixelX, int pixelY, int spanX, int spanY, Node ignoreView, int[] result) {
		int[] touchXY = this.findSpotFree(pixelX, pixelY, spanX, spanY, result);
		this.collectCells(touchXY[0], touchXY[1], spanX, spanY, ignoreView, null, this.scratchCells);
		return !this.scratchCells.isEmpty();
	}

	/**
	 * Does nothing unless a layout is in progress. Cells whose temporary position differs from the
	 * committed one are slid back in temporary mode, so neither table is changed.
	 */
	public void settleCells() {
		if (!this.isLayoutInProgress()) {
			return;
		}

		int count = this.container.getChildrenCount();
		for (int i = 0; i < count; i++) {
			GridCellView c = (GridCellView) this.container.getChildAt(i);
			if (c.tmpCellX != c.cellX || c.tmpCellY != c.cellY) {
				c.tmpCellX = c.cellX;
				c.tmpCellY = c.cellY;
				moveCell(c, c.cellX, c.cellY, false, false);
			}
		}
		this.stopLayoutAnimations();// Clean up and clear
		this.setLayoutInProgress(false);
	}

	/**
	 * pixelX and pixelY are a cell position; they are turned into the pixel center of the span
	 * there. The span is fixed, since the minimum equals the maximum, and result serves as the
	 * push direction, which the search may change.
	 */
	public boolean moveWithLayout(int pixelX, int pixelY, int spanX, int spanY, Node ignoreView, int[] result, boolean animate) {
		int[] pixelXY = new int[2];
		this.cellSpanCenter(pixelX, pixelY, spanX, spanY, pixelXY);
		LayoutTransaction state = this.layoutSearch(pixelXY[0], pixelXY[1], spanX, spanY, spanX, spanY, result, ignoreView, true, new LayoutTransaction());
		this.setCellsDraggable(true);
		if (state != null && state.dirty) {
			this.restoreLayout(state, ignoreView);
			this.setLayoutInProgress(true);
			this.applyLayout(state, ignoreView, animate);

			// A true animate commits at once and reserves the target area; false leaves an
			// animated preview in progress.
			if (animate) {
				this.commitLayout();
				this.stopLayoutAnimations();
				setLayoutInProgress(false);
			} else {
				this.animateLayout(state, ignoreView);
			}
			container.layoutChildren();
		}
		return state.dirty;
	}

	/**
	 *
	 * @param pixelX          new x position of cell
	 * @param pixelY          new y position of cell
	 * @param minSpanX        (minimum) horizontal span of cell
	 * @param minSpanY        (minimum) vertical span of cell
	 * @param spanX           horizontal span of cell
	 * @param spanY           vertical span of cell
	 * @param ptClz      View
	 * @param result          previous spot selected
	 * @param spanResult      previous span selected
	 * @param operation       操作模式(0-3)
	 * @return
	 */
	public int[] placeCell(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY, Node ptClz, int[] result, int[] spanResult, int operation) {
		//查找对应的空白点或者是对应的点
		int[] targetDestination = this.findSpotFree(pixelX, pixelY, spanX, spanY, result);
		// Finds and optionally applies a spot for the dragged view, using the richer of a reorder
		// layout and a plain free-space search. targetDestination is the caller's result array
		// when given; both arrays receive -1 when nothing fits.
		if (spanResult == null) {
			spanResult = new int[2];
		}
		LayoutTransaction state = null;
		LayoutTransaction newSearch = null;

		// When operation is 1, 2 or 3 and a direction is saved, it is reused; for 1 and 2 the
		// saved value is then cleared so the next drag computes a new one. Every other case
		// computes and saves a fresh direction.
		if ((operation != 1 && operation != 2 && operation != 3)
				|| savedTarget[0] == -100) {
			this.computeDropDirection(pixelX, pixelY, spanX, spanY, ptClz, dropTarget);
			savedTarget[0] = dropTarget[0];
			savedTarget[1] = dropTarget[1];
		} else {
			dropTarget[0] = savedTarget[0];
			dropTarget[1] = savedTarget[1];
			if (operation == 1 || operation == 2) {
				savedTarget[0] = -100;
				savedTarget[1] = -100;
			}
		}
		// First we determine if things have moved enough to cause a different layout
		state = this.layoutSearch(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, dropTarget, ptClz, true, new LayoutTransaction());
		// Make a copy of the current layout to calculate the diffs
		newSearch = this.computeLayout(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, ptClz, new LayoutTransaction());

		// 采用Cell数较多的布局方式
		LayoutTransaction chosen = null;
		// Prefers the reorder layout when it succeeded and holds at least as many cells as the
		// free-space result.
		if (state.dirty && state.getCellCount() >= newSearch.getCellCount()) {
			chosen = state;
		} else if (newSearch.dirty) {
			chosen = newSearch;
		}

		boolean found = true;
		this.setCellsDraggable(true);
		if (chosen != null) {
			targetDestination[0] = chosen.startY;
			targetDestination[1] = chosen.startX;
			spanResult[0] = chosen.columns;
			spanResult[1] = chosen.rows;
			// Operation 0 previews with animation, 1 commits and reserves the drop area, 2 commits
			// without reserving it, and 3 only reports the target.
			if (operation == 0 || operation == 1 || operation == 2) {
				this.restoreLayout(chosen, ptClz);
				this.setLayoutInProgress(true);
				this.applyLayout(chosen, ptClz, operation == 1);

				if (operation != 1 && operation != 2) {
					this.animateLayout(chosen, ptClz);
				} else {
					this.commitLayout();
					this.stopLayoutAnimations();
					setLayoutInProgress(false);
				}
			}
		} else {
			found = false;
			spanResult[1] = -1;
			spanResult[0] = -1;
			targetDestination[1] = -1;
			targetDestination[0] = -1;
		}

		// Temporary positions are turned off after a committing drop with operation 1, or when
		// nothing fitted.
		if ((operation == 1) || !found) {
			this.setCellsDraggable(false);
		}

		// Move it into position
		this.container.layoutChildren();

		return targetDestination;
	}

	/**
	 * Read by settleCells to decide whether there is anything to roll back.
	 */
	protected void setLayoutInProgress(boolean inProgress) {
		layoutInProgress = inProgress;
	}

	private boolean isLayoutInProgress() {
		return layoutInProgress;
	}

	/**
	 * find the cell nearest to the pixel coordinate, ignoring occupancy
	 * @param pixelX
	 * @param pixelY
	 * @param spanX
	 * @param spanY
	 * @return
	 */
	public int[] findSpotFree(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
		// Nearest origin where the span fits inside the grid, with occupancy ignored.
		return this.findSpotFor(pixelX, pixelY, spanX, spanY, null, false, result);
	}

	/**
	 * With cellX and cellY at -1 the whole grid is searched in a single pass.
	 */
	public boolean findFreeSpot(int[] pos, int spanX, int spanY) {
		return this.searchFreeSpotNear(pos, spanX, spanY, -1, -1, null, occupied);
	}

	/**
	 * Search the cell (cellX,cellY) nearby for a free slot.
	 * @param result the slot is found.
	 * @param spanX the width of the slot
	 * @param spanY the height of the slot
	 * @param cellX
	 * @param cellY
	 * @return
	 */
	public boolean findFreeSpotWithinRange(int[] result, int spanX, int spanY, int cellX, int cellY) {
		return this.searchFreeSpotNear(result, spanX, spanY, cellX, cellY, null, occupied);
	}

	public boolean searchFreeSpotNear(int[] result, int spanX, int spanY, int cellX, int cellY, GridCellView ignoreView, boolean[][] occupied) {

		// The ignored view's own space is treated as free for the search and marked again before
		// returning.
		this.unmarkCell(ignoreView, occupied);
		boolean foundCell = false;
		while (true) {
			int startX;
			if (cellX >= 0) {
				// The first pass is limited to origins whose span would still cover (cellX,
				// cellY). For cellX 3 and spanX 2: x from 2 up to, but not including, 4. For spanX
				// 1 only x 3 is tried.
				startX = Math.max(0, cellX - (spanX - 1));
			} else {
				startX = 0;
			}

			int maxX = this.columns - (spanX - 1);
			if (cellX >= 0) {
				maxX = Math.min(maxX, cellX + (spanX - 1) + (spanX == 1 ? 1 : 0));
			}

			int startY;
			if (cellY >= 0) {
				startY = Math.max(0, cellY - (spanY - 1));
			} else {
				startY = 0;
			}

			int maxY;
			maxY = this.rows - (spanY - 1);
			if (cellY >= 0) {
				maxY = Math.min(maxY, cellY + (spanY - 1) + (spanY == 1 ? 1 : 0));
			}

			// Rows are scanned from the bottom upward and columns left to right, and the first fit
			// wins.
			for (int y = maxY - 1; y >= startY && !foundCell; y--) {
				int x = startX;
				xLoop:
					while (x < maxX) {
						for (int x2 = 0; x2 < spanX; x2++) {
							for (int y2 = 0; y2 < spanY; y2++) {
								if (occupied[x + x2][y + y2]) {
									//跳过被占用的列
									x = x + x2 + 1;
									continue xLoop;
								}
							}
						}
						//查找到了，将x y拷贝进result
						if (result != null) {
							result[0] = x;
							result[1] = y;
						}
						foundCell = true;
						break;
					}
			}

			// If the window gave nothing, the whole grid is searched once more; after a find, the
			// second pass does nothing because foundCell ends its loop.
			if (cellX == -1 && cellY == -1) {
				break;
			}
			cellX = cellY = -1;
		}

		this.markCell(ignoreView, occupied);
		return foundCell;
	}

	// 计算单元格区域的像素位置和大小
	public void getCellBounds(int pixelX, int pixelY, int spanX, int spanY, FloatRect tmp) {
		// Fills the rectangle with the left, top, width and height of the span in pixels.
		int width = this.cellWidth;
		int height = this.cellHeight;
		int hSpace = this.horizontalGap;
		int vSpace = this.verticalGap;
		tmp.set(getPaddingLeft() + (width + hSpace) * pixelX,
				getPaddingTop() + (height + vSpace) * pixelY,
				(spanX * width) + ((spanX - 1) * hSpace),
				(spanY * height) + ((spanY - 1) * vSpace));
	}

	// 根据像素大小计算所需的span
	public static int[] rectToCell(int width, int height, int cellWidth, int cellHeight, int widthGap, int heightGap, int[] result) {
		// Both spans are measured in units of the smaller cell side, rounded up. Width 150 with
		// cells of 80 by 100: ceil(150 / 80) = 2.
		int smallerSize = Math.min(cellWidth, cellHeight);
		int spanX = (int) Math.ceil((float) width / smallerSize);
		int spanY = (int) Math.ceil((float) height / smallerSize);
		if (result == null) {
			return new int[]{spanX, spanY};
		}
		result[0] = spanX;
		result[1] = spanY;
		return result;
	}

	public boolean findFreeSpotAnywhere(int[] pos, int spanX, int spanY) {
		// Searches the committed table over the whole grid.
		return findVacantCell(pos, spanX, spanY, columns, rows, occupied);
	}

	// 从最后一行开始查找spanX*spanY大小的空闲位置
	public static boolean findVacantCell(int[] vacant, int spanX, int spanY, int xCount, int yCount, boolean[][] occupied) {
		// Scans from the last row to the first and left to right; the first origin where the whole
		// span is free and inside the grid wins.
		for (int y = yCount - 1; y >= 0; y--) {
			for (int x = 0; x < xCount; x++) {
				// The bounds part rules out origins whose span would run past the grid, even when
				// those cells are free.
				boolean available = !occupied[x][y] && x + spanX <= xCount && y + spanY <= yCount;
				out:
					for (int i = x; i < x + spanX && i < xCount; i++) {
						for (int j = y; j < y + spanY && j < yCount; j++) {
							available = available && !occupied[i][j];
							if (!available) {
								break out;
							}
						}
					}
				if (available) {
					vacant[0] = x;
					vacant[1] = y;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Marks the committed table; the span is clipped to the grid.
	 */
	public void occupyRect(int pixelX, int pixelY, int spanX, int spanY) {
		this.fillRect(pixelX, pixelY, spanX, spanY, occupied, true);
	}

	public void freeRect(int pixelX, int pixelY, int spanX, int spanY) {
		this.fillRect(pixelX, pixelY, spanX, spanY, occupied, false);
	}

	public void markCell(GridCellView cell, boolean[][] occupied) {
		// Only cells whose parent is the container are marked, so a removed or foreign cell leaves
		// the table as it is.
		if (cell == null || cell.getParent() != container) {
			return;
		}
		this.fillRect(cell.cellX, cell.cellY, cell.spanX, cell.spanY, occupied, true);
	}

	public void occupyCell(GridCellView cell) {
		markCell(cell, this.occupied);
	}

	public void freeCell(GridCellView cell) {
		unmarkCell(cell, this.occupied);
	}

	/**
	 * 表示对应的cellXY 是否被占用 occupied[cellXy]
	 * @param cellX
	 * @param cellY
	 * @return
	 */
	public boolean isOccupied(int cellX, int cellY) {
		// Indices past the grid throw UiException; negative indices reach the array and throw
		// ArrayIndexOutOfBoundsException.
		if (cellX < this.columns && cellY < this.rows) {
			return occupied[cellX][cellY];
		} else {
			throw new UiException("Position exceeds the bound of this CellLayout");
		}
	}

	public void updateGeometry() {
		// Recomputes any automatic gap, resizes the container to the area inside the padding, and
		// lays the children out again.
		int width = (int) getWidth();
		int height = (int) getHeight();
		int maxHGap = this.columns - 1;
		int maxVGap = this.rows - 1;

		if (this.fixedHorizontalGap < 0 || this.fixedVerticalGap < 0) {
			final int hPadding = this.getPaddingLeft() + this.getPaddingRight();
			final int vPadding = this.getPaddingTop() + this.getPaddingBottom();
			final int availableWidth = width - hPadding;
			final int availableHeight = height - vPadding;
			//剩余空间
			final int totalWidth = availableWidth - (this.columns * this.cellWidth);
			final int totalHeight = availableHeight - (this.rows * this.cellHeight);
			//剩余距离除以最大的列空格数目
			horizontalGap = this.fixedHorizontalGap < 0 ? Math.min(this.maxCellWidth, maxHGap > 0 ? totalWidth / maxHGap : 0) : this.fixedHorizontalGap;
			verticalGap = this.fixedVerticalGap < 0 ? Math.min(this.maxCellHeight, maxVGap > 0 ? totalHeight / maxVGap : 0) : this.fixedVerticalGap;
			container.setConfig(
					this.cellWidth,
					this.cellHeight,
					this.horizontalGap,
					this.verticalGap,
					this.columns,
					this.rows);
		} else {
			//使用固定的间隙
			horizontalGap = this.fixedHorizontalGap;
			verticalGap = this.fixedVerticalGap;
		}
		// The container is offset by the left and bottom padding.
		container.setSize(width - getPaddingLeft() - getPaddingRight(),
				height - getPaddingTop() - getPaddingBottom());

		container.setPosition(this.paddingLeft, this.paddingBottom);
		//计算每个单元格的具体位置并设置到对应的Child里面
		container.layoutChildren();
	}

	protected CellLayout createContainer() {
		// Subclasses can supply their own container; the constructor calls this once.
		return new CellLayout();
	}

	final void clearViews() {
		// Detaches and disposes every preview node and empties its slot, so showView must create
		// new ones.
		for (int i = 0; i < cellViews.length; i++) {
			Node c = cellViews[i];
			if (c != null) {
				c.removeFromParent();
				c.dispose();
				cellViews[i] = null;
			}
		}
	}

	private void clearOccupancy() {
		// Clears only the committed table.
		for (int i = 0; i < this.columns; i++) {
			for (int j = 0; j < this.rows; j++) {
				this.occupied[i][j] = false;
			}
		}
	}

	public void unmarkCell(GridCellView cell, boolean occupied[][]) {
		// Only cells whose parent is the container are cleared, which is why removeCell frees a
		// cell before detaching it.
		if (cell == null || cell.getParent() != container) {
			return;
		}
		this.fillRect(cell.cellX, cell.cellY, cell.spanX, cell.spanY, occupied, false);
	}

	private void fillRect(int pixelX, int pixelY, int spanX, int spanY, boolean[][] occupied, boolean value) {
		// A negative origin leaves the table untouched; the far edges are clipped, so fillRect(3,
		// 0, 2, 1) on 4 columns marks only column 3.
		if (pixelX < 0 || pixelY < 0) {
			return;
		}
		for (int x = pixelX; x < pixelX + spanX && x < columns; x++) {
			for (int y = pixelY; y < pixelY + spanY && y < rows; y++) {
				occupied[x][y] = value;
			}
		}
	}

	/**
	 * The group of cells being pushed by tryPushCells. Edges and bounds are read from the boxes in
	 * the transaction, so shifting a cell means changing its box there.
	 */
	class CellSweep {
		static final int LEFT = 0;
		static final int UP = 1;
		static final int RIGHT = 2;
		static final int DOWN = 3;

		ArrayList<GridCellView> cells;
		LayoutTransaction state;
		IntRect bounds = new IntRect();
		int[] leftEdges;
		int[] rightEdges;
		int[] topEdges;
		int[] bottomEdges;
		boolean leftDirty;
		boolean rightDirty;
		boolean bottomDirty;
		boolean topDirty;
		boolean boundsDirty;
		CellOrder order = new CellOrder();

		public CellSweep(ArrayList<GridCellView> srcCells, LayoutTransaction backup) {
			// Left and right edges are kept per row, top and bottom per column; -1 means no cell
			// of the group is in that row or column.
			this.leftEdges = new int[rows];
			this.rightEdges = new int[rows];
			this.topEdges = new int[columns];
			this.bottomEdges = new int[columns];
			// Works on a copy so cells added during the sweep do not change the caller's list.
			this.cells = (ArrayList<GridCellView>) srcCells.clone();
			this.state = backup;
			resetEdges();
		}

		void resetEdges() {
			// Must run after any cell is added or shifted so stale edges are not used.
			for (int i = 0; i < columns; i++) {
				topEdges[i] = -1;
				bottomEdges[i] = -1;
			}
			for (int i = 0; i < rows; i++) {
				leftEdges[i] = -1;
				rightEdges[i] = -1;
			}

			leftDirty = true;
			rightDirty = true;
			bottomDirty = true;
			topDirty = true;
			boundsDirty = true;
		}

		/**
		 * edgeType LEFT TOP RIGHT BOTTOM
		 */
		void accumulateEdges(int edgeType, int[] edges) {
			// Left and top keep the smallest start in each row or column; right and bottom keep
			// the largest exclusive end. With a group at columns 2 to 3 in row 0, leftEdges[0] is
			// 2 and rightEdges[0] is 4.
			final int size = this.cells.size();
			for (int i = 0; i < size; i++) {
				GridCellView c = this.cells.get(i);
				CellBox tmpInfo = state.fromBounds.get(c);
				switch (edgeType) {
					case 0:
						int left = tmpInfo.originX;
						for (int j = tmpInfo.originY; j < tmpInfo.originY + tmpInfo.sizeY; j++) {
							if (left < edges[j] || edges[j] < 0) {
								edges[j] = left;
							}
						}
						break;
					case 1:
						int top = tmpInfo.originY;
						for (int j = tmpInfo.originX; j < tmpInfo.originX + tmpInfo.sizeX; j++) {
							if (top < edges[j] || edges[j] < 0) {
								edges[j] = top;
							}
						}
						break;
					case 2:
						int right = tmpInfo.originX + tmpInfo.sizeX;
						for (int j = tmpInfo.originY; j < tmpInfo.originY + tmpInfo.sizeY; j++) {
							if (right > edges[j]) {
								edges[j] = right;
							}
						}
						break;
					case 3:
						int bottom = tmpInfo.originY + tmpInfo.sizeY;
						for (int j = tmpInfo.originX; j < tmpInfo.originX + tmpInfo.sizeX; j++) {
							if (bottom > edges[j]) {
								edges[j] = bottom;
							}
						}
						break;
				}
			}
		}

		/**
		 * A cell touches the group's leading edge when it lies directly in the path: pushing left,
		 * its right end equals the group's left edge in a shared row; pushing right, its left
		 * start equals the group's right edge.
		 */
		boolean touchesEdge(GridCellView child, int pushDirection) {
			CellBox tmpInfo = state.fromBounds.get(child);
			int[] edges = getEdges(pushDirection);
			boolean touchesEdge = false;
			switch (pushDirection) {
				case 0:
					//判断Child是否直接在边缘的左侧
					for (int i = tmpInfo.originY; i < tmpInfo.originY + tmpInfo.sizeY; i++) {
						if (edges[i] == tmpInfo.originX + tmpInfo.sizeX) {
							touchesEdge = true;
							break;
						}
					}
					break;
				case 1:
					for (int i = tmpInfo.originX; i < tmpInfo.originX + tmpInfo.sizeX; i++) {
						if (edges[i] == tmpInfo.originY + tmpInfo.sizeY) {
							touchesEdge = true;
							break;
						}
					}
					break;
				case 2:
					for (int i = tmpInfo.originY; i < tmpInfo.originY + tmpInfo.sizeY; i++) {
						if (edges[i] == tmpInfo.originX) {
							touchesEdge = true;
							break;
						}
					}
					break;
				case 3:
					for (int i = tmpInfo.originX; i < tmpInfo.originX + tmpInfo.sizeX; i++) {
						if (edges[i] == tmpInfo.originY) {
							touchesEdge = true;
							break;
						}
					}
					break;
			}
			return touchesEdge;
		}

		/**
		 * The edges are reset so the new member counts from the next check on.
		 */
		public void addCell(GridCellView c) {
			this.cells.add(c);
			resetEdges();
		}

		/**
		 * Moves each member's box by delta cells in the given direction and resets the edges.
		 */
		public void shiftCells(int dir, int delta) {
			for (GridCellView c : this.cells) {
				CellBox tmpInfo = state.fromBounds.get(c);
				switch (dir) {
					case 0:
						tmpInfo.originX -= delta;
						break;
					case 1:
						tmpInfo.originY -= delta;
						break;
					case 2:
						tmpInfo.originX += delta;
						break;
					case 3:
					default:
						tmpInfo.originY += delta;
						break;
				}
			}
			resetEdges();
		}

		/**
		 * Directions outside 0 to 2 are treated as DOWN.
		 */
		public int[] getEdges(int dir) {
			switch (dir) {
				case 0:
					return getLeftEdges();
				case 1:
					return getTopEdges();
				case 2:
					return getRightEdges();
				case 3:
				default:
					return getBottomEdges();
			}
		}

		public int[] getLeftEdges() {
			if (leftDirty) {
				accumulateEdges(0, leftEdges);
			}
			return leftEdges;
		}

		public int[] getRightEdges() {
			if (rightDirty) {
				accumulateEdges(2, rightEdges);
			}
			return rightEdges;
		}

		public int[] getTopEdges() {
			if (topDirty) {
				accumulateEdges(1, topEdges);
			}
			return topEdges;
		}

		public int[] getBottomEdges() {
			if (bottomDirty) {
				accumulateEdges(3, bottomEdges);
			}
			return bottomEdges;
		}

		/**
		 * Bounding box of the group's boxes, right and bottom exclusive.
		 */
		public IntRect getBounds() {
			if (this.boundsDirty) {
				boolean first = true;
				for (GridCellView c : this.cells) {
					CellBox tmpInfo = state.fromBounds.get(c);
					if (first) {
						this.bounds.set(tmpInfo.originX, tmpInfo.originY, tmpInfo.originX + tmpInfo.sizeX, tmpInfo.originY + tmpInfo.sizeY);
						first = false;
					} else {
						this.bounds.union(tmpInfo.originX, tmpInfo.originY, tmpInfo.originX + tmpInfo.sizeX, tmpInfo.originY + tmpInfo.sizeY);
					}
				}
			}
			return bounds;
		}

		/**
		 * Sorts every cell of the transaction, not just the members.
		 */
		public void sortCells(int pushDirection) {
			this.order.sortKey = pushDirection;
			Collections.sort(this.state.cells, this.order);
		}

		/**
		 * Orders cells by how soon a pushed edge reaches them.
		 */
		class CellOrder implements Comparator<GridCellView> {

			int sortKey = LEFT;

			@Override
			public int compare(GridCellView o1, GridCellView o2) {
				return this.compareCells(o1, o2);
			}

			/**
			 * LEFT and UP sort by descending right or bottom end, RIGHT and DOWN by ascending left
			 * or top start, so the cells nearest a group moving that way come first.
			 */
			public int compareCells(GridCellView c1, GridCellView c2) {
				CellBox t1 = state.fromBounds.get(c1);
				CellBox t2 = state.fromBounds.get(c2);
				switch (sortKey) {
					case LEFT:
						return t2.originX + t2.sizeX - (t1.originX + t1.sizeX);
					case UP:
						return t2.originY + t2.sizeY - (t1.originY + t1.sizeY);
					case RIGHT:
						return t1.originX - t2.originX;
					case DOWN:
					default:
						return t1.originY - t2.originY;
				}
			}
		}

	}
}
