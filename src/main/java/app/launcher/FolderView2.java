/*
 * Shows an open folder as a popup: a grid of shortcut cells inside a vertical scroll view, with an
 * editable title below the grid. bindFolderInfo builds one cell per folder item. updateLayout
 * resizes the grid for the item count, sizes the popup around it and centres it over the folder's
 * icon. During a drag, startDrag lifts a cell, onDragOver tracks the cell under the pointer and
 * drives timed reorders and auto-scroll, onItemDropped puts the view back, and onDrop clears the
 * drag state and saves the order. The flags dragActive, closeRequested, pendingClose and
 * pendingRelayout carry decisions between the drag callbacks and onCloseFinished, which collapses
 * a folder left with one item or none.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.venus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import com.badlogic.gdx.math.Vector2;

public class FolderView2 extends BaseFolderView implements EditableLabel.EditListener {
   CellLayout2 cellLayout;
   ShortcutView draggedCell;
   DragScrollView dropMarker;
   EditableLabel titleEditor;
   AppItemInfo folderInfo;
   FolderItemInfo draggedItem;
   DragController folderController;
   HSLauncher launcher;
   DragDropLayer folderListener;
   /**
    * Reused output buffer for cellLayout.findSpotFree in each onDragOver call, so no array is
    * allocated per move.
    */
   int[] targetCell;
   /**
    * Cell where onItemDropped places the returned dragged view; it is read there but not written
    * in this class.
    */
   int[] dropCell;
   /**
    * Read by onDragMoved and onCloseFinished, and cleared by onDrop; while it is true,
    * onCloseFinished defers the collapse by setting closeRequested.
    */
   boolean dragActive;
   /**
    * Set by onDragMoved while a drag is active; once set, onDrop does not carry out the collapse
    * that closeRequested asked for.
    */
   boolean dropPending;
   private NinePatchSprite titleBar;
   private TouchLayer contentPanel;
   private float paddingTop;
   private float paddingBottom;
   private int maxColumns;
   private int maxRows;
   /**
    * When true, getCellViews rebuilds its cached list on the next call; every method that adds,
    * removes or moves cells sets it.
    */
   private boolean itemsDirty;
   private Color2 textColors;
   private float headerHeight;
   /**
    * Upper bound on the number of cells; isFull compares the grid's child count against it.
    */
   private int capacity;
   private ArrayList<ShortcutView> cellViews;
   private TextLabel.LabelStyle editorListener;
   /**
    * Set when a failed drop cancels the hover timer, so the next onCloseFinished skips the
    * collapse; onCloseFinished clears it again.
    */
   private boolean pendingClose;
   /**
    * Set by onCloseFinished when one item or fewer remains during a drag, so that onDrop performs
    * the collapse once the drag ends.
    */
   private boolean closeRequested;
   /**
    * Set by removeItem and resetAfterPush; onCloseFinished runs updateLayout and clears it.
    */
   private boolean pendingRelayout;
   /**
    * Pointer position reused across onDragOver calls; it is first set in world space and then
    * converted in place into grid space.
    */
   private float[] dragPosition;
   /**
    * Cell under the pointer when the last reorder timer was scheduled. onDragExit sets it to
    * -1,-1 so the first onDragOver always schedules one.
    */
   private int[] lastCell;
   /**
    * True from the moment onItemDropped starts moving the returned view until onDrop or
    * resetAfterPush clears it; while it is true, addItem neither binds nor saves.
    */
   private boolean animatingDrop;
   /**
    * One-shot 0.25 s timer restarted each time the pointer enters a new cell; only one can be
    * pending at a time.
    */
   private TimerCallback reorderTask;
   /**
    * Pixels per second used to time the auto-scroll tween; a larger value gives a shorter tween.
    */
   private float scrollSpeed;
   /**
    * One-shot 0.8 s timer scheduled while a drag is outside the folder; onDragExit, onDragOutside
    * and onDrop cancel it.
    */
   private TimerCallback hoverTask;
   /**
    * A folder whose title equals this value counts as untitled and shows the hint text.
    */
   private static String defaultTitle;
   /**
    * Shared across instances: the folder's current name, or the hint text when untitled; it is
    * used as the editor's placeholder.
    */
   static String title;
   private static final BitmapFontRenderer titleStyle = new BitmapFontRenderer();

   @Override
   public void setFolderListener(DragDropLayer folderListener) {
      this.folderListener = folderListener;
   }

   @Override
   public boolean isFull() {
      // Counts children of the grid container, so a view lifted out for dragging no longer counts;
      // canDragItem relies on this.
      return this.getItemCount() >= this.capacity;
   }

   public int getItemCount() {
      return this.cellLayout.getContainer().getChildrenCount();
   }

   public ArrayList<ShortcutView> getCellViews() {
      // The list is rebuilt only when itemsDirty is set. It runs from the top row (rows - 1) down
      // to row 0 and left to right in each row. In a 2x2 grid the order is (0,1), (1,1), (0,0),
      // (1,0). The cached field itself is returned, so a later rebuild clears the list a caller
      // may still be holding.
      if(this.itemsDirty) {
         this.cellViews.clear();

         for(int rowNr = this.cellLayout.getRows() - 1; rowNr >= 0; --rowNr) {
            for(int colNr = 0; colNr < this.cellLayout.getColumns(); ++colNr) {
               ShortcutView cellView = (ShortcutView)this.cellLayout.getCell2(colNr, rowNr);
               if(cellView != null) {
                  this.cellViews.add(cellView);
               }
            }
         }

         this.itemsDirty = false;
      }

      return this.cellViews;
   }

   /**
    * Returns the grid's content width in pixels; callers use it as the inner width of the popup
    * and of the scroll view.
    */
   private int getRowCount() {
      return this.cellLayout.getContentWidth();
   }

   /**
    * Height of four rows, three gaps and the grid padding, capped by the grid's real content
    * height, so at most four rows are visible without scrolling. With a cell height of 100, a gap
    * of 10 and padding of 20 + 20 this gives 470; a two-row grid 250 high returns 250.
    */
   private int getVisibleCapacity() {
      return Math.min(this.cellLayout.getCellHeight() * 4 + this.cellLayout.getVerticalGap() * 3 + (this.cellLayout.getPaddingTop() + this.cellLayout.getPaddingBottom()), this.cellLayout.getContentHeight());
   }

   /**
    * Adds the nine-patch side borders to the grid width when a background is present.
    */
   private int getContentWidth() {
      return this.titleBar != null?(int)((float)this.getRowCount() + this.titleBar.getLeftWidth() + this.titleBar.getRightWidth()):this.getRowCount();
   }

   /**
    * Sums the visible grid height, header, paddings and nine-patch top and bottom borders, rounded
    * up so fractional borders never clip the content.
    */
   private int getContentHeight() {
      return this.titleBar != null?(int)Math.ceil((double)((float)this.getVisibleCapacity() + this.headerHeight + this.paddingTop + this.paddingBottom + this.titleBar.getTopHeight() + this.titleBar.getBottomHeight())):(int)Math.ceil((double)((float)this.getVisibleCapacity() + this.headerHeight + this.paddingTop + this.paddingBottom));
   }

   /**
    * Matches by identity against each cell's item; returns null when the item has no bound view,
    * for example while it is being dragged.
    */
   private ShortcutView findCellView(FolderItemInfo itemInfo) {
      for(int rowIdx = 0; rowIdx < this.cellLayout.getRows(); ++rowIdx) {
         for(int colIdx = 0; colIdx < this.cellLayout.getColumns(); ++colIdx) {
            ShortcutView cellView = (ShortcutView)this.cellLayout.getCell2(colIdx, rowIdx);
            if(cellView != null && cellView.getItemInfo() == itemInfo) {
               return cellView;
            }
         }
      }

      return null;
   }

   @Override
   public void showItem(FolderItemInfo itemInfo) {
      ShortcutView cellView = this.findCellView(itemInfo);
      if(cellView != null) {
         cellView.setVisible(true);
      }

   }

   @Override
   public void hideItem(FolderItemInfo itemInfo) {
      ShortcutView cellView = this.findCellView(itemInfo);
      if(cellView != null) {
         cellView.setVisible(false);
      }

   }

   @Override
   public boolean acceptsDrops() {
      return true;
   }

   @Override
   public void onDrop(DropReceiver source, DragState state, boolean flingToDelete, boolean success) {
      // While an uninstall is in progress, all the drop arguments are stored in a DeferredDrop,
      // and nothing else happens here.
      if(this.uninstalling) {
         AppContext.app.debug("HSFolderViewKitkat", "Deferred handling drop because waiting for uninstall.");
         this.deferredUpdate = new DeferredDrop(this, source, state, flingToDelete, success);
      } else {
         // queueDrop is true for a successful drop when no deferred update exists, or when one
         // exists and removalPending is set. A failed drop always takes one of the other two
         // branches.
         boolean isExternalDrop = this.deferredUpdate != null;
         boolean queueDrop = success && (!isExternalDrop || this.removalPending);
         if(queueDrop) {
            // The collapse requested by onCloseFinished runs only if the pointer did not move
            // after the request.
            if(this.closeRequested && !this.dropPending) {
               this.collapseToSingleItem();
            }
         } else if(!AppContextHolder.getInstance().isReady()) {
            AppContext.app.postRunnable(new DropCompletion(this, state));
         } else {
            this.updateLayout(this.getItemCount());
            this.folderController.onDrop(state);
         }

         // A drop that ended elsewhere cancels the pending hover reset. A failed drop also marks
         // pendingClose so onCloseFinished does not collapse the folder.
         if(source != this && this.hoverTask != null) {
            if(!this.disposed) {
               this.unschedule(this.hoverTask);
            }

            this.hoverTask = null;
            if(!queueDrop) {
               this.pendingClose = true;
            }

            this.resetAfterPush();
         }

         // These resets run on every non-deferred drop; saveItemOrder then writes the cells in
         // top-down, left-to-right order.
         this.closeRequested = false;
         this.dragActive = false;
         this.dropPending = false;
         this.draggedItem = null;
         this.draggedCell = null;
         this.animatingDrop = false;
         this.saveItemOrder();
      }
   }

   @Override
   public void onDragCancelled() {
   }

   @Override
   public void onDragMoved() {
      // Only marks movement; the flag is read by onDrop to decide whether a requested collapse
      // still applies.
      if(this.dragActive) {
         this.dropPending = true;
      }

   }

   @Override
   public boolean canReceiveDrag() {
      return true;
   }

   @Override
   public DropReceiver findDropTarget(DragState state) {
      // Returning null means no child of the folder offers a nested drop target.
      return null;
   }

   @Override
   public void onDragExit(DragState state) {
      this.lastCell[0] = -1;
      this.lastCell[1] = -1;
      if(this.hoverTask != null) {
         this.unschedule(this.hoverTask);
         this.hoverTask = null;
      }

   }

   @Override
   public void onDragOver(DragState state) {
      // The world position is converted twice. scrollDist is in this node's space and is used for
      // the edge checks. dragPosition is converted in place into grid space for cell lookup.
      // scrollDist must be computed before the in-place conversion.
      this.dragPosition = this.getWorldPosition(state.proxyNode, this.dragPosition);
      float[] scrollDist = this.convertToNodeSpace(this.dragPosition[0], this.dragPosition[1]);
      this.cellLayout.convertToNodeSpace(this.dragPosition);
      if(this.dropMarker.isVerticalScrollEnabled()) {
         // scroll up near the top edge, down near the bottom edge
         byte dir;
         // The top zone starts half a cell below the popup's top edge, and the bottom zone is
         // anything at or below the scroll view's y.
         if(scrollDist[1] >= this.getHeight() - this.cellLayout.getCellHeight() / 2) {
            dir = -1;
         } else if(scrollDist[1] <= this.dropMarker.getY()) {
            dir = 1;
         } else {
            dir = 0;
         }

         // The tween tagged -45056 is the auto-scroll. It stops when the pointer leaves both
         // zones, and a new one starts only if none is running, so repeated onDragOver calls do
         // not restart it.
         if(dir == 0) {
            if(this.getActionByTag(-45056) != null) {
               this.stopActionByTag(-45056);
            }
         } else if(this.getActionByTag(-45056) == null) {
            float scrollTo = this.dropMarker.getScrollY();
            float finalPos;
            if(dir == -1) {
               finalPos = 0.0F;
            } else {
               finalPos = this.dropMarker.getContentHeight();
            }

            FloatCallbackAdapter callback = new FloatCallbackAdapter(this);
            // Duration is the distance divided by scrollSpeed, halved. From scrollY 300 to 0 at
            // speed 600 this gives 300 / 600 * 0.5 = 0.25 s.
            PropertyTween scrollAction = PropertyTween.create(Math.abs(finalPos - scrollTo) / this.scrollSpeed * 0.5F, null, null, scrollTo, finalPos, callback);
            scrollAction.setTag(-45056);
            this.runAction(scrollAction);
         }
      }

      // A reorder happens only after the pointer rests in one cell for 0.25 s; each change of cell
      // cancels the pending timer and starts a new one.
      this.targetCell = this.cellLayout.findSpotFree((int)this.dragPosition[0], (int)this.dragPosition[1], 1, 1, this.targetCell);
      if(this.targetCell[0] != this.lastCell[0] || this.targetCell[1] != this.lastCell[1]) {
         if(this.reorderTask != null) {
            this.unschedule(this.reorderTask);
            this.reorderTask = null;
         }

         this.reorderTask = new SliderDragListener(this);
         this.scheduleOnce(this.reorderTask, 0.25F);
         this.lastCell[0] = this.targetCell[0];
         this.lastCell[1] = this.targetCell[1];
      }

   }

   @Override
   public void onDragOutside(DragState state) {
      // The hover timer is restarted only while the drag continues. Reordering and auto-scroll are
      // cancelled in every case.
      if(!state.ended) {
         if(this.hoverTask != null) {
            this.unschedule(this.hoverTask);
            this.hoverTask = null;
         }

         this.hoverTask = new SliderResetListener(this);
         this.scheduleOnce(this.hoverTask, 0.8F);
      }

      if(this.reorderTask != null) {
         this.unschedule(this.reorderTask);
         this.reorderTask = null;
      }

      if(this.getActionByTag(-45056) != null) {
         this.stopActionByTag(-45056);
      }

   }

   @Override
   public boolean canDragItem(DragState dragState) {
      // Accepts only item types 0 and 1, and only while the folder has room.
      int type = ((ItemInfo2)dragState.data).itemType;
      return (type == 0 || type == 1) && !this.isFull();
   }

   @Override
   public void onItemDropped(DragState state) {
      FolderItemInfo item;
      // App entries become a 1x1 shortcut; other data is assumed to already be a folder item and
      // is cast.
      if(state.data instanceof AppInfo) {
         item = ((AppInfo)state.data).toShortcut();
         item.spanX = 1;
         item.spanY = 1;
      } else {
         item = (FolderItemInfo)state.data;
      }

      // When the dropped item is the one lifted from this folder, its view is re-added at dropCell
      // and the grid is recomputed. The drag proxy then moves to the cell's world position in 0.25
      // s and afterwards scales to the drag node's scale; ShowViewOnFinish receives the cell view.
      if(item == this.draggedItem) {
         FolderItemInfo draggedInfo = (FolderItemInfo)this.draggedCell.getItemInfo();
         draggedInfo.cellX = this.dropCell[0];
         draggedInfo.cellY = this.dropCell[1];
         this.draggedCell.setLayoutParams(draggedInfo.cellX, draggedInfo.cellY, 1, 1);
         this.cellLayout.addCell(this.draggedCell, this.draggedCell.getZOrder(), this.draggedCell.getName(), true);
         this.itemsDirty = true;
         this.computeGrid(this.getItemCount());
         this.animatingDrop = true;
         float[] destination = new float[]{this.draggedCell.getX(), this.draggedCell.getY()};
         this.cellLayout.convertToWorldSpace(destination);
         state.animateReturn = true;
         MoveToAction moveAction = MoveToAction.to(0.25F, destination[0], destination[1]);
         ScaleTo scaleAction = ScaleTo.create(0.25F, state.dragNode.getScale());
         SequenceAction dropAction = SequenceAction.sequence(moveAction, scaleAction);
         dropAction.addListener(new ShowViewOnFinish(this, this.draggedCell));
         state.proxyNode.runAction(dropAction);
      }

      // The item is added to the folder model in both cases.
      this.folderInfo.addItem(item);
   }

   @Override
   public void onDragComplete(DragState state, Vector2 cellSize) {
   }

   @Override
   public void addItem(FolderItemInfo item) {
      this.itemsDirty = true;
      if(!this.animatingDrop) {
         if(!this.relocateItem(item)) {
            this.updateLayout(this.getItemCount() + 1);
            this.relocateItem(item);
         }

         this.bindItem(item);
         HSModel.saveItem(this.launcher, item, this.folderInfo.id, 0L, item.cellX, item.cellY);
      }
   }

   @Override
   public void removeItem(FolderItemInfo item) {
      this.itemsDirty = true;
      if(item != this.draggedItem) {
         ShortcutView cellView = this.findCellView(item);
         if(cellView != null) {
            this.cellLayout.removeCell(cellView);
            cellView.dispose();
         }

         // Relayout waits while animations run. pendingRelayout is applied in onCloseFinished.
         if(this.getNumberOfRunningActions() != 0) {
            this.pendingRelayout = true;
         } else {
            this.updateLayout(this.getItemCount());
         }

         if(this.getItemCount() <= 1) {
            this.collapseToSingleItem();
         }
      }

   }

   @Override
   public void onTitleChanged(CharSequence name) {
      HSModel.updateItem(this.launcher, this.folderInfo);
   }

   @Override
   public void onClose() {
      if(this.folderInfo != null && this.folderInfo.items.size() == 0) {
         HSModel.deleteItem((Context)AppContext.contextHolder.getContext(), (ItemInfo2)this.folderInfo);
         this.removeFromParent();
      } else {
         this.sortItems(this.folderInfo.items);
         this.folderController.addWidget(this.folderInfo);
      }

   }

   @Override
   public AppItemInfo getFolderInfo() {
      return this.folderInfo;
   }

   @Override
   public void setFolderCallback(DragController controller) {
      this.folderController = controller;
   }

   @Override
   public void bindFolderInfo(AppItemInfo dabFolderInfo) {
      this.folderInfo = dabFolderInfo;
      ArrayList<FolderItemInfo> items = dabFolderInfo.items;
      ArrayList brokenItems = new ArrayList();
      this.updateLayout(items.size());
      this.sortItems(items);
      int activeItemNum = 0;

      for(int idx = 0; idx < items.size(); ++idx) {
         FolderItemInfo folderItem = (FolderItemInfo)items.get(idx);
         if(!this.bindItem(folderItem)) {
            brokenItems.add(folderItem);
         } else {
            ++activeItemNum;
         }
      }

      this.updateLayout(activeItemNum);

      for(FolderItemInfo brokenItem : (ArrayList<FolderItemInfo>)brokenItems) {
         this.folderInfo.removeItem(brokenItem);
         HSModel.deleteItem(this.launcher, brokenItem);
      }

      this.itemsDirty = true;
      this.folderInfo.addListener(this);
      if(!defaultTitle.contentEquals(this.folderInfo.title)) {
         this.titleEditor = new EditableLabel(this.folderInfo.title.toString(), this.editorListener, titleStyle);
         title = (String)this.folderInfo.title;
      } else {
         Resources res = this.launcher.getResources();
         this.titleEditor = new EditableLabel("", this.editorListener, titleStyle);
         title = res.getString(R.string.folder_hint_text);
      }

      this.titleEditor.setCursorColor(this.textColors);
      this.titleEditor.setPlaceholder(title);
      this.titleEditor.setListener(this);
      this.contentPanel = new TouchLayer();
      this.contentPanel.setSize((float)this.getWidth(), (float)this.titleBar.getBottomHeight() + this.paddingBottom + this.titleEditor.getHeight());
      this.contentPanel.setPosition(0.0F, 0.0F);
      this.contentPanel.enableTouch();
      this.addChild(this.contentPanel);
      this.titleEditor.setPosition(this.contentPanel.getWidth() / 2.0F, this.paddingBottom + this.titleBar.getBottomHeight() + this.titleEditor.getHeight() / 2.0F);
      this.contentPanel.addChild(this.titleEditor);
      this.contentPanel.setOnTouchListener(new TouchHandler2(this));
      // Writes every bound cell's position, including positions that bindItem relocated.
      this.persistItemPositions();
   }

   @Override
   public void animateOpen() {
      this.setScale(0.8F);
      this.setOpacity(0.0F);
      this.positionOnScreen();
      FadeToAction fadeInAction = FadeToAction.to(0.12F, 1.0F);
      ScaleTo scaleToNormal = ScaleTo.create(0.12F, 1.0F);
      SequenceAction popupAction = SequenceAction.sequence(fadeInAction, scaleToNormal);
      popupAction.addListener(new TouchEnableListener2(this));
      this.disableTouch();
      this.runAction(popupAction);
      this.folderListener.addTarget(this);
      if(!defaultTitle.contentEquals(this.folderInfo.title)) {
         title = (String)this.folderInfo.title;
      } else {
         title = this.launcher.getResources().getString(R.string.folder_hint_text);
      }

   }

   @Override
   public void animateClose() {
      FadeToAction fadeAction = FadeToAction.to(0.12F, 0.0F);
      ScaleTo scaleAction = ScaleTo.create(0.12F, 0.9F);
      SequenceAction closeAction = SequenceAction.sequence(fadeAction, scaleAction);
      this.disableTouch();
      this.runAction(closeAction);
      this.folderListener.removeTarget(this);
      closeAction.addListener(new CloseAnimEnd(this));
   }

   @Override
   public void dispose() {
      super.dispose();
      if(this.folderInfo != null) {
         this.folderInfo.removeListener(this);
         this.folderInfo = null;
      }

      this.launcher = null;
      this.draggedItem = null;
      this.folderController = null;
      this.folderListener = null;
      this.draggedCell = null;
      this.titleBar = null;
      this.dropMarker = null;
      this.cellLayout = null;
      this.titleEditor = null;
      this.editorListener = null;
      this.targetCell = null;
      this.lastCell = null;
      this.dragPosition = null;
      this.dropCell = null;
      this.reorderTask = null;
      this.hoverTask = null;
      this.cellViews = null;
      this.contentPanel = null;
   }

   @Override
   public boolean interceptRender(EditableLabel label) {
      return false;
   }

   /**
    * An untitled folder clears the editor and its placeholder so typing starts in an empty field;
    * otherwise the current title is loaded for editing. Returns false in both cases.
    */
   @Override
   public boolean denyFocusAcquire(EditableLabel label) {
      Resources res = this.launcher.getResources();
      if(title.equals(res.getString(R.string.folder_hint_text))) {
         label.setText2((String)null);
         this.titleEditor.setPlaceholder((String)null);
      } else {
         label.setText2(title);
      }

      return false;
   }

   @Override
   public boolean denyFocusRelease(EditableLabel label) {
      if(label.getText2().length() > 0) {
         ((FolderView3)this.folderController).setFolderName(label.getText2());
         this.folderInfo.setTitle(label.getText2());
         title = label.getText2();
      } else {
         Resources res = this.launcher.getResources();
         ((FolderView3)this.folderController).setFolderName(defaultTitle);
         this.folderInfo.setTitle(defaultTitle);
         this.folderInfo.title = defaultTitle.toString();
         title = res.getString(R.string.folder_hint_text);
      }

      this.titleEditor.setPlaceholder(title);
      return false;
   }

   @Override
   public boolean interceptInput(EditableLabel label, String newTitle) {
      return label.getText2().length() >= 20;
   }

   @Override
   public boolean interceptDelete(EditableLabel label, String newTitle) {
      return false;
   }

   @Override
   public void onTextChanged(EditableLabel label) {
      if(label.getText2().length() == 0) {
         ((FolderView3)this.folderController).setFolderName(label.getText2());
         this.titleEditor.setPlaceholder((String)null);
      }

   }

   @Override
   public void resetAfterPush() {
      this.launcher.getLauncherApi().closePicker();
      this.draggedItem = null;
      this.draggedCell = null;
      this.animatingDrop = false;
      // The layout is redone on the next onCloseFinished.
      this.pendingRelayout = true;
   }

   /**
    * A stored position is used only if it is inside the grid and the cell is empty. Otherwise the
    * item moves to the first free spot; for example, cellX 3 in a 3-column grid is relocated.
    * Returns false when no spot is free, and bindFolderInfo treats such items as broken. Throws if
    * no launcher context is held.
    */
   public boolean bindItem(FolderItemInfo itemInfo) {
      HSLauncher owner = (HSLauncher)AppContext.contextHolder.getContext();
      if(owner == null) {
         throw new RuntimeException("Context Null");
      } else {
         ShortcutView shortcut = owner.getLauncherApi().createShortcutView(this.folderInfo.id);
         shortcut.setItem(itemInfo);
         shortcut.enableTouch();
         shortcut.setOnClickListener(new TouchInterceptor2(this));
         shortcut.setOnGestureListener(new DragHandler(this));
         if(this.cellLayout.getCell2(itemInfo.cellX, itemInfo.cellY) == null && itemInfo.cellX >= 0 && itemInfo.cellY >= 0 && itemInfo.cellX < this.cellLayout.getColumns() && itemInfo.cellY < this.cellLayout.getRows()) {
            shortcut.setLayoutParams(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
         } else {
            AppContext.app.error("HSFolderViewKitkat", "Folder order not properly persisted during bind");
            if(!this.relocateItem(itemInfo)) {
               return false;
            }

            shortcut.setLayoutParams(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
         }

         this.cellLayout.addCell(shortcut, shortcut.getZOrder(), shortcut.getName(), true);
         return true;
      }
   }

   /**
    * Writes the found cell into the item; on failure the item's position is left unchanged.
    */
   protected boolean relocateItem(FolderItemInfo itemInfo) {
      int[] spot = new int[2];
      if(this.cellLayout.findFreeSpot(spot, itemInfo.spanX, itemInfo.spanY)) {
         itemInfo.cellX = spot[0];
         itemInfo.cellY = spot[1];
         return true;
      } else {
         return false;
      }
   }

   /**
    * Only shortcut cells holding a folder item launch anything. The source bounds start at the
    * view's top-left corner, computed from its origin or its height depending on the anchor
    * setting, and are converted to window space with the view's size. Shortcut intents go to
    * handleIntent; others launch directly. The picker closes afterwards.
    */
   protected void launchItem(TouchLayer view, TouchEvent event) {
      if(view instanceof ShortcutView) {
         HSLauncher owner = (HSLauncher)AppContext.contextHolder.getContext();
         LauncherApi launcherApi = owner.getLauncherApi();
         if(owner != null) {
            ItemInfo2 item = ((ShortcutView)view).getItemInfo();
            if(item instanceof FolderItemInfo) {
               float[] loc = new float[2];
               if(!view.isIgnoreAnchorPointForPosition()) {
                  loc[0] = view.getX() - view.getOriginX();
                  loc[1] = view.getY() + view.getOriginY();
               } else {
                  loc[0] = view.getX();
                  loc[1] = view.getY() + view.getHeight();
               }

               view.getParent().convertToWindowSpace(loc);
               Intent intent = ((FolderItemInfo)item).intent;
               intent.setSourceBounds(new Rect((int)loc[0], (int)loc[1], (int)(loc[0] + view.getWidth()), (int)(loc[1] + view.getHeight())));
               if(LauncherUtils.isShortcutIntent(intent)) {
                  launcherApi.handleIntent(intent, view);
               } else {
                  owner.launchItem(intent, item);
               }

               launcherApi.closePicker();
            }
         }
      }

   }

   /**
    * Returns true to refuse the drag in each blocking state and false only once a drag has begun.
    * The cell leaves its grid and the view scales to 1.1 over 0.15 s before ItemDropTask2 runs;
    * ScaleAnimationListener receives the scale the view had before.
    */
   protected boolean startDrag(ShortcutView view, TouchEvent event, float localX, float localY) {
      if(this.launcher == null) {
         return true;
      } else if(!this.launcher.isWorkspaceReady()) {
         return true;
      } else if(this.launcher.isBusy()) {
         return true;
      } else if(this.folderListener == null) {
         return true;
      } else if(this.folderListener.isDragging()) {
         return true;
      } else {
         ItemInfo2 item = view.getItemInfo();
         if(item instanceof FolderItemInfo) {
            CellLayout2 layout = (CellLayout2)view.getParent().getParent();
            layout.releaseCell(view);
            this.folderListener.releaseTouch();
            ScaleToAction waitAction = ScaleToAction.to(0.15F, 1.1F);
            float scale = view.getScale();
            view.setScale(scale);
            Action dragAction = Sequence.create(waitAction, CallbackAction2.create(new ItemDropTask2(this, view, item)));
            dragAction.addListener(new ScaleAnimationListener(this, view, scale));
            view.runAction(dragAction);
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * The order matters: resizeFolder reads the new grid size, and positionOnScreen reads the new
    * popup size.
    */
   private void updateLayout(int itemCount) {
      this.computeGrid(itemCount);
      this.resizeFolder();
      this.positionOnScreen();
   }

   private void resizeFolder() {
      // The grid and the scroll view are detached and re-added, so the scroll view picks up their
      // new sizes. The scroll view sits right of the left border and above the title area, and its
      // edge spring is 20% of the popup height.
      float contentWidth = (float)this.getContentWidth();
      float contentHeight = (float)this.getContentHeight();
      this.setSize(contentWidth, contentHeight);
      this.titleBar.setSize(contentWidth, contentHeight);
      if(this.contentPanel != null) {
         this.contentPanel.setWidth(contentWidth);
         if(this.titleEditor != null) {
            this.titleEditor.setX(this.contentPanel.getWidth() / 2.0F);
         }
      }

      float gridWidth = (float)this.cellLayout.getContentWidth();
      float gridHeight = (float)this.cellLayout.getContentHeight();
      this.cellLayout.removeFromParent();
      this.cellLayout.setSize(gridWidth, gridHeight);
      this.cellLayout.updateGeometry();
      this.dropMarker.removeFromParent();
      this.dropMarker.setSize((float)this.getRowCount(), (float)this.getVisibleCapacity());
      this.dropMarker.setEdgeSpringY(contentHeight * 0.2F);
      this.dropMarker.setPosition(this.titleBar.getLeftWidth(), this.titleBar.getBottomHeight() + this.headerHeight + this.paddingTop + this.paddingBottom);
      this.dropMarker.addContent(this.cellLayout);
      this.addChild(this.dropMarker);
   }

   /**
    * Grows or shrinks by one step per pass until a pass changes nothing, within maxColumns and
    * maxRows. For 5 items from 0x0 with limits of 4x3 it passes 1x1, 2x1, 2x2 and 3x2, then stops
    * because 3x1 and 2x2 are too small. For 2 items from 3x2 it goes to 2x2 and then to 2x1.
    */
   private void computeGrid(int itemCount) {
      int oldColumns = this.cellLayout.getColumns();
      int oldRows = this.cellLayout.getRows();
      int rows = oldRows;
      int columns = oldColumns;
      // The views are captured before setGridSize, so placeCells keeps the old reading order.
      ArrayList<ShortcutView> views = this.getCellViews();

      // grow or shrink the grid one step at a time until it no longer changes
      boolean same;
      for(same = false; !same; same = columns == oldColumns && rows == oldRows) {
         oldColumns = columns;
         oldRows = rows;
         if(columns * rows < itemCount) {
            if(columns > rows && rows != this.maxRows || columns >= this.maxColumns) {
               if(rows < this.maxRows) {
                  ++rows;
               }
            } else {
               ++columns;
            }

            if(rows == 0) {
               rows = 1;
            }
         } else if((rows - 1) * columns < itemCount || rows < columns) {
            if((columns - 1) * rows >= itemCount) {
               columns = Math.max(0, columns - 1);
            }
         } else {
            rows = Math.max(0, rows - 1);
         }
      }

      this.cellLayout.setGridSize(columns, rows);
      this.placeCells(views);
   }

   /**
    * Clears the grid and re-adds each view, in list order, at the next free spot; only positions
    * that changed are saved to the model.
    */
   private void placeCells(ArrayList<ShortcutView> itemViews) {
      int[] spot = new int[2];
      if(itemViews == null) {
         itemViews = this.getCellViews();
      }

      this.cellLayout.removeAllCells();

      for(int idx = 0; idx < itemViews.size(); ++idx) {
         ShortcutView view = (ShortcutView)itemViews.get(idx);
         this.cellLayout.findFreeSpotAnywhere(spot, 1, 1);
         ItemInfo2 item = view.getItemInfo();
         if(item.cellX != spot[0] || item.cellY != spot[1]) {
            item.cellX = spot[0];
            item.cellY = spot[1];
            HSModel.saveItem(this.launcher, item, this.folderInfo.id, 0L, item.cellX, item.cellY);
         }

         view.setLayoutParams(item.cellX, item.cellY, 1, 1);
         this.cellLayout.addCell(view, view.getZOrder(), view.getName(), true);
      }

      this.itemsDirty = true;
   }

   /**
    * Centres the popup on the folder's world position and clamps it to the screen, with a
    * half-cell margin above and below, or centres it when it is larger than the screen. The origin
    * is set at the icon's point inside the popup so that scale animations grow from the icon. With
    * width 400 and the icon at x 100, finalX is -100 and clampX is 0, so the origin x is 200 - 100
    * = 100.
    */
   private void positionOnScreen() {
      float width = this.getWidth();
      float height = this.getHeight();
      float screenWidth = AppContext.graphics.getWidth();
      float screenHeight = AppContext.graphics.getHeight();
      float maxYOff = (float)(this.cellLayout.getCellHeight() / 2);
      float[] pos = this.launcher.getLauncherApi().resolveContainer(this.folderInfo.container, this.folderInfo.screen).convertToWorldSpace(this.folderController.getX(), this.folderController.getY());
      float finalX = pos[0] - 0.5F * width;
      float finalY = pos[1] - 0.5F * height;
      float clampX = Math.min(Math.max(0.0F, finalX), screenWidth - width);
      float clampY = Math.min(Math.max(maxYOff, finalY), screenHeight - height - maxYOff);
      if(width >= screenWidth) {
         clampX = (screenWidth - width) * 0.5F;
      }

      if(height >= screenHeight) {
         clampY = (screenHeight - height - maxYOff) * 0.5F;
      }

      this.setPosition(clampX, clampY);
      this.setOrigin(0.5F * width + (finalX - clampX), 0.5F * height + (finalY - clampY));
   }

   public void sortItems(ArrayList<FolderItemInfo> items) {
      int sz = items.size();
      int maxCellX = 0;

      for(int idx = 0; idx < sz; ++idx) {
         FolderItemInfo item = (FolderItemInfo)items.get(idx);
         if(item.cellX > maxCellX) {
            maxCellX = item.cellX;
         }
      }

      // The comparator orders rows from the highest cellY and, within a row, from the lowest
      // cellX.
      Collections.sort(items, new FolderView2.CellOrderComparator(maxCellX + 1));
      int columns = this.cellLayout.getColumns();
      int rows = (int)Math.ceil((double)((float)sz / (float)columns));

      // lay the sorted items out row by row, starting at the top row
      for(int idx = 0; idx < sz; ++idx) {
         // Positions are reassigned row by row from the top. For 5 items in 3 columns, rows is 2,
         // so items 0 to 2 get y = 1 and x = 0 to 2, and items 3 and 4 get y = 0 and x = 0 and 1.
         // A non-empty list needs at least one column, because idx % columns throws for zero.
         int cellX = idx % columns;
         int cellY = rows - idx / columns - 1;
         FolderItemInfo item = (FolderItemInfo)items.get(idx);
         item.cellX = cellX;
         item.cellY = cellY;
      }

   }

   /**
    * Detaches and unregisters the folder, ends title editing and applies any deferred relayout.
    * With one item or none left it collapses now, defers the collapse to onDrop during a drag, or
    * skips it once if pendingClose is set.
    */
   final void onCloseFinished() {
      this.removeFromParent();
      this.folderListener.removeTarget(this);
      this.updateTitleState();
      if(this.pendingRelayout) {
         this.updateLayout(this.getItemCount());
         this.pendingRelayout = false;
      }

      if(this.getItemCount() <= 1) {
         if(!this.dragActive && !this.pendingClose) {
            this.collapseToSingleItem();
         } else if(this.dragActive) {
            this.closeRequested = true;
         }
      }

      this.pendingClose = false;
   }

   /**
    * Hands the first remaining item to the controller with a model refresh task, so the folder
    * needs at least one item; loadPending is then set.
    */
   private void collapseToSingleItem() {
      ModelRefreshTask dismissTask = new ModelRefreshTask(this);
      FolderItemInfo itm = (FolderItemInfo)this.folderInfo.items.get(0);
      this.folderController.addAppItem(itm, dismissTask);
      this.loadPending = true;
   }

   /**
    * Writes into out when given, to avoid an allocation, and returns the node's position in world
    * space.
    */
   private float[] getWorldPosition(Node node, float[] out) {
      float[] position;
      if(out == null) {
         position = new float[2];
      } else {
         position = out;
      }

      position[0] = node.getX();
      position[1] = node.getY();
      node.getParent().convertToWorldSpace(position);
      return position;
   }

   /**
    * True when posA comes later than posB in the top-down, left-to-right order: it is on a lower
    * row, or on the same row further right. (0,0) against (2,1) gives true.
    */
   private boolean isBefore(int[] posA, int[] posB) {
      return posA[1] < posB[1] || posA[1] == posB[1] && posA[0] > posB[0];
   }

   /**
    * Each cell between the dragged cell's slot and destPos moves one step into the slot just
    * vacated, and sourcePos follows the vacated slot. The stagger delays grow 0, 0.3, 0.57, 0.813
    * because each step is 0.9 of the previous one. The dragged cell finally takes the last vacated
    * slot.
    */
   void moveCellToward(int[] sourcePos, int[] destPos) {
      float accumDelay = 0.0F;
      float delayY = 0.3F;
      if(this.isBefore(destPos, sourcePos)) {
         // Moving forward: if the source is in the last column the scan starts on the row below,
         // otherwise right of the source, and it runs to destPos.
         for(int y = sourcePos[0] >= this.cellLayout.getColumns() - 1 ? sourcePos[1] - 1 : sourcePos[1]; y >= destPos[1]; --y) {
            int startX = y == sourcePos[1] ? sourcePos[0] + 1 : 0;
            int endX = y > destPos[1] ? this.cellLayout.getColumns() - 1 : destPos[0];

            for(int x = startX; x <= endX; ++x) {
               GridCellView cellView = this.cellLayout.getCell2(x, y);
               ((ButtonShowHideAnimator)this.cellLayout.getAnimator()).setStrength(accumDelay);
               if(this.cellLayout.moveCell(cellView, sourcePos[0], sourcePos[1], true, true)) {
                  sourcePos[0] = x;
                  sourcePos[1] = y;
                  accumDelay += delayY;
                  delayY *= 0.9F;
               }
            }
         }

         this.draggedCell.setLayoutParams(sourcePos[0], sourcePos[1], 1, 1);
         return;
      }

      // Moving backward: if the source is in column 0 the scan starts on the row above, otherwise
      // left of the source, and it runs leftward to destPos.
      for(int y = sourcePos[0] == 0 ? sourcePos[1] + 1 : sourcePos[1]; y <= destPos[1]; ++y) {
         int startX = y == sourcePos[1] ? sourcePos[0] - 1 : this.cellLayout.getColumns() - 1;
         int endX = y < destPos[1] ? 0 : destPos[0];

         for(int x = startX; x >= endX; --x) {
            GridCellView cellView = this.cellLayout.getCell2(x, y);
            ((ButtonShowHideAnimator)this.cellLayout.getAnimator()).setStrength(accumDelay);
            if(this.cellLayout.moveCell(cellView, sourcePos[0], sourcePos[1], true, true)) {
               sourcePos[0] = x;
               sourcePos[1] = y;
               accumDelay += delayY;
               delayY *= 0.9F;
            }
         }
      }

      this.draggedCell.setLayoutParams(sourcePos[0], sourcePos[1], 1, 1);
   }

   /**
    * Items with id -1 are saved through the overload with an extra false argument; all others use
    * the plain save.
    */
   public void persistItemPositions() {
      ArrayList<ShortcutView> views = this.getCellViews();

      for(int idx = 0; idx < views.size(); ++idx) {
         ShortcutView cellView = (ShortcutView)views.get(idx);
         ItemInfo2 itemInfo = cellView.getItemInfo();
         if(itemInfo.id == -1L) {
            HSModel.saveItem(this.launcher, itemInfo, this.folderInfo.id, 0L, itemInfo.cellX, itemInfo.cellY, false);
         } else {
            HSModel.saveItem(this.launcher, itemInfo, this.folderInfo.id, 0L, itemInfo.cellX, itemInfo.cellY);
         }
      }

   }

   /**
    * The model receives the items in the grid's current top-down, left-to-right order.
    */
   private void saveItemOrder() {
      ArrayList<ShortcutView> cellViews = this.getCellViews();
      ArrayList<ItemInfo2> items = new ArrayList<>();

      for(int idx = 0; idx < cellViews.size(); ++idx) {
         ShortcutView view = (ShortcutView)cellViews.get(idx);
         items.add(view.getItemInfo());
      }

      HSModel.saveItemOrder(this.launcher, items, this.folderInfo.id, 0);
   }

   @Override
   public void updateTitleState() {
      if(this.titleChanged) {
         this.titleChanged = !this.titleEditor.stopEditing();
      }

   }

   static {
      // Titles never wrap; text that is too long ends in "..".
      titleStyle.setWrapWhitespace(false);
      titleStyle.setEllipsize(true, "..");
   }

   class CellOrderComparator implements Comparator<FolderItemInfo> {
      @Override
      public int compare(FolderItemInfo a, FolderItemInfo b) {
         return this.compareCells(a, b);
      }

      public int compareCells(FolderItemInfo a, FolderItemInfo b) {
         // A larger cellY sorts first, and a tie sorts by the smaller cellX: (0,1) comes before
         // (2,0), and (0,0) before (1,0).
         return a.cellY != b.cellY?-(a.cellY - b.cellY):a.cellX - b.cellX;
      }

      public CellOrderComparator(int columnCount) {

      }
   }
}
