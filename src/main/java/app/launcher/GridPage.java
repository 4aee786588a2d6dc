/*
 * Lays launcher items out on the pages of a pager, one CellLayout2 grid per page. Apps, shortcuts
 * and folder entries go on app pages, widget entries on widget pages, and view items on pages of
 * their own. Metrics come from applyLayoutMetrics or applyRawLayout and must be set before any
 * page is built. Each data setter updates its sorted list and calls refreshPages, which harvests
 * views from the old pages into caches, disposes views whose items are gone, rebuilds pages for
 * layoutMode and flags them. visit() then binds one flagged page per frame through refreshNext.
 */
package app.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GridPage extends PagerView
{
	/**
	 * Plain holder of grid metrics; computeLayout derives every field from its arguments, and
	 * applyLayoutMetrics copies them into the page.
	 */
	public static class GridLayout
	{
		public int gapX;
		public int halfIconWidth;
		public int gapY;
		
		public int width;
		public int height;
		public int unitWidth;
		public int unitHeight;
		public int scale;
		public int iconWidth;
		public int iconHeight;
		public int halfIconHeight;
		public int padLeft;
		public int padTop;
		public int fullCols;
		public int fullRows;
		public int minScale;
		public int cols;
		public int rows;
		public int hGap;
		public int vGap;
		public int marginLeft;
		public int marginTop;
		public int innerWidth;
		public int innerHeight;
		public int cellWidth;
		public int cellHeight;
		
		/**
		 * Arguments bind to computeLayout by position, so rowCount fills its colCount, colCount
		 * its rowCount, iconSpan all four gap and margin slots, and hMargin and vMargin the full
		 * grid's column and row counts.
		 */
		public GridLayout(int width, int height, int cellCountX, int cellCountY,
				int rowCount, int colCount, int hMargin, int vMargin)
		{
			// Six scaled by the display density, truncated to whole pixels; at density 2.0 this
			// gives 12.
			int iconSpan = (int)(6.0F * AppContext.graphics.getDensity());
			
			computeLayout(width, height, cellCountX, cellCountY, rowCount, colCount,
					iconSpan, iconSpan, iconSpan, iconSpan, hMargin, vMargin);
		}
		
		public GridLayout(int width, int height, int cellCountX, int cellCountY,
				int rowCount, int colCount, int iconSpanX, int iconSpanY,
				int guideCellW, int guideCellH, int widgetCellW, int widgetCellH)
		{
			computeLayout(width, height, cellCountX, cellCountY, rowCount, colCount,
					iconSpanX, iconSpanY, guideCellW, guideCellH, widgetCellW, widgetCellH);
		}
		
		/**
		 * Derives two grids from one size: the main grid (colCount by rowCount) and the full grid
		 * (fullCols by fullRows). Both use the same gaps and margins. A zero unitWidth,
		 * unitHeight, colCount, rowCount, fullCols or fullRows throws ArithmeticException from the
		 * integer divisions.
		 */
		public void computeLayout(int width, int height, int unitWidth, int unitHeight,
				int colCount, int rowCount, int hGap, int vGap,
				int marginLeft, int marginTop, int fullCols, int fullRows)
		{
			this.width = width;
			this.height = height;
			
			// With width 1080, height 1920 and units 4 and 5, this is min(270, 384) = 270. The
			// same value feeds the gap helper, minScale and scale.
			final int minCell = Math.min(width / unitWidth, height / unitHeight);
			final int rows = minCell;
			final int cols = minCell;
			
			int[] gridSize = LauncherUtils.computeWidgetGaps(width, height, unitWidth, unitHeight, rows, cols);
			
			this.unitWidth = unitWidth;
			this.unitHeight = unitHeight;
			
			this.minScale = minCell;
			this.scale = minCell;
			
			// Index 0 of the helper's result is taken as the width and index 1 as the height; the
			// halves truncate, so 75 gives 37.
			this.iconWidth = gridSize[0];
			this.iconHeight = gridSize[1];
			this.halfIconWidth = gridSize[0] / 2;
			this.halfIconHeight = gridSize[1] / 2;
			
			int screenMarginH = marginLeft * 2;
			int screenMarginV = marginTop * 2;
			
			// Space left after both margins and the gaps between columns, shared evenly. With
			// width 1080, margin 18, gap 18 and 4 columns: (1080 - 36 - 54) / 4 = 247, as the
			// integer division drops the .5.
			int cellW = (width - screenMarginH - (colCount - 1) * hGap) / colCount;
			int cellH = (height - screenMarginV - (rowCount - 1) * vGap) / rowCount;
			
			this.cols = colCount;
			this.rows = rowCount;
			this.cellWidth = cellW;
			this.cellHeight = cellH;
			this.hGap = hGap;
			this.vGap = vGap;
			this.marginLeft = marginLeft;
			this.marginTop = marginTop;
			
			this.gapX = hGap;
			this.gapY = vGap;
			this.padLeft = marginLeft;
			this.padTop = marginTop;
			
			// The pads equal the margins, so the full grid's cells shrink by the same edges as the
			// main grid's, only over fullCols and fullRows.
			int innerMarginH = this.padLeft * 2;
			int innerMarginV = this.padTop * 2;
			
			cellW = (width - innerMarginH - (fullCols - 1) * this.gapX) / fullCols;
			cellH = (height - innerMarginV - (fullRows - 1) * this.gapY) / fullRows;
			
			this.fullCols = fullCols;
			this.fullRows = fullRows;
			this.innerWidth = cellW;
			this.innerHeight = cellH;
		}
	}

	protected int screenWidth;
	protected int screenHeight;
	protected int columns;
	protected int gridRows;
	protected int cellPadding;
	protected int cellWidth;
	protected int cellHeight;
	protected int hGap;
	protected int vGap;
	protected int marginLeft;
	protected int marginTop;
	protected int widgetGridCols;
	/**
	 * Handed to every view factory call in the fill methods.
	 */
	protected int pageSpacing2;
	protected int iconVGap;
	protected int iconPadX;
	protected int iconPadY;
	protected int iconGapX;
	protected int iconGapY;
	protected int iconGapYAlt;
	protected int pageMarginLeft;
	protected int pageMarginTop;
	protected int pageRowsAlt;
	protected int pageColsAlt;
	protected int widgetCols;
	protected int widgetRows;
	protected int widgetCellWidth;
	protected int widgetAreaHeight;
	protected int widgetHGap;
	protected int widgetVGap;
	protected int widgetMarginLeft;
	protected int widgetMarginTop;
	protected int widgetPadX;
	protected int widgetPadY;
	
	/**
	 * False while a rebuild has left pages flagged in pageFlags for lazy binding; true once none
	 * are waiting or all were bound at once.
	 */
	protected boolean dirty;
	/**
	 * Stays -1 until setLayoutMode; in that state syncAllPages builds no pages and bindPage binds
	 * nothing.
	 */
	protected int layoutMode = -1;
	// Pages that still have to be bound, one flag per page
	protected ArrayList<Boolean> pageFlags = new ArrayList<Boolean>();
	/**
	 * Launcher items shown on app pages, kept in sortComparator order.
	 */
	protected ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
	/**
	 * Shortcut views cached by component or shortcut key, reused across rebuilds so a page rebind
	 * need not create views again.
	 */
	protected HashMap<String, ShortcutView> appIcons = new HashMap<String, ShortcutView>();
	/**
	 * Views for AppItemInfo entries, keyed by the item itself.
	 */
	protected HashMap<AppItemInfo, DragController> containerIcons = new HashMap<AppItemInfo, DragController>();
	/**
	 * Entries shown on widget pages, sorted by HSModel.WidgetComparator in setWidgets.
	 */
	protected ArrayList<ItemInfo2> widgets = new ArrayList<ItemInfo2>();
	/**
	 * Widget previews cached under keyOf of their source.
	 */
	protected HashMap<String, WidgetPreview> widgetViews = new HashMap<String, WidgetPreview>();
	protected ArrayList<ViewItem> viewItems = new ArrayList<ViewItem>();
	/**
	 * syncAllPages stores every harvested ViewItem under the single key "1", so at most one entry
	 * is held.
	 */
	protected HashMap<String, ViewItem> viewItemMap = new HashMap<String, ViewItem>();
	
	/**
	 * items must stay sorted by this, as insertSortedApps and insertSortedShortcuts binary-search
	 * it.
	 */
	protected Comparator<ItemInfo2> sortComparator;
	
	protected InputListenerAdapter touchListener;
	protected TapGestureListener clickListener;
	protected GestureHandler gestureListener2;
	
	/**
	 * The config sets looping, the transition effect and the sort comparator before any item
	 * arrives.
	 */
	public GridPage(GridConfig config)
	{
		applyConfig(config);
	}
	
	public boolean isDirty()
	{
		return dirty;
	}

	public void setPageSpacing(int pageSpacing)
	{
		this.pageSpacing2 = pageSpacing;
	}

	/**
	 * Listeners are dropped and the caches cleared and set to null, so no data setter or refresh
	 * may be called afterwards.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		
		touchListener = null;
		clickListener = null;
		gestureListener2 = null;
		
		if (pageFlags != null)
		{
			pageFlags.clear();
			pageFlags = null;
		}
		
		sortComparator = null;
		
		if (items != null)
		{
			items.clear();
			items = null;
		}
		
		if (appIcons != null)
		{
			appIcons.clear();
			appIcons = null;
		}
		
		if (containerIcons != null)
		{
			containerIcons.clear();
			containerIcons = null;
		}
		
		if (widgets != null)
		{
			widgets.clear();
			widgets = null;
		}
		
		if (widgetViews != null)
		{
			widgetViews.clear();
			widgetViews = null;
		}
	}

	@Override
	public void visit(Camera camera)
	{
		// Binds at most one flagged page per frame, and only while no action runs on the pager.
		// The render request brings another frame, so binding goes on until refreshNext sets
		// dirty.
		if (!dirty && getNumberOfRunningActions() == 0)
		{
			refreshNext();
			UIStage.getInstance().requestRender();
		}
		
		super.visit(camera);
	}

	/**
	 * sortStyle 0 to 3 chooses one of four comparators; any other value falls back to the same one
	 * as 0.
	 */
	protected void applyConfig(GridConfig config)
	{
		setLooping(config.loopback);
		setCacheMode(config.transEffect);
		
		switch (config.sortStyle)
		{
		case 0:
			sortComparator = CollatorHolder.getComparator(true);
			break;
		case 1:
			sortComparator = CollatorHolder.getComparator(false, true);
			break;
		case 2:
			sortComparator = CollatorHolder.getComparator(false, false);
			break;
		case 3:
			sortComparator = CollatorHolder.getFrequencyComparator(false);
			break;
		default:
			sortComparator = CollatorHolder.getComparator(true);
			break;
		}
	}

	public int getLayoutMode()
	{
		return layoutMode;
	}

	public int getColumns()
	{
		return columns;
	}

	public int getWidgetCellWidth()
	{
		return widgetCellWidth;
	}

	public int getWidgetAreaHeight()
	{
		return widgetAreaHeight;
	}

	/**
	 * Stores each argument by position and ignores the parameter names. iconCols and iconRows land
	 * in iconVGap and iconPadX, which widget pages later use as their column and row counts. The
	 * view-page fields (widgetCols and onward) are left unchanged.
	 */
	public void applyRawLayout(int w, int h, int cols, int rows, int pad, 
			int cellW, int cellH, int gapX, int gapY, int mx, int my, int gridCols,
			int iconCols, int iconRows, int iconCellW, int iconCellH, int iconGX, int iconGY,
			int iconMarginLeft, int iconMarginTop, int iconPadLeft, int iconPadTop)
	{
		screenWidth = w;
		screenHeight = h;
		columns = cols;
		gridRows = rows;
		cellPadding = pad;
		cellWidth = cellW;
		cellHeight = cellH;
		hGap = gapX;
		vGap = gapY;
		marginLeft = mx;
		marginTop = my;
		widgetGridCols = gridCols;
		iconVGap = iconCols;
		iconPadX = iconRows;
		iconPadY = iconCellW;
		iconGapX = iconCellH;
		iconGapY = iconGX;
		iconGapYAlt = iconGY;
		pageMarginLeft = iconMarginLeft;
		pageMarginTop = iconMarginTop;
		pageRowsAlt = iconPadLeft;
		pageColsAlt = iconPadTop;
	}

	/**
	 * Copies GridLayout into the page fields. The main grid's units become the app page columns
	 * and rows, the half icon sizes become the app page edges, and layout.cols and layout.rows
	 * become the widget page grid. The full grid drives the view pages.
	 */
	public void applyLayoutMetrics(GridLayout layout)
	{
		screenWidth = layout.width;
		screenHeight = layout.height;
		columns = layout.unitWidth;
		gridRows = layout.unitHeight;
		cellPadding = layout.minScale;
		cellWidth = layout.scale;
		cellHeight = layout.iconWidth;
		hGap = layout.iconHeight;
		vGap = layout.halfIconWidth;
		marginLeft = layout.halfIconHeight;
		marginTop = layout.halfIconWidth;
		widgetGridCols = layout.halfIconHeight;
		iconVGap = layout.cols;
		iconPadX = layout.rows;
		iconPadY = layout.cellWidth;
		iconGapX = layout.cellHeight;
		iconGapY = layout.hGap;
		iconGapYAlt = layout.vGap;
		pageMarginLeft = layout.marginLeft;
		pageMarginTop = layout.marginTop;
		pageRowsAlt = layout.marginLeft;
		pageColsAlt = layout.marginTop;
		widgetCols = layout.fullCols;
		widgetRows = layout.fullRows;
		widgetCellWidth = layout.innerWidth;
		widgetAreaHeight = layout.innerHeight;
		widgetHGap = layout.hGap;
		widgetVGap = layout.vGap;
		widgetMarginLeft = layout.marginLeft;
		widgetMarginTop = layout.marginTop;
		widgetPadX = layout.marginLeft;
		widgetPadY = layout.marginTop;
	}

	/**
	 * Reads fields set by applyRawLayout or applyLayoutMetrics, which are all zero until one of
	 * them runs. columns and gridRows sit where newWidgetPage passes its column and row counts,
	 * matching the grid fillAppPage fills.
	 */
	protected final CellLayout2 newAppPage()
	{
		return new CellLayout2(screenWidth, screenHeight, 
				vGap, marginLeft, marginTop, widgetGridCols,
				columns, gridRows, cellPadding, cellWidth, cellHeight, hGap,
				cellHeight, hGap);
	}

	/**
	 * Builds widget pages, despite its name. iconVGap and iconPadX sit in the column and row
	 * slots, the same counts fillWidgetPage uses to place previews.
	 */
	protected final CellLayout2 newShortcutPage()
	{
		return new CellLayout2(screenWidth, screenHeight,
				pageMarginLeft, pageMarginTop, pageRowsAlt, pageColsAlt, 
				iconVGap, iconPadX, iconPadY,
				iconGapX, iconGapY, iconGapYAlt,
				iconGapY, iconGapYAlt);
	}

	protected final CellLayout2 newWidgetPage()
	{
		return new CellLayout2(screenWidth, screenHeight,
				widgetMarginLeft, widgetMarginTop, widgetPadX, widgetPadY,
				widgetCols, widgetRows, widgetCellWidth, widgetAreaHeight,
				widgetHGap, widgetVGap, widgetHGap, widgetVGap);
	}

	/**
	 * Starts with one empty app page and nothing pending, so pageCount is above zero and a later
	 * setLayoutMode rebuilds pages.
	 */
	public void initPages()
	{
		dirty = true;
		addPage(newAppPage());
		jumpToPage(0);
	}

	/**
	 * Ceiling of items over page capacity: 45 items on a 4 by 5 grid give 3 pages, and an empty
	 * list gives 0.
	 */
	public int getPageCount2()
	{
		return (int)Math.ceil((float)items.size() / (columns * gridRows));
	}

	/**
	 * Any page other than one given here is bound later, one per frame, via the flags.
	 */
	protected void refreshPages(int page)
	{
		rebuildPagesForMode(page, false);
	}

	/**
	 * Binds the lowest-numbered flagged page and clears its flag. When none is left, the flag list
	 * is emptied and dirty goes true, which stops visit from calling again. Does nothing while
	 * dirty is already true.
	 */
	public boolean refreshNext()
	{
		int nextPage = -1;
		
		if (!dirty)
		{
			int count = pageFlags.size();
			for (int i = 0; i < count; i++)
			{
				Boolean dirtyFlag = pageFlags.get(i);
				
				if (dirtyFlag.booleanValue())
				{
					nextPage = i;
					break;
				}
			}
			
			if (nextPage != -1)
			{
				bindPage(nextPage);
				pageFlags.set(nextPage, false);
			}
			else
			{
				pageFlags.clear();
				dirty = true;
			}
		}
		
		return dirty;
	}

	/**
	 * Rebuilds the page set, then binds page phase at once; -1 binds nothing immediately. If
	 * isResume is true, all other pages are bound now. Otherwise they are flagged for lazy binding
	 * through refreshNext(). phase must be an index in the rebuilt pages when any were built.
	 */
	protected void rebuildPagesForMode(int phase, boolean isResume)
	{
		// Cleared first so that, unless isResume binds everything, visit keeps driving refreshNext
		// over the new flags.
		dirty = false;
		syncAllPages();
		
		// No pages were built (for example no items in mode 0), so nothing can be bound.
		if (pageCount == 0)
		{
			phase = -1;
		}
		
		if (phase != -1)
		{
			bindPage(phase);
		}
		
		if (isResume)
		{
			int count = pageCount;
			for (int i = 0; i < count; i++)
			{
				if (i != phase)
				{
					bindPage(i);
				}
			}
			
			dirty = true;
		}
		else
		{
			// One flag per rebuilt page, all set, minus the page just bound.
			pageFlags.clear();
			
			int count = pageCount;
			for (int i = 0; i < count; i++)
			{
				pageFlags.add(true);
			}
			
			if (phase != -1)
			{
				pageFlags.set(phase, false);
			}
		}
	}

	/**
	 * Rebuilds the pager from the lists. Views on old pages go back into the caches, the old pages
	 * are disposed, cached views whose item is gone are disposed, and fresh empty pages are added
	 * for layoutMode. Nothing is bound here; bindPage fills pages later.
	 */
	protected void syncAllPages()
	{
		int count = pageCount;
		
		if (count != 0)
		{
			for (int i = 0; i < count; i++)
			{
				CellLayout2 page = (CellLayout2)getPage(i);
				ArrayList<Node> children = page.getContainer().getChildren();
				
				if (children != null)
				{
					for (Node child : children)
					{
						// An icon whose item yields no key throws LauncherRuntimeException, which
						// aborts the whole rebuild part way.
						if (child instanceof ShortcutView)
						{
							ShortcutView icon = (ShortcutView)child;
							String key = LauncherUtils.getItemKey(icon.getItemInfo());
							
							if (key == null)
							{
								throw new LauncherRuntimeException("Unknown item type.");
							}
							
							appIcons.put(key, icon);
						}
						else if (child instanceof DragController)
						{
							DragController widget = (DragController)child;
							AppItemInfo item = (AppItemInfo)widget.getItemInfo();
							
							containerIcons.put(item, widget);
						}
						else if (child instanceof WidgetPreview)
						{
							WidgetPreview preview = (WidgetPreview)child;
							String key = keyOf(preview.getSource());
							
							widgetViews.put(key, preview);
						}
						else if (child instanceof ViewItem)
						{
							ViewItem view = (ViewItem)child;
							viewItemMap.put("1", view);
						}
					}
					
					// Cells are emptied before the pages are disposed; the views just cached are
					// reused by the fill methods.
					page.removeAllCells();
				}
			}
			
			ArrayList<Node> orphans = removeAllPages();
			for (Node orphan : orphans)
			{
				orphan.dispose();
			}
			
			orphans.clear();
		}
		
		// Page capacity is columns times gridRows, so 21 items on a 4 by 5 grid need 2 pages.
		int appPageCount = (int)Math.ceil((float)items.size() / (columns * gridRows));
		Set<String> unusedAppIcons = new HashSet<String>(appIcons.keySet());
		Set<AppItemInfo> unusedContainerIcons = new HashSet<AppItemInfo>(containerIcons.keySet());
		
		String replacementKey;
		// Strikes every key still backed by an item from the copied key sets; what is left belongs
		// to removed items.
		for (ItemInfo2 info : items)
		{
			if (!(info instanceof AppItemInfo))
			{
				replacementKey = LauncherUtils.getItemKey(info);
				unusedAppIcons.remove(replacementKey);
			}
			else
			{
				unusedContainerIcons.remove((AppItemInfo)info);
			}
		}
		
		ShortcutView iconRemoved;
		DragController iconRemoved2;
		
		// Each leftover view is taken from its cache and disposed, so a later fill creates a new
		// one if the item returns.
		if (unusedAppIcons.size() > 0)
		{
			for (String removedKey : unusedAppIcons)
			{
				iconRemoved = appIcons.remove(removedKey);
				
				if (iconRemoved != null)
				{
					iconRemoved.dispose();
				}
			}
			
			unusedAppIcons.clear();
		}
		
		if (unusedContainerIcons.size() > 0)
		{
			for (AppItemInfo removedItem : unusedContainerIcons)
			{
				iconRemoved2 = containerIcons.remove(removedItem);
				
				if (iconRemoved2 != null)
				{
					iconRemoved2.dispose();
				}
			}
			
			unusedContainerIcons.clear();
		}
		
		// Widget pages use the iconVGap by iconPadX grid, so 13 widgets on a 3 by 4 grid need 2
		// pages.
		int widgetPageCount = (int)Math.ceil((float)widgets.size() / (iconVGap * iconPadX));
		Set<String> unusedWidgetViews = new HashSet<String>(widgetViews.keySet());
		
		for (Object widget : widgets)
		{
			unusedWidgetViews.remove(keyOf(widget));
		}
		
		if (unusedWidgetViews.size() > 0)
		{
			for (String removedKey : unusedWidgetViews)
			{
				WidgetPreview previewRemoved = widgetViews.remove(removedKey);
				
				if (previewRemoved != null)
				{
					previewRemoved.dispose();
				}
			}
			
			unusedWidgetViews.clear();
		}
		
		int totalPages = 0;
		
		// Mode 0 shows app pages, 1 widget pages, 2 app pages followed by widget pages, and 3
		// view-item pages. Any other mode builds none.
		if (layoutMode == 0)
		{
			totalPages = appPageCount;
			
			for (int i = 0; i < totalPages; i++)
			{
				CellLayout2 page = newAppPage();
				addPage(page);
			}
		}
		else if (layoutMode == 1)
		{
			totalPages = widgetPageCount;
			
			for (int i = 0; i < totalPages; i++)
			{
				CellLayout2 page = newShortcutPage();
				addPage(page);
			}
		}
		else if (layoutMode == 2)
		{
			totalPages = appPageCount + widgetPageCount;
			
			for (int i = 0; i < appPageCount; i++)
			{
				CellLayout2 page = newAppPage();
				addPage(page);
			}
			
			for (int i = 0; i < widgetPageCount; i++)
			{
				CellLayout2 page = newShortcutPage();
				addPage(page);
			}
		}
		else if (layoutMode == 3)
		{
			int viewPageCount = totalPages = (int)Math.ceil((float)viewItems.size() / (widgetCols * widgetRows));
			
			for (int i = 0; i < viewPageCount; i++)
			{
				CellLayout2 page = newWidgetPage();
				addPage(page);
			}
		}
		
		// Keeps the current page when it still exists, else the last one. Current page 3 with 2
		// pages gives 1. When that yields -1 (current page -1, or no pages) min(0, totalPages - 1)
		// gives 0, or -1 again when there are no pages.
		int targetPage = Math.min(currentPage, totalPages - 1);
		if (targetPage == -1)
		{
			targetPage = Math.min(0, totalPages - 1);
		}
		
		jumpToPage(targetPage);
	}

	/**
	 * Same teardown and pruning as syncAllPages, but it builds app pages only and puts only
	 * ShortcutView children back into appIcons. The other caches keep the entries they already
	 * hold.
	 */
	protected void syncAppPages()
	{
		int count = pageCount;
		
		if (count != 0)
		{
			for (int i = 0; i < count; i++)
			{
				CellLayout2 page = (CellLayout2)getPage(i);
				ArrayList<Node> children = page.getContainer().getChildren();
				
				if (children != null)
				{
					for (Node child : children)
					{
						if (child instanceof ShortcutView)
						{
							ShortcutView icon = (ShortcutView)child;
							String key = LauncherUtils.getItemKey(icon.getItemInfo());
							
							if (key == null)
							{
								throw new LauncherRuntimeException("Unknown item type.");
							}
							
							appIcons.put(key, icon);
						}
					}
					
					page.removeAllCells();
				}
			}
			
			ArrayList<Node> orphans = removeAllPages();
			for (Node orphan : orphans)
			{
				orphan.dispose();
			}
			
			orphans.clear();
		}
		
		int appPageCount = (int)Math.ceil((float)items.size() / (columns * gridRows));
		Set<String> unusedAppIcons = new HashSet<String>(appIcons.keySet());
		Set<AppItemInfo> unusedContainerIcons = new HashSet<AppItemInfo>(containerIcons.keySet());
		
		String replacementKey;
		for (ItemInfo2 info : items)
		{
			if (!(info instanceof AppItemInfo))
			{
				replacementKey = LauncherUtils.getItemKey(info);
				unusedAppIcons.remove(replacementKey);
			}
			else
			{
				unusedContainerIcons.remove((AppItemInfo)info);
			}
		}
		
		ShortcutView iconRemoved;
		DragController iconRemoved2;
		
		if (unusedAppIcons.size() > 0)
		{
			for (String removedKey : unusedAppIcons)
			{
				iconRemoved = appIcons.remove(removedKey);
				
				if (iconRemoved != null)
				{
					iconRemoved.dispose();
				}
			}
			
			unusedAppIcons.clear();
		}
		
		if (unusedContainerIcons.size() > 0)
		{
			for (AppItemInfo removedItem : unusedContainerIcons)
			{
				iconRemoved2 = containerIcons.remove(removedItem);
				
				if (iconRemoved2 != null)
				{
					iconRemoved2.dispose();
				}
			}
			
			unusedContainerIcons.clear();
		}
		
		for (int i = 0; i < appPageCount; i++)
		{
			CellLayout2 page = newAppPage();
			addPage(page);
		}
		
		int targetPage = Math.min(currentPage, appPageCount - 1);
		if (targetPage == -1)
		{
			targetPage = Math.min(0, appPageCount - 1);
		}
		
		jumpToPage(targetPage);
	}

	/**
	 * Routes a page index to the fill method for the current mode; in mode -1 or any other value
	 * nothing is bound.
	 */
	protected void bindPage(int page)
	{
		if (layoutMode == 0)
		{
			fillAppPage(page);
		}
		else if (layoutMode == 1)
		{
			fillWidgetPage(page, 0);
		}
		else if (layoutMode == 2)
		{
			// In mode 2 the widget pages follow the app pages. With 45 items on a 4 by 5 grid,
			// pages 0 to 2 are app pages and page 4 is widget page 1.
			int appPageCount = (int)Math.ceil((float)items.size() / (columns * gridRows));
			if (page < appPageCount)
			{
				fillAppPage(page);
			}
			else
			{
				fillWidgetPage(page, appPageCount);
			}
		}
		else if (layoutMode == 3)
		{
			fillViewPage(page);
		}
	}

	/**
	 * Fills one app page with the slice of items for that page, reusing cached views by key or
	 * creating and caching new ones. Nothing happens without a launcher context.
	 */
	protected void fillAppPage(int page)
	{
		HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
		
		if (launcher == null)
		{
			return;
		}
		
		int pageSize = columns * gridRows;
		// Page 1 of a 4 by 5 grid covers items 20 to 39, cut short at the list's end.
		int startIndex = page * pageSize;
		int endIndex = Math.min(startIndex + pageSize, items.size());
		CellLayout2 cellLayout = (CellLayout2)getPage(page);
		LauncherApi api = launcher.getLauncherApi();
		
		int col;
		ItemInfoNode itemView;
		AppInfo appInfo;
		ShortcutInfo shortcutInfo;
		String key;
		ShortcutView appView;
		ComponentEntry compEntry;
		FolderItemInfo folderInfo;
		DragController dragWidget;
		int gridX;
		int gridY;
		
		// Cells are cleared first, so a page can be bound again without stacking duplicates.
		cellLayout.removeAllCells();
		
		for (int i = startIndex; i < endIndex; i++)
		{
			ItemInfo2 item = items.get(i);
			itemView = null;
			
			if (item instanceof AppInfo)
			{
				appInfo = (AppInfo)item;
				key = LauncherUtils.getComponentKey(appInfo.componentName);
				appView = appIcons.get(key);
				
				if (appView == null)
				{
					appView = api.createShortcutView(pageSpacing2);
					appView.setItem(appInfo);
					appIcons.put(key, appView);
				}
				
				itemView = appView;
			}
			else if (item instanceof ShortcutInfo)
			{
				shortcutInfo = (ShortcutInfo)item;
				key = LauncherUtils.getComponentKey(shortcutInfo.componentName);
				appView = appIcons.get(key);
				
				if (appView == null)
				{
					appView = api.createShortcutView(pageSpacing2);
					appView.setItem(shortcutInfo);
					appIcons.put(key, appView);
				}
				
				itemView = appView;
			}
			else if (item instanceof ComponentEntry)
			{
				compEntry = (ComponentEntry)item;
				key = LauncherUtils.getShortcutKey(compEntry.title, compEntry.intent);
				appView = appIcons.get(key);
				
				if (appView == null)
				{
					appView = api.createShortcutView(pageSpacing2);
					appView.setItem(compEntry);
					appIcons.put(key, appView);
				}
				
				itemView = appView;
			}
			else if (item instanceof FolderItemInfo)
			{
				folderInfo = (FolderItemInfo)item;
				key = LauncherUtils.getShortcutKey(folderInfo.title, folderInfo.intent);
				appView = appIcons.get(key);
				
				if (appView == null)
				{
					appView = api.createShortcutView(pageSpacing2);
					appView.setItem(folderInfo);
					appIcons.put(key, appView);
				}
				
				itemView = appView;
			}
			else if (item instanceof AppItemInfo)
			{
				AppItemInfo containerItem = (AppItemInfo)item;
				dragWidget = containerIcons.get(containerItem);
				
				if (dragWidget == null)
				{
					dragWidget = api.getDragController(pageSpacing2);
					dragWidget.addWidget(containerItem);
					containerIcons.put(containerItem, dragWidget);
				}
				
				itemView = dragWidget;
			}
			
			// Listeners are set on every bind, cached views included, so the current listeners
			// always apply.
			itemView.enableTouch();
			itemView.setOnTouchListener(touchListener);
			itemView.setOnClickListener(clickListener);
			itemView.setOnGestureListener(gestureListener2);
			
			// Cells fill from y = gridRows - 1 downward, left to right. With 4 columns and 5 rows,
			// the seventh item (col 6) lands at x 2, y 3.
			col = i - startIndex;
			gridX = col % columns;
			gridY = gridRows - 1 - col / columns;
			
			itemView.setLayoutParams(gridX, gridY, 1, 1);
			cellLayout.addCell(itemView, itemView.getZOrder(), itemView.getName(), true);
		}
	}

	/**
	 * Fills a widget page with previews from widgets. pageOffset is the number of app pages before
	 * the first widget page: 0 in mode 1, the app page count in mode 2.
	 */
	protected void fillWidgetPage(int page, int pageOffset)
	{
		HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
		
		if (launcher == null)
		{
			return;
		}
		
		int pageSize = iconVGap * iconPadX;
		int startIndex = (page - pageOffset) * pageSize;
		int endIndex = Math.min(startIndex + pageSize, widgets.size());
		CellLayout2 cellLayout = (CellLayout2)getPage(page);
		
		cellLayout.removeAllCells();
		LauncherApi api = launcher.getLauncherApi();
		
		int col;
		ShortcutInfo shortcutInfo;
		String key;
		WidgetPreview preview;
		int gridX;
		int gridY;
		
		for (int i = startIndex; i < endIndex; i++)
		{
			Object widget = widgets.get(i);
			key = keyOf(widget);
			preview = widgetViews.get(key);
			
			// Only a preview not yet cached gets a source set; an entry of some other type gets a
			// bare preview that is still cached under its key.
			if (preview == null)
			{
				preview = api.createWidgetPreview(pageSpacing2);
				
				if (widget instanceof WidgetItem)
				{
					preview.setItem((WidgetItem)widget);
				}
				else if (widget instanceof ShortcutInfo)
				{
					shortcutInfo = (ShortcutInfo)widget;
					preview.setShortcut(shortcutInfo);
				}
				else if (widget instanceof HSSmartWidgetInfo)
				{
					HSSmartWidgetInfo widgetInfo = (HSSmartWidgetInfo)widget;
					preview.setWidget(widgetInfo);
				}
				
				widgetViews.put(key, preview);
			}
			
			preview.enableTouch();
			preview.setOnTouchListener(touchListener);
			preview.setOnClickListener(clickListener);
			preview.setOnGestureListener(gestureListener2);
			
			col = i - startIndex;
			// Same downward fill as app pages, on the iconVGap by iconPadX grid.
			gridX = col % iconVGap;
			gridY = iconPadX - 1 - col / iconVGap;
			
			preview.setLayoutParams(gridX, gridY, 1, 1);
			cellLayout.addCell(preview, preview.getZOrder(), preview.getName(), true);
		}
	}

	/**
	 * View items are placed as given, with no cache and no launcher check; the grid is widgetCols
	 * by widgetRows.
	 */
	protected void fillViewPage(int page)
	{
		int pageSize = widgetCols * widgetRows;
		int startIndex = pageSize * page;
		int endIndex = Math.min(startIndex + pageSize, viewItems.size());
		CellLayout2 cellLayout = (CellLayout2)getPage(page);
		
		cellLayout.removeAllCells();
		
		int col;
		int gridX;
		int gridY;
		
		for (int i = startIndex; i < endIndex; i++)
		{
			ViewItem viewItem = viewItems.get(i);
			
			viewItem.enableTouch();
			viewItem.setOnTouchListener(touchListener);
			viewItem.setOnClickListener(clickListener);
			viewItem.setOnGestureListener(gestureListener2);
			
			col = i - startIndex;
			gridX = col % widgetCols;
			gridY = widgetRows - 1 - col / widgetCols;
			
			viewItem.setLayoutParams(gridX, gridY, 1, 1);
			cellLayout.addCell(viewItem, viewItem.getZOrder(), viewItem.getName(), true);
		}
	}

	/**
	 * Replaces the items, sorts them so later binary-search inserts find their place, and rebuilds
	 * with every page flagged.
	 */
	public void setItems(ArrayList<ItemInfo2> items2)
	{
		this.items.clear();
		this.items.addAll(items2);
		
		Collections.sort(this.items, sortComparator);
		refreshPages(-1);
	}

	public void addApps(ArrayList<AppInfo> apps)
	{
		insertSortedApps(apps);
		refreshPages(-1);
	}

	public void replaceApps(ArrayList<AppInfo> apps)
	{
		// Their views go too, so the re-inserted apps are drawn anew with their new titles and icons.
		detachApps(apps, true);
		insertSortedApps(apps);
		refreshPages(-1);
	}

	public void removeApps(ArrayList<AppInfo> apps)
	{
		detachApps(apps, true);
		refreshPages(-1);
	}

	/**
	 * Adds each app the widget filter accepts at its sorted position. An app comparing equal to an
	 * existing item is skipped, so duplicates are not added.
	 */
	protected void insertSortedApps(ArrayList<AppInfo> apps)
	{
		int count = apps.size();
		WidgetFilter filter = AppContextHolder.getInstance().getWidgetFilter();
		
		for (int i = 0; i < count; i++)
		{
			AppInfo app = apps.get(i);
			if (filter != null && !filter.apply(app.componentName))
			{
				continue;
			}
			
			int index = Collections.binarySearch(items, app, sortComparator);
			
			if (index < 0)
			{
				// binarySearch returns -(insertion point) - 1 when absent; -3 means insert at
				// index 2.
				index = -(index + 1);
				items.add(index, app);
			}
		}
	}

	/**
	 * Removes the first item matching each app's component, and with removeIcons also detaches and
	 * disposes its cached icon. Apps not in the list are ignored.
	 */
	protected void detachApps(ArrayList<AppInfo> apps, boolean removeIcons)
	{
		int count = apps.size();
		
		for (int i = 0; i < count; i++)
		{
			AppInfo app = apps.get(i);
			int index = indexOfApp(items, app);
			
			if (index > -1)
			{
				items.remove(index);
				
				if (removeIcons)
				{
					String key = LauncherUtils.getComponentKey(app.intent.getComponent());
					ShortcutView icon = appIcons.remove(key);
					
					if (icon != null)
					{
						icon.removeFromParent();
						icon.dispose();
					}
				}
			}
		}
	}

	/**
	 * Any item with itemType 0 is cast to AppInfo, so such an item of another class throws
	 * ClassCastException. Returns -1 when no component matches.
	 */
	protected int indexOfApp(List<ItemInfo2> items, AppInfo app)
	{
		int count = items.size();
		ComponentName component = app.intent.getComponent();
		
		for (int i = 0; i < count; i++)
		{
			ItemInfo2 item = items.get(i);
			
			if (item.itemType == 0 && ((AppInfo)item).intent.getComponent().equals(component))
			{
				return i;
			}
		}
		
		return -1;
	}

	public void addShortcuts(ArrayList<ShortcutInfo> shortcuts)
	{
		insertSortedShortcuts(shortcuts);
		refreshPages(-1);
	}

	public void removeShortcuts(ArrayList<ShortcutInfo> shortcuts)
	{
		detachShortcuts(shortcuts, true);
		refreshPages(-1);
	}

	/**
	 * Same sorted, duplicate-skipping insert as insertSortedApps, but with no widget filter.
	 */
	protected void insertSortedShortcuts(ArrayList<ShortcutInfo> shortcuts)
	{
		int count = shortcuts.size();
		
		for (int i = 0; i < count; i++)
		{
			ShortcutInfo shortcut = shortcuts.get(i);
			int index = Collections.binarySearch(items, shortcut, sortComparator);
			
			if (index < 0)
			{
				index = -(index + 1);
				items.add(index, shortcut);
			}
		}
	}

	protected void detachShortcuts(ArrayList<ShortcutInfo> shortcuts, boolean removeIcons)
	{
		int count = shortcuts.size();
		
		for (int i = 0; i < count; i++)
		{
			ShortcutInfo shortcut = shortcuts.get(i);
			int index = indexOfShortcut(items, shortcut);
			
			if (index > -1)
			{
				items.remove(index);
				
				if (removeIcons)
				{
					String key = LauncherUtils.getComponentKey(shortcut.componentName);
					ShortcutView icon = appIcons.remove(key);
					
					if (icon != null)
					{
						icon.removeFromParent();
						icon.dispose();
					}
				}
			}
		}
	}

	/**
	 * Unlike indexOfApp, an instanceof test guards the cast, so an itemType 1 item of another
	 * class is passed over.
	 */
	protected int indexOfShortcut(List<ItemInfo2> items, ShortcutInfo shortcut)
	{
		int count = items.size();
		ComponentName component = shortcut.componentName;
		
		for (int i = 0; i < count; i++)
		{
			ItemInfo2 item = items.get(i);
			
			if (item.itemType == 1 && item instanceof ShortcutInfo
					&& ((ShortcutInfo)item).componentName.equals(component))
			{
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Rebuilds the widget list from widgets2. Provider widgets and smart widgets are filtered;
	 * provider widgets must also have a positive minimum size and fit the home grid. Other entries
	 * go in as given. Without a launcher context the old list stays.
	 */
	public void setWidgets(ArrayList<ItemInfo2> widgets2)
	{
		HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
		
		if (launcher == null)
		{
			return;
		}
		
		WidgetFilter filter = AppContextHolder.getInstance().getWidgetFilter();
		AppConfig config = AppConfig.getInstance();
		
		widgets.clear();
		
		int maxCellX = (Integer)config.get("home_cell_num_x");
		int maxCellY = (Integer)config.get("home_cell_num_y");
		
		for (ItemInfo2 itemInfo : widgets2)
		{
			if (itemInfo instanceof WidgetItem)
			{
				WidgetItem widget = (WidgetItem)itemInfo;
				AppWidgetProviderInfo info = widget.providerInfo;
				
				if (filter != null && !filter.apply(info.provider))
				{
					continue;
				}
				
				// Trims the provider info's label in place, on the object the caller passed in.
				info.label = info.label.trim();
				
				if (info.minWidth <= 0 || info.minHeight <= 0)
				{
					AppContext.app.log("HSCustomizePage", "Widget " + info.provider + " has invalid dimensions (" + info.minWidth + ", " + info.minHeight + ")");
					continue;
				}
				
				// The smaller of the current and minimum span decides the fit. spanX 4 with
				// minSpanX 2 fits a 4-column home grid, as 2 <= 4.
				int minSpanX = Math.min(widget.spanX, widget.minSpanX);
				int minSpanY = Math.min(widget.spanY, widget.minSpanY);
				
				if (minSpanX <= maxCellX && minSpanY <= maxCellY)
				{
					widgets.add(widget);
				}
				else
				{
					AppContext.app.log("HSCustomizePage", "Widget " + info.provider + " can not fit on this device (" + info.minWidth + ", " + info.minHeight + ")");
				}
			}
			else if (itemInfo instanceof HSSmartWidgetInfo)
			{
				HSSmartWidgetInfo smartInfo = (HSSmartWidgetInfo)itemInfo;
				ComponentName component = smartInfo.getProviderName();
				
				if (filter != null && !filter.apply(component))
				{
					continue;
				}
				
				widgets.add(smartInfo);
			}
			else
			{
				widgets.add(itemInfo);
			}
		}
		
		Collections.sort(widgets, new HSModel.WidgetComparator());
		refreshPages(-1);
	}

	public void setViewItems(ArrayList<ViewItem> viewItems2)
	{
		viewItems.clear();
		
		for (ViewItem view : viewItems2)
		{
			viewItems.add(view);
		}
		
		refreshPages(-1);
	}

	/**
	 * Same lazy-binding scheme as rebuildPagesForMode, restricted to app pages. There is no guard
	 * for zero pages, so phase must be -1 or an index of the rebuilt pages.
	 */
	protected void rebuildItemPages(int phase, boolean isResume)
	{
		dirty = false;
		syncAppPages();
		
		if (phase != -1)
		{
			fillAppPage(phase);
		}
		
		if (isResume)
		{
			int count = pageCount;
			for (int i = 0; i < count; i++)
			{
				if (i != phase)
				{
					fillAppPage(i);
				}
			}
			
			dirty = true;
		}
		else
		{
			pageFlags.clear();
			
			int count = pageCount;
			for (int i = 0; i < count; i++)
			{
				pageFlags.add(true);
			}
			
			if (phase != -1)
			{
				pageFlags.set(phase, false);
			}
		}
	}

	/**
	 * Builds the cache key for widgetViews; it is null for any other type. HashMap accepts the
	 * null key, so all such entries share one slot.
	 */
	protected String keyOf(Object item)
	{
		if (item instanceof WidgetItem)
		{
			WidgetItem widget = (WidgetItem)item;
			return BitmapRenderer.keyFor(widget.providerInfo);
		}
		else if (item instanceof ShortcutInfo)
		{
			ShortcutInfo shortcut = (ShortcutInfo)item;
			return LauncherUtils.getComponentKey(shortcut.componentName);
		}
		else if (item instanceof ComponentEntry)
		{
			ComponentEntry entry = (ComponentEntry)item;
			return LauncherUtils.getShortcutKey(entry.title, entry.intent);
		}
		else if (item instanceof HSSmartWidgetInfo)
		{
			HSSmartWidgetInfo widget = (HSSmartWidgetInfo)item;
			ComponentName component = widget.getProviderName();
			return component.flattenToString();
		}
		
		return null;
	}

	public void setTouchListener(InputListenerAdapter listener)
	{
		this.touchListener = listener;
	}

	public void setClickListener(TapGestureListener listener)
	{
		this.clickListener = listener;
	}

	public void setGestureListener(GestureHandler listener)
	{
		this.gestureListener2 = listener;
	}

	/**
	 * Pages are rebuilt only if some exist already, and then page 0 is bound at once if the new
	 * mode has any.
	 */
	public void setLayoutMode(int mode)
	{
		// Setting the current mode again keeps the pages as they are.
		if (this.layoutMode != mode)
		{
			this.layoutMode = mode;
			if (pageCount > 0)
			{
				refreshPages(0);
			}
		}
	}

	/**
	 * Busy while the pages are dragged or scrolling, or an action runs on the pager.
	 */
	public boolean isBusy()
	{
		return isInteracting() || isScrolling() || getNumberOfRunningActions() > 0;
	}

	public boolean hasWidgetViews()
	{
		return widgetViews != null && !widgetViews.isEmpty();
	}

	/**
	 * Disposes the cached widget previews no page shows; a shown one stays, as its page may be out
	 * of the pager (the drawer's menu holds the widget pages aside) and is not bound again when it
	 * returns. done, if given, runs afterwards.
	 */
	public void releaseWidgets(Object owner, Runnable done)
	{
		Iterator<WidgetPreview> previews = widgetViews.values().iterator();
		while (previews.hasNext())
		{
			WidgetPreview preview = previews.next();
			if (preview.getParent() == null)
			{
				preview.dispose();
				// Removal through the iterator keeps the loop free of
				// ConcurrentModificationException.
				previews.remove();
			}
		}
		
		if (done != null)
		{
			done.run();
		}
	}

	/**
	 * Switches the page transition effect, then runs done.
	 */
	public void updatePage(int effect, Runnable done)
	{
		setCacheMode(effect);
		// done is called without a null check, so it must be given.
		done.run();
	}

	public void setSortComparator(Comparator<ItemInfo2> comparator)
	{
		sortComparator = comparator;
		Collections.sort(items, sortComparator);
		// Re-sorts the items, then rebuilds, binding the current page clamped to the new page
		// count. Current page 3 with 2 pages binds page 1; with no items the phase is -1 and
		// nothing is bound.
		rebuildItemPages(Math.min(getCurrentPage(), getPageCount2() - 1), false);
	}

	/**
	 * The pager's three behaviour settings. Each is read once by applyConfig in the GridPage
	 * constructor.
	 */
	public static class GridConfig
	{
		public boolean loopback;
		public int transEffect;
		public int sortStyle;
		
		protected GridConfig()
		{
		}
		
		public GridConfig(boolean loopback, int transEffect, int sortStyle)
		{
			this.loopback = loopback;
			this.transEffect = transEffect;
			this.sortStyle = sortStyle;
		}
		
		public GridConfig(PropertyList config)
		{
			loadFrom(config);
		}
		
		/**
		 * A missing key or a null list gives looping on, effect 24 and sort style 0.
		 */
		protected void loadFrom(PropertyList config)
		{
			if (config != null)
			{
				loopback = (Boolean)config.getOrDefault("trans_loopback", Boolean.valueOf(true));
				transEffect = (Integer)config.getOrDefault("trans_effect", Integer.valueOf(24));
				sortStyle = (Integer)config.getOrDefault("sort_style", Integer.valueOf(0));
			}
			else
			{
				loopback = true;
				transEffect = 24;
				sortStyle = 0;
			}
		}
		
		public GridConfig copy()
		{
			return (GridConfig)copyInto((ValueHolder)null);
		}
		
		/**
		 * Writes this config's three fields into the GridConfig held by vh, or into a new one when
		 * vh or its value is null, and returns it. A non-GridConfig value throws
		 * ClassCastException.
		 */
		public Object copyInto(ValueHolder vh)
		{
			GridConfig other = null;
			
			if (vh != null && vh.value != null)
			{
				other = (GridConfig)vh.value;
			}
			else
			{
				other = new GridConfig();
				new ValueHolder(other);
			}
			
			other.loopback = loopback;
			other.transEffect = transEffect;
			other.sortStyle = sortStyle;
			
			return other;
		}
		
		@Override
		public Object clone()
		{
			// Returns a new GridConfig with the same three values, since copy always passes no
			// holder.
			return copy();
		}
	}
}
