/*
 * Stacks StickyContainer items vertically inside one child TouchLayer and, for a given offset,
 * decides which item's body is pinned (expanded) and which item is pushed against a line
 * topPadding under the top (folded). addItem, removeItem and setTopPadding all rebuild positions
 * through relayout, which reapplies the stored offset through updateExpansion without notifying.
 * Calls to updateExpansion with notify set record the expanded and folded items and report them to
 * each ExpandListener in listeners2. expandMode picks the passes that run: 2 expand only, 1 fold
 * only, 3 both.
 */
package app.launcher;

import java.util.ArrayList;

public class ExpandableList extends TouchLayer {

    /**
     * Item recorded by the last notifying updateExpansion call; non-notifying passes compare
     * against it but leave it unchanged.
     */
    private StickyContainer expandedItem;
    private StickyContainer foldedItem;
    private ArrayList<StickyContainer> items = new ArrayList<>();
    private TouchLayer container;
    protected float itemSpacing;
    /**
     * 2 runs only the pinned-body pass, 1 only the folding pass, 3 both; any other value makes
     * updateExpansion just reset positions.
     */
    private int expandMode = 3;
    private ArrayList<ExpandListener> listeners2 = new ArrayList<>();
    private int expandedIndex = -1;
    private int foldedIndex = -1;
    /**
     * Last offset passed to updateExpansion, reused by relayout so positions survive adding or
     * removing items.
     */
    private float scrollOffset;
    private int topPadding;

    public ExpandableList() {
        this.enableTouch();
        this.container = new TouchLayer();
        this.container.enableTouch();
        this.addChild(this.container);
        this.relayout();
    }

    public void setExpandMode(int i) {
        this.expandMode = i;
    }

    public boolean containsItem(StickyContainer stickyContainer) {
        return this.items.contains(stickyContainer);
    }

    public void setTopPadding(int i) {
        this.topPadding = i;
        this.relayout();
    }

    public void addItem(StickyContainer stickyContainer) {
        this.items.add(stickyContainer);
        stickyContainer.setListener(this);
        this.relayout();
    }

    public void removeItem(StickyContainer stickyContainer) {
        this.items.remove(stickyContainer);
        this.relayout();
    }

    /**
     * Rebuilds the container from scratch, then reapplies the stored offset.
     */
    public void relayout() {
        if (this.container == null) {
            this.container = new TouchLayer();
            this.enableTouch();
        }

        this.container.removeAllChildren();
        float f = 0.0f;

        // Lays items out from the last one at y 0 upward, each also storing its y as its resting
        // offset. With heights 100 and 50 and itemSpacing 10, item 1 sits at 0 and item 0 at 60,
        // and the container height becomes 170 - 10 + 1 = 161.
        for (int i = this.items.size() - 1; i >= 0; --i) {
            StickyContainer item = this.items.get(i);
            this.container.addChild(item);
            item.setY(f);
            item.setOffset(f);
            f += item.getHeight() + this.itemSpacing;
        }

        // Removes the spacing added after the final item; with no items this is 1 - itemSpacing,
        // and updateExpansion then returns at once.
        this.container.setHeight(f - this.itemSpacing + 1.0F);
        this.setHeight(this.container.getHeight());
        this.updateExpansion(this.scrollOffset, false);
    }

    /**
     * Every item and body is first put back at its resting y with z order 0, so each call starts
     * from the same layout whatever the previous offset was.
     */
    public void updateExpansion(float offset, boolean notify) {
        if (items != null && items.size() != 0) {

            this.scrollOffset = offset;
            // indexAtOffset returns items.size() when the offset runs past the summed heights,
            // hence the clamp.
            int expandIndex = Math.min(this.indexAtOffset(offset), this.items.size() - 1);
            int foldIndex = this.foldIndexAtOffset(offset);

            for (int e = this.items.size() - 1; e >= 0; --e) {
                StickyContainer current = items.get(e);
                current.setY(current.getOffset());
                current.setZOrder(0);
                current.getBody().setY(current.getStickyY());
                current.getBody().setZOrder(0);
            }

            this.expandedIndex = -1;
            this.foldedIndex = -1;
            if (expandMode == 2 || expandMode == 3) {
                this.expandedIndex = expandIndex;
                StickyContainer item = items.get(expandedIndex);
                StickyBody body = item.getBody();
                // Compares the space between the item's y and the line at container height minus
                // offset with the body height. If that space is no larger, the body sits at 0
                // within the item. If the offset is negative, the body keeps its sticky y.
                // Otherwise the body rises so that its top meets that line.
                if (container.getHeight() - offset - item.getY() <= body.getHeight()) {
                    body.setY(0.0F);
                } else if (offset < 0.0F) {
                    body.setY(item.getStickyY());
                } else {
                    body.setY(container.getHeight() - offset - body.getHeight() - item.getY());
                }

                body.setZOrder(1);
                // When the expanded item changes, the previous item's getTop2() node loses its
                // clipping and is shown again before the new item's node is clipped.
                if (expandedItem != item) {
                    if (expandedItem != null) {
                        expandedItem.getTop2().setClippingToBounds(false);
                        expandedItem.getTop2().setVisible(true);
                    }

                    item.getTop2().setClippingToBounds(true);
                }

                // The getTop2() node is clipped to a strip whose height equals the body's y; at 0
                // that strip is empty, so the node is hidden instead.
                float y = body.getY();
                if (y == 0.0F) {
                    item.getTop2().setVisible(false);
                } else {
                    item.getTop2().setVisible(true);
                    item.getTop2().setClippingRect(0.0F, 0.0F, item.getTop2().getWidth(), y);
                }

                if (notify) {
                    expandedItem = item;
                    // The reported offset is the line at container height minus offset, less the
                    // item's y and its body height.
                    this.notifyExpanded(item, container.getHeight() - offset - expandedItem.getY() - expandedItem.getBody().getHeight());
                }
            }

            if (expandMode == 1 || expandMode == 3) {
                this.foldedIndex = foldIndex;
                StickyContainer item = items.get(foldedIndex);

                // other starts as the next item, clamped to the last. If the folded item's body
                // top is below the limit line, or its own y is above that line, the folded item
                // itself is moved. Only when the line falls between its y and its body top does
                // the next item become the moved one, with foldedIndex advancing to it.
                int min = Math.min(this.items.size() - 1, foldIndex + 1);
                StickyContainer other = items.get(min);
                if (item.getY() + item.getBody().getY() < container.getHeight() - offset - this.topPadding) {
                    other = item;
                } else if (container.getHeight() - item.getY() >= this.topPadding + offset) {
                    foldedIndex = min;
                } else {
                    other = item;
                }

                // limit is topPadding below the line at container height minus offset, and lowerY
                // is where other's getTop2() node just reaches limit. For example, height 500,
                // offset 100 and topPadding 20 give limit 380; a node of height 30 then gives
                // lowerY 350.
                float limit = container.getHeight() - offset - this.topPadding;
                float lowerY = limit - other.getTop2().getHeight();
                // If the folded item's body top lies in [limit, limit + other's body height) and
                // it is not the last item, other is stacked directly under that body top.
                // Otherwise other goes to lowerY, but never below its resting offset.
                if (item.getBody().getY() + item.getY() >= limit && item.getBody().getY() + item.getY() < other.getBody().getHeight() + limit && foldIndex != this.items.size() - 1) {
                    other.setY(item.getY() + item.getBody().getY() - other.getHeight());
                } else if (lowerY >= other.getOffset()) {
                    other.setY(lowerY);
                } else {
                    other.setY(other.getOffset());
                }

                other.setZOrder(1);
                // When the moved item changes, the item before foldedIndex has its getTop2() node
                // unclipped and shown again; index 0 has no predecessor.
                if (foldedItem != other && foldedIndex != 0) {
                    StickyContainer prev = items.get(foldedIndex - 1);
                    if (prev != null) {
                        prev.getTop2().setClippingToBounds(false);
                        prev.getTop2().setVisible(true);
                    }
                }

                if (foldedIndex != 0) {
                    StickyContainer prev = items.get(foldedIndex - 1);
                    // gap is how far the previous item's getTop2() node reaches past the top of
                    // the moved item. A gap of zero hides the node; any other gap keeps visible
                    // only a gap-high strip near its top edge.
                    float gap = prev.getY() + prev.getTop2().getHeight() - (other.getY() + other.getHeight());
                    if (gap == 0.0F) {
                        prev.getTop2().setVisible(false);
                    } else {
                        prev.getTop2().setVisible(true);
                        prev.getTop2().setClippingToBounds(true);
                        prev.getTop2().setClippingRect(0.0F, prev.getTop2().getHeight() - gap - 1.0F, prev.getWidth(), gap);
                    }
                }

                if (notify) {
                    foldedItem = other;
                    // The reported offset is how far the moved item's getTop2() node ends past the
                    // limit line.
                    float foldOffset = foldedItem.getY() + foldedItem.getTop2().getHeight() - limit;
                    this.notifyFolded(foldedItem, foldOffset);
                }
            }

        }
    }

    /**
     * Sums heights from item 0 and ignores itemSpacing. Returns the first index whose running
     * total reaches the offset, or items.size() if none does. With heights 100 and 50, offset 120
     * gives 1 and offset 200 gives 2.
     */
    public int indexAtOffset(float offset) {
        float sum = 0.0F;

        int i;
        for (i = 0; i < items.size(); ++i) {
            sum += items.get(i).getHeight();
            if (offset <= sum) {
                break;
            }
        }

        return i;
    }

    /**
     * Like indexAtOffset, but for offset + topPadding: it stops when the target lies in [previous
     * total, total) and clamps to the last index. With heights 100 and 50, topPadding 20 and
     * offset 90, the target 110 passes the total of 100 and lies in [100, 150), giving 1.
     */
    public int foldIndexAtOffset(float offset) {
        float sum = 0.0F;
        float lastSum = 0.0F;
        float target = offset + (float) this.topPadding;

        int i;
        for (i = 0; i < this.items.size(); ++i) {
            sum += this.items.get(i).getHeight();
            if (target >= sum) {
                lastSum = sum;
            }

            if (target < sum && target >= lastSum) {
                break;
            }
        }

        return Math.min(i, this.items.size() - 1);
    }

    /**
     * Calls onExpand on each listener in list order; notifyFolded below does the same with onFold.
     */
    public void notifyExpanded(StickyContainer item, float offset) {
        for (ExpandListener listener : this.listeners2) {
            listener.onExpand(item, offset);
        }

    }

    public void notifyFolded(StickyContainer item, float offset) {
        for (ExpandListener listener : this.listeners2) {
            listener.onFold(item, offset);
        }

    }


    public interface ExpandListener {
        void onExpand(StickyContainer item, float offset);

        void onFold(StickyContainer item, float offset);
    }
}
