/*
 * Lays drawer menu items out across pages of fixed column-by-row cell grids. applyLayoutMetrics
 * copies grid metrics from a GridLayout into the fields. setItems2, which needs those fields set
 * first with positive columns and rows, creates enough CellLayout2 pages, fills them in order and
 * attaches the stored click listener to each item.
 */
package app.launcher;

import java.util.ArrayList;

public class PagedGridLayout extends GridPage implements DrawerPanel.TabSelectListener {
	protected int columns;
	protected int rows;
	protected int cellWidth2;
	protected int cellHeight2;
	protected int paddingX;
	protected int paddingY;
	protected int marginX;
	protected int marginY;
	protected int spacingX;
	protected int spacingY;
	protected int startX;
	protected int startY;
	protected TapGestureListener clickListener2;
	protected int currentPage2;

	public PagedGridLayout(GridPage.GridConfig config) {
		super(config);
		setLooping(config.loopback);
		setCacheMode(config.transEffect);
	}

	@Override
	public void setPageSpacing(int pageSpacing) {
		this.currentPage2 = pageSpacing;
	}

	@Override
	public void setClickListener(TapGestureListener listener) {
		this.clickListener2 = listener;
	}

	@Override
	public void onTabChanged(String tabName) {
	}

	public void setItems2(ArrayList<DrawerMenuItem> menuItems) {
		// Rounds up so a partial last page still gets its own page: 10 items with 4 columns and 2
		// rows give 8 per page, and ceil(1.25) is 2 pages.
		int pageCount = (int) Math.ceil(menuItems.size() / (float) (columns * rows));
		for (int i = 0; i < pageCount; i++) {
			addPage(new CellLayout2(startX, startY, marginX, marginY, spacingX, spacingY, columns, rows, cellWidth2, cellHeight2, paddingX, paddingY, paddingX, paddingY));
		}

		for (int i = 0; i < menuItems.size(); i++) {
			int pageIndex = i / (columns * rows);
			int col = i % columns;
			// Rows fill from the highest row index down. With 4 columns and 2 rows, item 0 lands
			// at column 0, row 1; item 5 at column 1, row 0; and item 9 wraps to page 1, column 1,
			// row 1.
			int row = rows - 1 - ((i / columns) % rows);
			DrawerMenuItem item = (DrawerMenuItem) menuItems.get(i);
			item.setLayoutParams(col, row, 1, 1);
			item.setOnClickListener(clickListener2);
			((CellLayout2) getPage(pageIndex)).addCell(item, item.getZOrder(), item.getName(), true);
		}
		jumpToPage(0);
	}

	@Override
	public void applyLayoutMetrics(GridPage.GridLayout layout) {
		this.startX = layout.width;
		this.startY = layout.height;
		this.columns = layout.unitWidth;
		this.rows = layout.unitHeight;
		this.cellWidth2 = layout.minScale;
		this.cellHeight2 = layout.scale;
		this.paddingX = layout.iconWidth;
		this.paddingY = layout.iconHeight;
		this.marginX = layout.halfIconWidth;
		this.marginY = layout.halfIconHeight;
		// Spacing takes the same half-icon values as the margins.
		this.spacingX = layout.halfIconWidth;
		this.spacingY = layout.halfIconHeight;
	}
}
