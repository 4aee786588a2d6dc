package app.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Grid list view depends on DragScrollView.
 *
 */
public abstract class GridList<T> extends TouchLayer {
	/**
	 * The callback to listen click on item views.
	 */
	public static interface GridItemClickListener {
		/**
		 * What will be called when user click on an item view.
		 *
		 * @param item
		 *            the data passed to view to when it created.
		 */
		void onItemClick(Object item);
	}

	/**
	 * Scaled once when the class loads; at scale 2.0 each margin is 10.0.
	 */
	private static final float MARGIN_X = AppContext.graphics.getDensity() * 5.0f;
	private static final float MARGIN_Y = AppContext.graphics.getDensity() * 5.0f;
	// values
	GridItemClickListener listener;
	// widgets
	protected ArrayList<TouchLayer> itemViews = new ArrayList<TouchLayer>();
	protected List<T> items = new ArrayList<T>();

	// properties
	private float spacingX = MARGIN_X;
	private float spacingY = MARGIN_Y;

	// group containing the list view
	private TouchLayer content;
	private DragScrollView scrollView;

	// the number of grid view columns
	private int columns;

	public GridList(final float width, final float height) {
		// Defaults to three columns.
		this(width, height, 3);
	}

	/**
	 * Construct a grid list with specific columns count.
	 *
	 * @param width
	 *            the list width.
	 * @param height
	 *            the list height.
	 * @param cols
	 *            how many columns.
	 */
	public GridList(final float width, final float height, final int cols) {
		enableTouch();
		setSize(width, height);
		// initialize the content node
		content = new TouchLayer();
		content.setSize(width, height);
		content.enableTouch();
		// initialize the scroll view
		scrollView = new DragScrollView();
		scrollView.enableTouch();
		scrollView.setSize(width, height);
		scrollView.ignoreAnchorPointForPosition(true);
		scrollView.setVerticalScrollEnabled(true);
		scrollView.setHorizontalScrollEnabled(false);
		scrollView.setPosition(0.0f, 0.0f);
		scrollView.setIndicatorFadeDelay(0.1f);

		content.ignoreAnchorPointForPosition(true);
		content.setPosition(0.0f, 0.0f);
		// add scroll view as content
		addChild(scrollView, -1);

		// init our members
		this.columns = cols;

	}

	/**
	 * Set the grid list data.
	 *
	 * @param list
	 */
	public void setItems(final List<T> list) {
		// Keeps the caller's list itself; a null list makes the reload below throw.
		items = list;
		reloadItems();
	}

	/**
	 * Set the click listener on each item view.
	 *
	 * @param listener
	 */
	public void setItemClickListener(final GridItemClickListener listener) {
		this.listener = listener;
	}

	public void setSpacingX(final float f) {
		spacingX = f;
	}

	public void setSpacingY(final float f) {
		spacingY = f;
	}

	/**
	 * This method will re-calculate and relayout all items in the grid list.
	 */
	public void reloadItems() {
		// items starts as an empty list, so only setItems(null) gets here.
		if (items == null) {
			throw new RuntimeException("please call setList method first!");
		}
		// remove all
		content.removeAllChildren();
		// Old views are dropped before new ones are built; height is set before layout because
		// positions are measured down from the content's top.
		itemViews.clear();
		// generate new
		final int size = items.size();
		for (int i = 0; i < size; i++) {
			final T item = items.get(i);
			final TouchLayer view = createItemView(item, i);
			// The user object is what the click listener later receives.
			view.setUserObject(item);
			view.setOnClickCaptureListener(new GridItemCaptureListener(this));
			content.addChild(view);
			itemViews.add(view);
		}
		// update node size
		updateContentHeight();
		// re-layout
		layoutItems();
	}

	/*
	 * make the layout of all items.
	 */
	private void layoutItems() {
		// columns must be positive. Width 300 with 3 columns gives each cell 100.
		final float itemWidth = content.getWidth() / columns;
		for (int i = 0; i < itemViews.size(); i++) {
			final TouchLayer ti = itemViews.get(i);
			// Row pitch adds both spacings to the item height: 40 + 5 + 5 = 50.
			final float itemHeight = ti.getHeight() + spacingX + spacingY;
			ti.ignoreAnchorPointForPosition(false);
			ti.setAnchorPoint(0.5f, 0.5f);
			// With cells 100 wide and rows 50 high, item 4 sits in column 1, row 1: tx = 150, ty =
			// 75, measured from the top.
			final float tx = itemWidth / 2.0f + i % columns * itemWidth;
			final float ty = itemHeight / 2.0f + i / columns * itemHeight;
			ti.setPosition(tx, content.getHeight() - ty);
		}
	}

	/*
	 * must know the total height
	 */
	private void updateContentHeight() {
		float totalHeight = 0.0f;

		for (int i = 0; i < itemViews.size(); i++) {
			final TouchLayer item = itemViews.get(i);
			// Only the first item of each row adds height, so the row takes that item's height. 7
			// items in 3 columns give rows at 0, 3 and 6.
			if (i % columns == 0) {

				totalHeight += item.getHeight() + spacingX + spacingY;
			}

		}
		// Detached first so addContent can attach it again on every reload.
		if (content.getParent() != null) {
			content.removeFromParent();
		}
		// Width follows this list, not the size given to the constructor.
		content.setSize(getWidth(), totalHeight);
		scrollView.addContent(content);
		scrollView.relayout();
	}

	/**
	 * This method will be called on creating each item in the grid. and you can
	 * create the view based on data.
	 *
	 * @param data
	 *            which data will be passed to {@link #setItems(List)}
	 * @param index
	 *            the index of item, starting from 0.
	 * @return
	 */
	protected abstract TouchLayer createItemView(T data, int index);
}
