/*
 * Runs the horizontal home-screen pager. It adds the per-page edit controls, places dragged and
 * newly dropped items on a page, and runs the flows that add, delete and animate screens. Pages
 * are CellLayout2 grids whose tag is their screen id. A page tagged -201 is the "add screen"
 * placeholder: drops onto it are refused and it is turned into a real page on demand. While the
 * main screen's picker panel is visible, only the current page and its two neighbours are kept and
 * visited, and touches anywhere in the workspace's height land on the workspace itself. Page
 * layout sizes come from AppConfig, and the current page is written back to AppConfig whenever it
 * changes.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Build;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.HSProvider;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.framework.widget.HSSmartWidgetView;

public class Workspace3 extends Workspace {
	
	/**
	 * Back-out interpolator with overshoot 1.3, shared by the add-screen grow animation and the
	 * delete-screen shrink animation.
	 */
	private final BackOutCustom scaleEffect;
	/**
	 * Eases the placeholder page's slide to its new slot when a screen is inserted in front of it.
	 */
	private final QuintOut easeInterpolator;
	
	/**
	 * Callback run at the end of the add-screen animation in startAddScreen.
	 */
	private final Runnable afterAddAction;
	
	private ResourcePack resourcePack;
	private AppConfig homeConfig;
	private HomeScene launcherActivity;
	
	/**
	 * Main screen of the home scene; its picker panel's visibility switches hit testing, page
	 * visibility and child culling.
	 */
	private HomeScreen screenNode;
	
	/**
	 * Handed to each CellLayout2 page as it is added, so pages added before setGestureListener
	 * keep the value the field held at that time.
	 */
	private GestureHandler gestureListener3;
	
	/**
	 * Dot images the page indicator shows for the placeholder page: "current" when it is selected,
	 * "normal" otherwise.
	 */
	private DotImages indicator;
	
	/**
	 * One listener shared by every page's delete and set-home controls.
	 */
	private TapGestureListener clickListener;
	
	/**
	 * Fields used by later page setup are assigned before initFromParams runs, because that call
	 * is the last step of construction.
	 */
	public Workspace3(WorkspaceParams params) {
		super();
		this.scaleEffect = new BackOutCustom(1.3f);
		this.easeInterpolator = new QuintOut();
		this.afterAddAction = new AfterAddAction(this);
		this.clickListener = new PageClickListener(this);
		initFromParams(params);
	}
	
	public void setGestureListener(GestureHandler listener) {
		this.gestureListener3 = listener;	
	}
	
	@Override
	public void dispose() {
		// The superclass is disposed first, then the atlas this class owns; the other references
		// are only dropped.
		super.dispose();
		if (this.resourcePack != null) {
			this.resourcePack.dispose();
			this.resourcePack = null;
		}
		this.homeConfig = null;
		this.launcherActivity = null;
		this.screenNode = null;
		this.gestureListener3 = null;
		this.indicator = null;
	}
	
	@Override
	protected TouchLayer hitSelf(float x, float y, boolean hitParent) {
		// With the picker panel up, the workspace claims every touch inside its vertical band
		// whatever x is, so pages don't get them; touches above or below it miss.
		if (this.screenNode.getPickerPanel().isVisible()) {
			if (y >= 0 && y < getHeight()) {
				return this;
			}
			return null;
		}
		return super.hitSelf(x, y, hitParent);
	}	
		
	@Override
	public void addPage(Node page) {
		// A null page is ignored. Otherwise the page gets the current gesture listener and the
		// frame, delete and home controls in addPageControls.
		if (page == null) {
			return;
		}
		super.addPage(page);
		if (page instanceof CellLayout2) {
			((CellLayout2) page).setOnGestureListener(this.gestureListener3);
		}
		this.addPageControls(page);
	}

	@Override
	public void insertPage(Node page, int index) {
		if (page == null) {
			return;
		}
		// Index may equal pageCount, which appends. Out-of-range indices are silently dropped and
		// no controls are added.
		if (index >= 0 && index <= this.pageCount) {
			super.insertPage(page, index);
			if (page instanceof CellLayout2) {
				((CellLayout2)page).setOnGestureListener(this.gestureListener3);
			}
			this.addPageControls(page);
		}
	}
	
	@Override
	protected void initFromParams(WorkspaceParams params) {
		super.initFromParams(params);
		// Starts on page 0 with horizontal paging. The current scene must already be a HomeScene,
		// or the cast below fails.
		this.setCurrentScreen(0);
		this.setVertical(false);
		this.resourcePack = new ResourcePack("data/res/images/workspace.pack");
		
		this.homeConfig =  AppConfig.getInstance();
		// Requires the current scene to be a HomeScene at construction time.
		this.launcherActivity = (HomeScene) UIStage.getInstance().getCurrentScene();
		this.screenNode = this.launcherActivity.getMainScreen();
		
		ResourceCache tm = ResourceCache.getInstance();
		this.indicator = new DotImages();
		this.indicator.current = tm.getRegion("indicator_kitkat_current"); 
		this.indicator.normal = tm.getRegion("indicator_kitkat_add"); 
	}
	
	@Override
	protected boolean shouldKeepPageVisible(Node page) {
		// While the picker is up, only pages at the current index and one either side stay
		// visible. For example, current 3 keeps 2, 3 and 4.
		if (this.screenNode.getPickerPanel().isVisible()) {
			int idx = this.indexOfPage(page);
			int cur = normalizePageIndex(this.currentPage);
			if (idx == cur || idx == cur + 1 || idx == cur - 1) {
				return true;
			} else {
				return false;
			}
		}
		return super.shouldKeepPageVisible(page);
	}

	@Override
	public void beginDrag(CellInfo cellInfo) {
		// Only touch-enabled cells start a drag. Reflection views hide their "mirror" child for
		// the drag, and onDropResult shows it again.
		ItemInfoNode cell = (ItemInfoNode) cellInfo.view;
		if (cell != null && cell.isTouchEnabled()) {
			if (cell instanceof ReflectionCellView) {
				ReflectionCellView refCell = (ReflectionCellView) cell;
				refCell.getChildByName("mirror").setVisible(false);
			} else if (cell instanceof HotseatReflectionGroup) {
				HotseatReflectionGroup group = (HotseatReflectionGroup)cell;
				group.getChildByName("mirror").setVisible(false);
			}
			super.beginDrag(cellInfo);
		}
	}

	@Override
	public void onDropResult(DropReceiver target, DragState dragState, boolean success, boolean isFling) {	
		// Restores the mirror hidden in beginDrag before the superclass finishes the drop, whether
		// or not the drop succeeded.
		if (this.dragSource != null && this.dragSource.view != null) {
			if (this.dragSource.view instanceof ReflectionCellView) {
				((ReflectionCellView)this.dragSource.view).getChildByName("mirror").setVisible(true);
			} else if(this.dragSource.view instanceof HotseatReflectionGroup) {
				((HotseatReflectionGroup)this.dragSource.view).getChildByName("mirror").setVisible(true);
			}
		}
		super.onDropResult(target, dragState, success, isFling);
	}

	@Override
	public boolean acceptsDrag(DragState dragState) {
		CellLayout2 dropLayout = this.dropLayout;
		
		// -201 tags the placeholder page used for adding a screen
		if (dropLayout.getTag() == -201) {
			return false;
		}
		
		if (isScrolling()) {
			return false;
		}
		if (this.layoutChangePending) {
			this.layoutChangePending = false;
			return false;
		}
		
		// App widgets are refused while widgets are disabled. Drags that began in this workspace
		// skip the space check below and are accepted.
		if (!this.appWidgetsEnabled && dragState.dragNode instanceof TouchableSprite) {
			return false;
		}
		if (dragState.source != this) {
			// Any running action on the workspace, such as a page animation, refuses drops from
			// outside.
			final int numActions = getNumberOfRunningActions();
			if (numActions != 0) {
				return false;
			}
			int spanX = 0, spanY = 0;
			// Estimate drop position within layout
			this.dragPoint = getWorldPosition(dragState.proxyNode, this.dragPoint);
			// dragPoint is reused in place: filled with the proxy's world position, then turned
			// into the drop layout's local coordinates.
			final float[] tmpPoint = this.dragPoint;
			dropLayout.convertToNodeSpace(tmpPoint);
			if (dragSource != null) {
				spanX = dragSource.spanX;
				spanY = dragSource.spanY;
			} else {
				ItemInfo2 item = (ItemInfo2) dragState.data;
				spanX = item.spanX;
				spanY = item.spanY;
			}
			
			// Grid spans are used for the cell count, but positive pixel sizes (always for
			// WidgetItem) are passed to findSpot and placeCell in their place.
			int realSpanX = spanX, realSpanY = spanY;
			// For pixel dragging
			if (dragState.data instanceof WidgetItem) {
				realSpanX = ((WidgetItem) dragState.data).pixelWidth;
				realSpanY = ((WidgetItem) dragState.data).pixelHeight;
			} else if (((ItemInfo2) dragState.data).pixelWidth > 0 && 
					((ItemInfo2) dragState.data).pixelHeight > 0) {
				realSpanX = ((ItemInfo2) dragState.data).pixelWidth;
				realSpanY = ((ItemInfo2) dragState.data).pixelHeight;
			}
			
			this.targetCell = findSpot((int) tmpPoint[0],
					(int) tmpPoint[1], realSpanX, realSpanY, dropLayout, this.targetCell);
			float distance = dropLayout.distanceToCell(tmpPoint[0], tmpPoint[1], this.targetCell);

			// A drop that merges with or lands in a folder at the nearest cell is accepted even
			// when the page has no free cells.
			if (canDropWithin(dragState, dropLayout, this.targetCell, distance, true)) {
				return true;
			} else if (canDropInto(dragState, dropLayout, this.targetCell, distance)) {
				return true;
			}
			int[] result = new int[2];
			// Probes for room with no view to move. Negative target coordinates mean no spot fits,
			// and the user is shown an out-of-space toast.
			this.targetCell = dropLayout.placeCell((int) tmpPoint[0], (int) tmpPoint[1], 
					realSpanX, realSpanY, spanX, spanY, null, 
					this.targetCell, result, 0);

			boolean foundCell = this.targetCell[0] >= 0 && this.targetCell[1] >= 0;
			
			if (!foundCell) {
				HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
				if (launcher != null) {
					launcher.showToast(com.evvavo.launcher.venus.R.string.out_of_space, 0);
				}
				return false;
			}
		}
		return true;
	}
	
	@Override
	protected void notifyPageChanged() {
		super.notifyPageChanged();
		int newPage = normalizePageIndex(currentPage);
		this.homeConfig.put("home_page_curr", newPage);
	}
	
	@Override
	protected TouchLayer createContentView() {
		return new ChildVisitor();
	}

	@Override
	protected Runnable getDropRunnable(Node child) {
		return null;
	}
	
	@Override
	protected void placeItem(int[] position, Object dragInfo, CellLayout2 cellLayout, DragState dragState) {
		// Handles an item dragged out of this workspace. Nothing is placed when there is no
		// launcher, the target layout is null or the drag was cancelled, but the return animation
		// below still runs.
		final ItemInfoNode cell = (ItemInfoNode) dragSource.view;
		Runnable resizeRunnable;
		boolean occupied;
		final HSLauncher launcher;
		int container;
		
		resizeRunnable = null;
		occupied = false;
		
		launcher = (HSLauncher)AppContext.contextHolder.getContext();
		
		if (launcher != null && cellLayout != null
				&& !dragState.cancelled) {
			float distance;
			final float[] dragPoint = this.dragPoint;
			
			// A cell sits inside a container inside its layout, so a grandparent other than the
			// target layout means the item is moving to another page.
			boolean hasMovedOver = cell.getParent().getParent() != cellLayout;
			container = (int)containerId;
			
			int screenId;
			if (this.targetCell[0] < 0) {
				screenId = dragSource.tmpCellX;
			} else {
				screenId = getScreenId((Node) cellLayout);
			}
			
			int spanX = dragSource != null ? dragSource.spanX : 1;
			int spanY = dragSource != null ? dragSource.spanY : 1;

			// Nearest cell to the drop point, used first for folder checks; folder merges are
			// skipped while a layout change is pending.
			this.targetCell = findSpot((int) dragPoint[0], (int) dragPoint[1], spanX, spanY,
					cellLayout, this.targetCell);
			distance = cellLayout.distanceToCell(dragPoint[0], dragPoint[1], this.targetCell);
			
			if (!this.layoutChangePending){
				if (mergeIntoFolder(cell, cellLayout, this.targetCell, distance, false, dragState.proxyNode)) {
					return;
				}
			}
			
			if (addToExistingFolder(cell, cellLayout, this.targetCell, distance, dragState, false)) {
				return;
			}
			
			final int[] result = new int[2];
			ItemInfo2 item = (ItemInfo2) dragInfo;
			int realSpanX = item.spanX, realSpanY = item.spanY;
			// For pixel dragging
			if (item.pixelWidth > 0 && item.pixelHeight > 0) {
				realSpanX = item.pixelWidth;
				realSpanY = item.pixelHeight;
			}
			

			// Mode 1 passes the cell itself so its own area counts as free. result receives the
			// span placeCell settled on, which may be smaller than the item's.
			this.targetCell = cellLayout.placeCell((int)dragPoint[0], (int)dragPoint[1], realSpanX,
						realSpanY, spanX, spanY, cell, this.targetCell, result, 1);
			boolean foundCell = this.targetCell[0] >= 0 && this.targetCell[1] >= 0;

			// If the widget was resized to fit, store its new span and update the widget's size
			if (foundCell && (result[0] != item.spanX || result[1] != item.spanY)) {
				if (cell instanceof TouchableSprite) {
					item.spanX = result[0];
					item.spanY = result[1];
					WidgetHostView view = (WidgetHostView) ((LaunchItem) item).hostView;
					final int width = cellLayout.getCellWidth();
					final int height = cellLayout.getCellHeight();
					final int hSpan = cellLayout.getHorizontalGap();
					final int vSpan = cellLayout.getVerticalGap();
					float dm = AppContext.graphics.getDensity();

					final int minWidth = (int) (((item.spanX * width) + ((item.spanX - 1) * hSpan)) / dm);
					final int minHeight = (int) (((item.spanY * height) + ((item.spanY - 1) * vSpan)) / dm);
					WidgetSizeRunnable runnable = new WidgetSizeRunnable(this, view, minWidth, minHeight);
					AppContext.app.postRunnable(runnable);
				} else if (cell instanceof HSSmartWidgetView) {
					item.spanX = result[0];
					item.spanY = result[1];
				}
			}
			// If the drop landed on a page other than the one shown, the workspace scrolls to it.
			int lastIndex = getScreenId(getPage(currentPage));
			if (screenId != lastIndex) {
				int index = indexOfPage(getScreen(screenId));
				animateToPage(index);
			}
			if (foundCell) {
				// Cross-page moves take the cell out of its old layout and add it to the new one.
				// Same-page moves only record whether a non-widget landed back on its own cell.
				if (hasMovedOver) {
					// Reparent the view
					((CellLayout2) cell.getParent().getParent()).removeCell(cell);
					handleTouch(cell, container, screenId, this.targetCell[0], this.targetCell[1], item.spanX,
							item.spanY);
				} else {
					// Moved within the same layout: check whether it landed on its own cell
					occupied = !(cell instanceof TouchableSprite 
							|| cell instanceof HSSmartWidgetView) && 
							(this.targetCell[0] == cell.getCellX()) && 
							(this.targetCell[1] == cell.getCellY());
				}
				
				cell.setLockToGrid(true);
				cell.setLayoutParams(this.targetCell[0], this.targetCell[1], item.spanX,
						item.spanY, true);
				cell.setTag(HSModel.createItemTag(container, item.id, this.targetCell[0], this.targetCell[1],
							item.spanX, item.spanY));
				// Widgets whose provider (or smart-widget info) allows resizing get a deferred
				// action that opens resize handling once the drop animation ends.
				if (cell instanceof TouchableSprite 
						|| cell instanceof HSSmartWidgetView) {
					boolean resizable = false;
					if (cell instanceof TouchableSprite) {
						AppWidgetProviderInfo pInfo = ((WidgetHostView) ((LaunchItem) item).hostView).getAppWidgetInfo();
						resizable = pInfo != null && pInfo.resizeMode != AppWidgetProviderInfo.RESIZE_NONE;
					} else {
						HSSmartWidgetInfo swInfo = (HSSmartWidgetInfo) cell.getItemInfo();
						resizable = swInfo.getResizeMode() != WidgetResizeView.RESIZE_NONE;
					}
					if (resizable) {
						resizeRunnable = new DeferredRunnable(this, new LauncherActionRunnable(this, cell, cellLayout));
					}
				}
				// The new position is saved through the model and mirrored into the main screen's
				// shortcut positions.
				HSModel.updateItemLayout(launcher, item, container,
						screenId, this.targetCell[0], this.targetCell[1], item.spanX, item.spanY);
				HomeScene launcherActivity = (HomeScene) UIStage.getInstance().getCurrentScene();
				launcherActivity.getMainScreen().updateShortcutPosition(item, container, screenId, this.targetCell[0], this.targetCell[1]);
			} else {
				// undo move, put back to original position
				this.targetCell[0] = cell.getCellX();
				this.targetCell[1] = cell.getCellY();
				((CellLayout2) cell.getParent().getParent()).occupyCell(cell);
			}
		}
		
		// Read after any reparenting, so this is the layout the cell now belongs to.
		CellLayout2 onView = (CellLayout2) cell.getParent().getParent();
		// Without a visible proxy there is nothing to animate, so the cell is shown at once and
		// the return animation is turned off.
		if (dragState.proxyNode == null || !dragState.proxyNode.isVisible()) {
			dragState.animateReturn = false;
			cell.setVisible(true);
		} else {
			cellLayout.cellSpanCenterFloat(cell.getCellX(), cell.getCellY(), cell.getSpanX(), cell.getSpanY(), 
					tmpPoint2);
			cellLayout.convertToWorldSpace(tmpPoint2);

			Runnable dropRunnable;
			// occupied is only true for non-widgets, which never get a resizeRunnable, so the
			// throw is not reached from the code above. An unmoved cell uses getDropRunnable,
			// which is null here.
			if (occupied) {
				if (resizeRunnable != null) {
					throw new LayoutException("");
				}
				dropRunnable = getDropRunnable(cell);
			} else {
				dropRunnable = resizeRunnable;
			}
			animateMoveTo(dragState.proxyNode, cell, cellLayout, tmpPoint2, dropRunnable);
		}
		onView.dropCell((Node) cell);
	}

	@TargetApi(16)
	@Override
	protected void placeNewItem(int[] touchPos, Object dragInfo, CellLayout2 cellLayout, DragState dragState) {
		// Spans come from the drag source when there is one, otherwise from the dropped info.
		int spanX = ((ItemInfo2) dragInfo).spanX;
		int spanY = ((ItemInfo2) dragInfo).spanY;
		if (dragSource != null) {
			spanX = dragSource.spanX;
			spanY = dragSource.spanY;
		}
		int container = (int)containerId;
		int screenId = getScreenId((Node) cellLayout);
		int index = getScreenId(getPage(currentPage));
		// Scrolls to the target page only when no workspace action is running, so an ongoing page
		// animation isn't interrupted.
		if (screenId != index) {
			final int tmpIndex = indexOfPage(cellLayout);
			if (getNumberOfRunningActions() == 0) {
				animateToPage(tmpIndex);
			}
		}
		if (dragInfo instanceof  ItemBase) {
			ItemBase item = (ItemBase) dragInfo;
			boolean findNewCell = true;
			// Type 1 items first try a folder drop at the nearest cell. If one is possible, this
			// method places nothing further.
			if (item.itemType == 1) {
				// Try dropping onto an existing cell first
				this.targetCell = findSpot(touchPos[0], touchPos[1], spanX, spanY, cellLayout, targetCell);
				final float distance = cellLayout.distanceToCell(dragPoint[0], dragPoint[1], targetCell);
				if (canDropWithin(dragState, cellLayout, this.targetCell, distance, true) 
						|| canDropInto(dragState, cellLayout, this.targetCell, distance)) {
					findNewCell = false;
				}
			}
			if (findNewCell) {
				int realSpanX = item.spanX, realSpanY = item.spanY;
				// For pixel dragging
				if (item.pixelWidth > 0 && item.pixelHeight > 0) {
					realSpanX = item.pixelWidth;
					realSpanY = item.pixelHeight;
				}
				final int[] result = new int[2];
				// Mode 2 with no view to move. A positive result span means room was found; it
				// becomes the item's span, possibly shrunk to fit.
				this.targetCell = cellLayout.placeCell((int) dragPoint[0], (int) dragPoint[1], realSpanX,
						realSpanY, ((ItemInfo2) dragInfo).spanX, ((ItemInfo2) dragInfo).spanY, null, 
						this.targetCell, result, 2);
				
				boolean resized = result[0] != item.spanX || result[1] != item.spanY;
				if (result[0] > 0 && result[1] > 0) {
					item.spanX = result[0];
					item.spanY = result[1];
					Runnable onComplete = new ItemDropTask3(this, item, container, screenId);
	
					AppWidgetHostView hostView = null;
					if (item.itemType == 4) {
						hostView = ((WidgetItem) item).hostView;
					}
					
					// An app widget whose span changed is told its new dp size;
					// updateAppWidgetSize exists only from API 16, hence the version check.
					if (hostView != null && hostView instanceof AppWidgetHostView && resized) {
						final WidgetHostView realView = (WidgetHostView) hostView;
						
						final int width = cellLayout.getCellWidth();
						final int height = cellLayout.getCellHeight();
						final int hSpan = cellLayout.getHorizontalGap();
						final int vSpan = cellLayout.getVerticalGap();
						float dm = AppContext.graphics.getDensity();
						final int minWidth = (int) (((item.spanX * width) + ((item.spanX - 1) * hSpan)) / dm);
						final int minHeight = (int) (((item.spanY * height) + ((item.spanY - 1) * vSpan)) / dm);
						if (Build.VERSION.SDK_INT >= 16) {
							realView.updateAppWidgetSize(null, minWidth, minHeight,
									minWidth, minHeight);
						}
					}
					cellLayout.cellSpanCenterFloat(targetCell[0], targetCell[1], item.spanX, item.spanY, tmpPoint2);
					cellLayout.convertToWorldSpace(tmpPoint2);
					// The proxy flies to the span's centre, and ItemDropTask3 finishes adding the
					// item afterwards.
					animateMoveTo(dragState.proxyNode, null, cellLayout, tmpPoint2, onComplete);
					return;
				} else {
					// No room: the layout's pending drop is cancelled and an out-of-space toast is
					// shown.
					cellLayout.cancelPendingDrop();
					HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
					launcher.showToast(ThemeResources.getThemeString("out_of_space"), 0);
					return;
				}
			}
		} else if (dragInfo instanceof HSSmartWidgetInfo) {
			// Works on a copy so the dragged info is left unchanged. Only one widget per provider
			// is allowed; a duplicate is refused with a popup.
			final HSSmartWidgetInfo cloneSmartWidgetInfo = new HSSmartWidgetInfo((HSSmartWidgetInfo) dragInfo);
			final Context context = (Context) AppContext.contextHolder.getContext();
			if (HSModel.hasWidget(context, ((HSSmartWidgetInfo) dragInfo).getProviderName().flattenToString())) {
				cellLayout.cancelPendingDrop();
				PopupDialog
				.createWithText(
						context.getString(com.evvavo.launcher.venus.R.string.widget_duplicate), 0.6f).show();
				return;
			}
			int realSpanX = cloneSmartWidgetInfo.spanX;
			int realSpanY = cloneSmartWidgetInfo.spanY;
			// For pixel dragging
			if (cloneSmartWidgetInfo.pixelWidth > 0 && cloneSmartWidgetInfo.pixelHeight > 0) {
				realSpanX = cloneSmartWidgetInfo.pixelWidth;
				realSpanY = cloneSmartWidgetInfo.pixelHeight;
			}
			final int[] result = new int[2];
			// With a touch position, the copy is placed and may shrink to fit. Without one, it
			// keeps its own cell coordinates, and its spans serve as the room check.
			if (touchPos != null) {
				this.targetCell = cellLayout.placeCell((int) dragPoint[0], (int) dragPoint[1], realSpanX,
						realSpanY, cloneSmartWidgetInfo.spanX, cloneSmartWidgetInfo.spanY, null, 
						this.targetCell, result, 2);
				if ((result[0] != cloneSmartWidgetInfo.spanX || result[1] != cloneSmartWidgetInfo.spanY)
						&& result[0] > 0 && result[1] > 0) {
					cloneSmartWidgetInfo.spanX = result[0];
					cloneSmartWidgetInfo.spanY = result[1];
				}
				cloneSmartWidgetInfo.cellX = this.targetCell[0];
				cloneSmartWidgetInfo.cellY = this.targetCell[1];
			} else {
				result[0] = ((ItemInfo2) dragInfo).spanX;
				result[1] = ((ItemInfo2) dragInfo).spanY;
			}
			if (result[0] > 0 && result[1] > 0) {
				final HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
				final LauncherApi launcherSpi = launcher.getLauncherApi();
				// The view is created hidden, added and saved before it is revealed, so it never
				// flashes at a wrong place.
				HSSmartWidgetView view = launcherSpi.getSmartWidgetView(container);
				view.applyFromSmartWidgetInfo(cloneSmartWidgetInfo);
				view.setVisible(false);
				handleTouch(view, container, screenId, cloneSmartWidgetInfo.cellX, cloneSmartWidgetInfo.cellY,
						cloneSmartWidgetInfo.spanX, cloneSmartWidgetInfo.spanY);
				cellLayout.dropCell((Node) view);
				HSModel.saveItem(launcher, cloneSmartWidgetInfo, container, screenId,
						cloneSmartWidgetInfo.cellX, cloneSmartWidgetInfo.cellY);
				if (dragState == null || dragState.proxyNode == null || !dragState.proxyNode.isVisible()) {
					if (dragState != null) {
						dragState.animateReturn = false;
					}
					view.setVisible(true);
				} else {
					cellLayout.cellSpanCenterFloat(cloneSmartWidgetInfo.cellX, cloneSmartWidgetInfo.cellY, 
							cloneSmartWidgetInfo.spanX, cloneSmartWidgetInfo.spanY, tmpPoint2);
					cellLayout.convertToWorldSpace(tmpPoint2);
					animateMoveTo(dragState.proxyNode, view, cellLayout, tmpPoint2, null);
				}
			} else {
				cellLayout.cancelPendingDrop();
				final HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
				launcher.showToast(ThemeResources.getThemeString("out_of_space"), 0);
			}
		} else {
			final HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
			final LauncherApi launcherSpi = launcher.getLauncherApi();
			ItemInfoNode view;
			// Types 0 and 1 build a shortcut view, and type 2 a folder-like drag controller; any
			// other type throws.
			switch (((ItemInfo2) dragInfo).itemType) {
			case 0:
			case 1:
				// A top-level AppInfo (parentId -1) is wrapped in a FolderItemInfo before being set on
				// the shortcut view.
				if (((ItemInfo2) dragInfo).container == -1L && 
						dragInfo instanceof AppInfo) {
					dragInfo = new FolderItemInfo((AppInfo) dragInfo);
				}
				view = launcherSpi.createShortcutView(container);
				((ShortcutView) view).setItem((FolderItemInfo) dragInfo);
				break;
			case 2:
				view = launcherSpi.getDragController(container);
				((DragController) view).addWidget((AppItemInfo) dragInfo);
				((DragController) view).getDropTarget().bindFolderInfo((AppItemInfo) dragInfo);
				break;
			default:
				throw new LayoutException("Unknown item type: "
						+ ((ItemInfo2) dragInfo).itemType);
			}
			// With a touch position, a merge into or with a folder at the nearest cell ends the
			// drop there.
			if (touchPos != null) {
				targetCell = findSpot(touchPos[0], touchPos[1], spanX, spanY,
						cellLayout, targetCell);
				float distance = cellLayout.distanceToCell(dragPoint[0], dragPoint[1], targetCell);
				if (mergeIntoFolder(view, cellLayout, this.targetCell, distance, true, dragState.proxyNode)) {
					return;
				} else if (addToExistingFolder(view, cellLayout, this.targetCell, distance, dragState, true)) {
					return;
				}
			}
			
			// These items always take a single 1x1 cell: placeCell near the drop point with a
			// touch position, otherwise the first free slot.
			if (touchPos != null) {
				this.targetCell = cellLayout.placeCell((int) dragPoint[0], (int) dragPoint[1], 1, 1,
						1, 1, null, this.targetCell, null, 2);
			} else {
				// Without a touch position, a 1x1 slot is written into targetCell by findFreeSpot.
				cellLayout.findFreeSpot(this.targetCell, 1, 1);
			}
			view.setVisible(false);
			handleTouch(view, container, screenId, this.targetCell[0], this.targetCell[1],
					((ItemInfo2) dragInfo).spanX, ((ItemInfo2) dragInfo).spanY);
			cellLayout.dropCell((Node) view);
			HSModel.saveItem(launcher, (ItemInfo2) dragInfo, container, screenId, targetCell[0],
					targetCell[1]);
			HomeScene launcherActivity = (HomeScene) UIStage.getInstance().getCurrentScene();
			launcherActivity.getMainScreen().updateShortcutPosition((ItemInfo2) dragInfo, container, screenId, targetCell[0], targetCell[1]);
			if (dragState == null || dragState.proxyNode == null || !dragState.proxyNode.isVisible()) {
				if (dragState != null) {
					dragState.animateReturn = false;
				}
				view.setVisible(true);
			} else {
				cellLayout.cellSpanCenterFloat(this.targetCell[0], this.targetCell[1], 1, 1, tmpPoint2);
				cellLayout.convertToWorldSpace(tmpPoint2);
				// Unlike the other branches, the proxy is moved with animateIntoFolder toward the
				// centre of the 1x1 cell.
				animateIntoFolder(dragState.proxyNode, view, cellLayout, tmpPoint2, null);
			}
		}
	}		
	
	public void showAllControls() {
		// Shows the controls of each page, placeholder included if it is in the pager.
		int count = this.getPageCount();
		for (int i = 0; i < count; i++) {
			showPageControls(i);
		}
	}
	
	public void hideAllControls() {
		int count = this.getPageCount();
		for (int i = 0; i < count; i++) {
			hidePageControls(i);
		}
	}

	/**
	 * Makes the effect the saved page-turn effect of the home pages and shows it once by turning
	 * to a neighbour page. done runs as soon as the effect is in place.
	 */
	public void runOperation(int effect, Runnable done) {
		// The effect id is saved first, so it is stored even when no page turn follows.
		LauncherSettings.setHomeWorkspaceBarrelId(effect);
		// With one page, or while the pages move, the effect is only set.
		if (getPageCount() > 1 && !isInteracting()) {
			scrollToPageThen(effect, done);
		} else {
			setCacheMode(effect);
			done.run();
		}
	}
	
	public int addScreen(int id) {
		// Appends at the end, after any placeholder page already present.
		return addScreenAt(id, getPageCount());
	}

	public int addScreenAt(int id, int insertPos) {
		int index = insertPos;
		// Screen ids must be unique because getScreen finds pages by tag. A second page with the
		// same id throws.
		if (getScreen(id) != null) {
			throw new LayoutException("Screen id " + id + " already exists!");
		}
		AppConfig home = this.homeConfig;
		int width = (Integer) home.get("home_page_width");
		int height = (Integer) home.get("home_page_height");
		int padding_left = (Integer) home
				.get("home_page_hor_padding");
		int padding_top = (Integer) home
				.get("home_page_ver_padding");
		// Padding is symmetric: right mirrors left and bottom mirrors top. The cell gaps are also
		// passed twice.
		int padding_right = padding_left;
		int padding_down = padding_top;

		int cell_num_x = (Integer) home.get("home_cell_num_x");
		int cell_num_y = (Integer) home.get("home_cell_num_y");
		int cell_width = (Integer) home.get("home_cell_width");
		int cell_height = (Integer) home.get("home_cell_height");
		int cell_h_gap = (Integer) home.get("home_cell_gap_width");
		int cell_v_gap = (Integer) home.get("home_cell_gap_height");

		CellLayout2 page = new CellLayout2(width, height, padding_left,
				padding_top, padding_right, padding_down, cell_num_x, cell_num_y, 
				cell_width, cell_height, 
				cell_h_gap, cell_v_gap, cell_h_gap, cell_v_gap);
		page.setTag(id);
		insertPage(page, index);
		// Returns the id, not the page index.
		return id;
	}
	
	public boolean startAddScreen() {
		// Refused while the pager is being touched or scrolled.
		if (this.isInteracting()) {
			return false;
		}
		AppConfig home = this.homeConfig;
		int screenNum = (Integer) home
				.get("home_page_max_num");
		CellLayout2 newPage = (CellLayout2) this.getScreen(-201);
		// The placeholder counts as a page, so pageCount - 1 real pages exist. For example, a
		// maximum of 9 with 9 pages including the placeholder allows one more screen.
		if (screenNum > this.pageCount - 1 && newPage != null) {
			float oldx = newPage.getX();
			float oldy = newPage.getY();
			// The new screen takes the placeholder's index, which pushes the placeholder one slot
			// right.
			int newIndex = addScreenAt((int) HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId(),
					indexOfPage(newPage));
			Node realNewPage = getScreen(newIndex);
			
			// After a 0.15 s delay, the new page fades in and then grows from 0.1 to full scale
			// with the back-out overshoot, and the after-add callback runs last.
			InterpolatedTween animation = InterpolatedTween.create(SequenceAction.sequence(FadeToAction.to(0.35f, 1f), ScaleTo.create(0.35f, 1)), 
					scaleEffect);
			
			Sequence addAction = Sequence.create(DelayAction.forDuration(0.15f), animation, 
					CallbackAction2.create(this.afterAddAction));
			addAction.setTag(0);
			// The new page's frame, delete and set-home controls are shown right away, since it
			// joins a pager in edit mode.
			realNewPage.getChildByTag(100).setVisible(true);
			realNewPage.getChildByTag(101).setVisible(true);
			realNewPage.getChildByTag(104).setVisible(true);
			realNewPage.setOpacity(0);
			realNewPage.setScale(0.1f);
			realNewPage.runAction(addAction);
			
			// The target is read after insertion, when the placeholder already sits in its new
			// slot. It is then put back at its old position and slid to the new one.
			animation = InterpolatedTween.create(MoveToAction.to(0.4f, newPage.getX(), newPage.getY()), 
					this.easeInterpolator);
			newPage.setPosition(oldx, oldy);
			newPage.runAction(animation);
			
			// All stage input is blocked at the end of startAddScreen.
			UIStage.getInstance().setAllBlocked(true);
			return true;
		} else {
			HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
			if (launcher != null) {
				launcher.showToast(ThemeResources.getThemeString("workspace_reach_max_screen_num"), 0);
			}
			return false;
		}
	}
	
	public boolean prepareAddScreen() {
		AppConfig home = this.homeConfig;
		int screenNum = (Integer) home
				.get("home_page_max_num");
		// The placeholder is created only once and only while the page count is below the
		// configured maximum.
		if (this.getScreen(-201) == null && 
				this.pageCount < screenNum) {
			CellLayout2 page = (CellLayout2) getScreen(addScreen(-201));

			Node frame = page.getChildByTag(100);
			// The add icon is 46 dp, set at the frame's centre, and the delete and set-home
			// controls are removed so the placeholder can't be deleted or made home.
			Sprite add = new Sprite(
					this.resourcePack.findRegion("workspace_add"));
			float dm = AppContext.graphics.getDensity();
			add.setSize(46 * dm, 46 * dm);
			add.setPosition(frame.getWidth() * 0.5f, 
					frame.getHeight() * 0.5f);
			frame.setVisible(true);
			frame.addChild(add);
			page.removeChildByTag(101);
			page.removeChildByTag(104);

			// The page listener, if set, shows the add-screen dot images for the placeholder's
			// index.
			PageIndicator pickerPanel = (PageIndicator) this.getPageListener();
			if (pickerPanel != null) {
				pickerPanel.updateDot(this.indexOfPage(page), this.indicator);
			}
			page.setOnClickListener(new SceneUpdateListener(this));
			
			return true;
		}
		return false;
	}
	
	public void removeAddScreen() {
		Node node = this.getScreen(-201);
		if (node != null) {
			int index = indexOfPage(node);
			// If the placeholder is showing, the pager scrolls to the page before it, then removes
			// and disposes it.
			if (index == this.currentPage) {
				this.scrollToPage(index - 1);
			}
			this.removePage(node);
			node.dispose();
		}
	}
	
	private void showPageControls(int index) {
		CellLayout2 page = (CellLayout2) this.getPage(index);

		// show page frame
		Sprite frame = (Sprite) page.getChildByTag(100);
		// Stops any running fade so the controls fade in from their present opacity. Each node
		// gets its own copy of the fade action.
		frame.stopAllActions();
		frame.setVisible(true);
		TouchLayer deleteLayer = (TouchLayer) page.getChildByTag(101);
		if (deleteLayer != null ) {
			deleteLayer.stopAllActions();
			deleteLayer.setVisible(true);
		}
		TouchLayer homeLayer = (TouchLayer) page.getChildByTag(104);
		if (homeLayer != null) {
			homeLayer.stopAllActions();
			homeLayer.setVisible(true);
			Sprite start = (Sprite) homeLayer.getChildByTag(102);
			Sprite noStart = (Sprite) homeLayer.getChildByTag(103);
			// The "on" icon marks the current screen; every other page shows the "off" icon.
			if (this.getCurrentScreen() == index) {
				start.setVisible(true);
				noStart.setVisible(false);
			} else {
				start.setVisible(false);
				noStart.setVisible(true);
			}
		}
		FadeToAction action = FadeToAction.to(0.3f, 1f);
		frame.runAction(action);
		if (homeLayer != null) {
			homeLayer.runAction(action.copy());
		}
		if (deleteLayer != null) {
			deleteLayer.runAction(action.copy());
		}
	}
	
	private void hidePageControls(int index) {
		CellLayout2 page = (CellLayout2) this.getPage(index);
		Sprite frame  = (Sprite) page.getChildByTag(100);
		TouchLayer deleteLayer = (TouchLayer) page.getChildByTag(101);
		if (deleteLayer != null) {
			deleteLayer.stopAllActions();
			deleteLayer.setVisible(true);
		}
		TouchLayer homeLayer = (TouchLayer) page.getChildByTag(104);
		if (homeLayer != null) {
			homeLayer.stopAllActions();
			homeLayer.setVisible(true);
		}
		frame.stopAllActions();
		// The frame fades to zero and then runs a zero-length step. Both control layers get their
		// own copies of this sequence.
		SequenceAction action = SequenceAction.sequence(FadeToAction.to(0.3f, 0f), ZeroDurationAction.create(ZeroDurationAction.class));
		frame.runAction(action);
		
		if (homeLayer != null) {
			homeLayer.runAction(action.copy());
		}
		if (deleteLayer != null) {
			deleteLayer.runAction(action.copy());
		}
	}
	
	private void addPageControls(Node node) {
		// Tags let the show, hide and placeholder code find these controls: 100 frame, 101 delete,
		// 104 set-home layer with 102 on and 103 off icons.
		ResourcePack.AtlasRegion region = this.resourcePack.findRegion("workspace_frame");
		Sprite frame = new Sprite(region);
		frame.setTag(100);
		frame.setSize(node.getWidth(), node.getHeight());
		frame.ignoreAnchorPointForPosition(true);
		frame.setVisible(false);
		// The page-sized frame goes behind the page content at z -1 and starts hidden.
		node.addChild(frame, -1);
		
		ResourcePack.AtlasRegion addIconRegion = this.resourcePack.findRegion("delete_pane");
		Sprite deleteIcon = new Sprite(addIconRegion);
		float dm = AppContext.graphics.getDensity();
		deleteIcon.setSize(60 * dm, 60 * dm);
		deleteIcon.ignoreAnchorPointForPosition(true);
		TouchLayer deleteLayer = new TouchLayer();
		deleteLayer.setVisible(false);
		deleteLayer.setTag(101);
		deleteLayer.enableTouch();
		deleteLayer.setSize(deleteIcon.getSize());
		// The 60 dp delete control sits flush against the page's far x and y edges, above all
		// other children.
		deleteLayer.setPosition(node.getWidth() - deleteLayer.getWidth(), 
				node.getHeight() - deleteLayer.getHeight());
		deleteLayer.addChild(deleteIcon);
		deleteLayer.setOnClickListener(this.clickListener);
		node.addChild(deleteLayer, Integer.MAX_VALUE);
		
		ResourcePack.AtlasRegion onRegion = this.resourcePack.findRegion("set_home_pane_on");
		Sprite onIcon = new Sprite(onRegion);
		onIcon.setSize(60 * dm, 60 * dm);
		onIcon.setTag(102);
		onIcon.ignoreAnchorPointForPosition(true);
		
		ResourcePack.AtlasRegion offRegion = this.resourcePack.findRegion("set_home_pane_off");
		Sprite offIcon = new Sprite(offRegion);
		offIcon.setSize(60 * dm, 60 * dm);
		offIcon.setTag(103);
		offIcon.ignoreAnchorPointForPosition(true);
		
		TouchLayer homeLayer = new TouchLayer();
		homeLayer.setVisible(false);
		homeLayer.setTag(104);
		homeLayer.enableTouch();
		homeLayer.setSize(onIcon.getSize());
		// The 60 dp set-home control sits at x 0 on the same edge as the delete control. Both
		// icons are stacked, and visibility picks one.
		homeLayer.setPosition(0, node.getHeight() - homeLayer.getHeight());
		homeLayer.addChild(onIcon);
		homeLayer.addChild(offIcon);
		homeLayer.setOnClickListener(this.clickListener);
		node.addChild(homeLayer, Integer.MAX_VALUE);
	}
	
	/**
	 * The delete control of a page in edit mode: an empty page shrinks away and is removed; one
	 * that holds items goes once the user confirms, as in the page switcher.
	 */
	void deletePage(final CellLayout2 layout) {
		// Emptiness is judged by the layout container's child count.
		if (layout.getContainer().getChildrenCount() == 0) {
			playDropAnimation(layout);
			return;
		}
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		StatusAlertDialog dialog = new StatusAlertDialog(launcher, 3);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitleText(launcher.getString(com.evvavo.launcher.venus.R.string.delete_non_empty_screen_hint));
		dialog.setContentText(launcher.getString(com.evvavo.launcher.venus.R.string.delete_non_empty_screen));
		dialog.setCancelButtonText(launcher.getString(android.R.string.cancel));
		dialog.setConfirmButtonText(launcher.getString(android.R.string.ok));
		// Confirming starts the shrink before the dialog is dismissed; cancelling leaves the page
		// as it is.
		dialog.setConfirmClickListener(shown -> {
			playDropAnimation(layout);
			shown.dismissWithAnimation();
		});
		dialog.show();
	}
	
	private void playDropAnimation(CellLayout2 layout) {
		// After a 0.15 s delay, the page fades to 0 and then shrinks to 0.1 with the back-out
		// overshoot. DeferredUpdate runs once that ends, and stage input stays blocked until then.
		InterpolatedTween sequence = InterpolatedTween.create(SequenceAction.sequence(
				FadeToAction.to(0.35f, 0f), ScaleTo.create(0.35f, 0.1f)), 
				this.scaleEffect);	
		CallbackAction2 callback = CallbackAction2.create(new DeferredUpdate(this, layout));
		layout.runAction(Sequence.create(DelayAction.forDuration(0.15f), 
				sequence, callback));
		UIStage.getInstance().setAllBlocked(true);
	}
	
	/**
	 * Content node that culls pages the way shouldKeepPageVisible does while the picker is up.
	 * Children that are not pages (index -1) are always visited.
	 */
	class ChildVisitor extends CullingNode {
		@Override
		public boolean isChildVisitable(Node child) {
			if (Workspace3.this.screenNode.getPickerPanel().isVisible()) {
				int idx = Workspace3.this.indexOfPage(child);
				int cur = Workspace3.this.normalizePageIndex(Workspace3.this.currentPage);
				if (idx == cur || idx == cur + 1 || idx == cur - 1 || idx == -1) {
					return true;
				} else {
					return false;
				}
			}
			return super.isChildVisitable(child);
		}
	}
}
