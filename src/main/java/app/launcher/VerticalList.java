package app.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Vertical list view depends on DragScrollView.
 *
 */
public abstract class VerticalList<T> extends TouchLayer {
	/**
	 * The callback to listen click on item views.
	 */
	public static interface ListItemClickListener {
		/**
		 * What will be called when user click on an item view.
		 *
		 * @param item
		 *            the data passed to view to when it created.
		 */
		void onItemClick(Object item);
	}

	/**
	 * Scaled once when the class loads; at scale 2.0 each padding is 20.0.
	 */
	private static final float DEFAULT_PADDING_LEFT = AppContext.graphics.getDensity() * 10.0f;
	private static final float DEFAULT_PADDING_TOP = AppContext.graphics.getDensity() * 10.0f;
	private static final float DEFAULT_PADDING_BOTTOM = AppContext.graphics.getDensity() * 10.0f;

	// values
	ListItemClickListener listener;
	// properties
	protected float paddingLeft = DEFAULT_PADDING_LEFT;
	protected float paddingTop = DEFAULT_PADDING_TOP;
	protected float paddingBottom = DEFAULT_PADDING_BOTTOM;

	// widgets
	protected ArrayList<TouchLayer> itemViews = new ArrayList<TouchLayer>();
	protected List<T> items = new ArrayList<T>();

	// group containing the list view
	private TouchLayer content;
	private DragScrollView scrollView;

	/**
	 * Construct a vertical list.
	 *
	 * @param scene
	 *            the parent scene.
	 * @param width
	 *            the list width.
	 * @param height
	 *            the list height.
	 */
	public VerticalList(final WeatherWidget scene, final float width, final float height) {
		enableTouch();
		setSize(width, height);
		// initialize the content node
		content = new TouchLayer();
		// Content has no size until the first reload sets it.
		content.enableTouch();
		// initialize the scroll view
		scrollView = new DragScrollView();
		scrollView.enableTouch();
		scrollView.setSize(width, height);
		scrollView.ignoreAnchorPointForPosition(true);
		scrollView.setVerticalScrollEnabled(true);
		scrollView.setHorizontalScrollEnabled(false);
		scrollView.setPosition(0.0f, 0.0f);
		// Content is attached once here; updateContentHeight only resizes it.
		scrollView.addContent(content);
		scrollView.setIndicatorFadeDelay(0.1f);

		content.ignoreAnchorPointForPosition(true);
		content.setPosition(0.0f, 0.0f);
		// add scroll view as content
		addChild(scrollView);

	}

	/**
	 * Set the list item data.
	 *
	 * @param list
	 */
	public void setItems(final List<T> list) {
		// Keeps the caller's list itself; a null list makes the reload below throw.
		items = list;
		reloadItems();
	}

	/**
	 * Set the click listener on each item.
	 *
	 * @param listener
	 */
	public void setItemClickListener(final ListItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * This method will re-calculate and relayout all items in the list.
	 */
	public void reloadItems() {
		// items starts as an empty list, so only setItems(null) gets here.
		if (items == null) {
			throw new RuntimeException("please call setList method first!");
		}
		// remove all
		content.removeAllChildren();
		// Old views are dropped before new ones are built; height is set before layout because
		// positions count down from the content's top.
		itemViews.clear();
		// generate new
		final int size = items.size();
		for (int i = 0; i < size; i++) {
			final T item = items.get(i);
			final TouchLayer view = createItemView(item, i);
			// The user object is what the click listener later receives.
			view.setUserObject(item);
			view.setOnClickCaptureListener(new ListItemCaptureListener(this));
			content.addChild(view);
			itemViews.add(view);
		}
		// update node size
		updateContentHeight();
		// re-layout
		layoutItems();
	};

	/*
	 * make the layout of all items.
	 */
	private void layoutItems() {
		for (int i = 0; i < itemViews.size(); i++) {
			final TouchLayer ti = itemViews.get(i);
			ti.ignoreAnchorPointForPosition(false);
			ti.setAnchorPoint(0.5f, 0.5f);
			// Assumes every item has the same height. Three items 40 high give content 120, and
			// item 1 is centred at 120 - (20 + 40) = 60.
			ti.setPosition(getWidth() / 2.0f, (content.getHeight() - (ti.getHeight() / 2.0f + ti.getHeight() * i)));
		}
	}

	/*
	 * must know the total height
	 */
	private void updateContentHeight() {
		float totalHeight = 0.0f;

		for (final TouchLayer i : itemViews) {
			// Heights are summed with no spacing between items.
			totalHeight += i.getHeight();
		}

		// Width follows this list, not the width given to the constructor.
		content.setSize(getWidth(), totalHeight);
		scrollView.relayout();
	}

	/**
	 * This method will be called on creating each item in the list. and you can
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
