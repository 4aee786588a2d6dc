/*
 * Lays out same-sized page nodes in a row or column inside a content layer and pages through them
 * by drag, fling or programmatic scroll. Touch handling tracks offset and velocity while dragging,
 * and on release picks the previous, next or nearest page. startScrollAnimation then drives a
 * ScrollAnimator. While a scroll runs, every page gets a ScrollItemState that the frameCache
 * effect reads to draw transitions. rebuildCache snapshots each page's look before a scroll, and
 * resetPageProperties restores it afterwards. Scroll listeners receive start, position,
 * page-change and finish events, and an optional panel is told about page additions, removals and
 * selection.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Iterator;

/******************************************************************************************
 * 分页视图控件 - 横向（默认）或纵向分页滚动容器。
 * <p>
 * 管理多个子 Node（页面）的显示与切换，支持 3D 效果缓存、循环滚动、
 * 触摸拖拽翻页、动画翻页等功能。
 * 用法：addPage → 触摸拖拽翻页
 *****************************************************************************************/
public class PagerView extends TouchLayer implements InputListener {
    // ============================================================
    //  字段（按类型分组）
    // ============================================================
    // ---- boolean（8个）----
    protected boolean touching;
    /**
     * Set once the accumulated main-axis drag reaches touchSlop, or at once when a touch
     * interrupts an auto-scroll; until then moves only accumulate delta and do not scroll.
     */
    protected boolean dragConfirmed;
    /**
     * True from drag confirmation until release; the touch handlers and startScrollAnimation clear
     * it whenever scrolling is set, so both are not left true together.
     */
    protected boolean dragging;
    /**
     * True while an animated scroll runs, from startScrollAnimation until computeScroll sees the
     * animator finish, or until a touch or scrollToPage stops it.
     */
    protected boolean scrolling;
    protected boolean vertical;
    protected boolean looping;
    protected boolean cacheDirty;
    protected boolean rockEnabled;

    // ---- int（5个）----
    protected int pageCount;
    /**
     * Page index recorded at touch down; the release logic moves one page from here rather than
     * from wherever the drag ended.
     */
    protected int pageAtDragStart;
    /**
     * +1 when the last drag delta or scroll distance is zero or positive, -1 otherwise; copied
     * into each page's frame state.
     */
    protected int scrollDirection;
    protected int currentPage;
    /**
     * -1 when no animated scroll is pending, in which case getTargetPage returns currentPage
     * instead.
     */
    protected int targetPage;

    // ---- float（19个）----
    protected final float touchSlop;
    /**
     * Density-scaled pixels; at density 2 these give a 200 px/s fling threshold, 100 px/s snap
     * threshold and 3000 px/s speed floor used in flingToPage.
     */
    protected final float flingThreshold;
    protected final float snapThreshold;
    protected final float maxSnapSpeed;
    /**
     * Last processed touch point, advanced on every move, so each onDragMoved call works with an
     * incremental delta.
     */
    protected float touchStartX;
    protected float touchStartY;
    /**
     * Sum of scaled incremental deltas since touch down, used for the slop test and for the
     * release decision.
     */
    protected float dragDeltaX;
    protected float dragDeltaY;
    /**
     * Scales main-axis drag movement; any value other than 1 also hard-clamps the drag to the
     * edges and makes release return to the page the drag started on.
     */
    protected float dragScale;
    /**
     * -1 until the first page is added; that page fixes the size that every later page must match.
     */
    protected float pageWidth;
    protected float pageHeight;
    protected float pageSpacing;
    /**
     * -1 means the overscroll allowance in onDragMoved defaults to half the view size.
     */
    protected float verticalStartOffset;
    protected float horizontalStartOffset;
    /**
     * -1 means pages are centered on the cross axis; any other value is used as the page center
     * coordinate.
     */
    protected float crossOffsetY;
    protected float crossOffsetX;
    /**
     * Logical scroll position along each axis: page i is in view at -i * (page size + spacing), so
     * offsets are zero or negative from page 0 on.
     */
    protected float contentOffsetY;
    protected float contentOffsetX;
    /**
     * Passed as the second argument of ElasticEaseOut.create for each rock action.
     */
    protected float rockDuration;

    // ---- 对象 ----
    protected final ArrayList<Node> pages = new ArrayList<>(5);
    /**
     * Duplicate-free list of scroll listeners; notifications go out in registration order.
     */
    protected final ArrayList<StateListener> scrollListeners = new ArrayList<>();
    protected AbstractPanel pageListener;
    protected int[] layerIds;
    /**
     * Effect object built by rebuildCache; while it is null, updatePageFrame returns before
     * touching any page.
     */
    protected ScrollItem frameCache;
    protected ScrollAnimator scroller;
    /**
     * Holds whichever task is currently scheduled, either the ResetTask from touch down or the
     * RedrawTask from startScrollAnimation; it is set to null whenever it is unscheduled.
     */
    protected TimerCallback scrollTask;
    protected TouchLayer contentLayer;
    protected int cacheMode;
    /**
     * Mode of the last built cache; starts at Integer.MAX_VALUE so a first real mode always
     * differs.
     */
    protected int lastCacheMode;
    /**
     * Registered as a scroll listener by scrollToPageThen.
     */
    private StateListenerAdapter gestureListener = new ToggleListener(this);
    protected Interpolation2 context;
    protected TouchUtils.VelocityTracker velocityTracker;

    // ============================================================
    //  公共 API（构造/配置/页面管理）
    // ============================================================
    /** 构造分页视图 */
    public PagerView(float pageSpacing, Interpolation2 interpolation) {
        // Touch thresholds are scaled by screen density. The -1 sizes and offsets are sentinels
        // that addPage and layoutPages replace. cacheDirty=true forces the first rebuildCache call
        // to build the effect, and the view registers itself as its own touch listener.
        float density = AppContext.graphics.getDensity();
        touchSlop = AppContext.viewConfig.getTouchSlop();
        flingThreshold = 100.0f * density;
        snapThreshold = 50.0f * density;
        maxSnapSpeed = 1500.0f * density;
        dragScale = 1.0f;
        contentLayer = createContentView();
        contentLayer.enableTouch();
        contentLayer.setPosition(0.0f, 0.0f);
        addChild(contentLayer);
        pageWidth = -1.0f;
        pageHeight = -1.0f;
        this.pageSpacing = pageSpacing;
        verticalStartOffset = -1.0f;
        horizontalStartOffset = -1.0f;
        crossOffsetY = -1.0f;
        crossOffsetX = -1.0f;
        contentOffsetY = 0.0f;
        contentOffsetX = 0.0f;
        currentPage = -1;
        targetPage = -1;
        rockDuration = 0.4f;
        cacheDirty = true;
        lastCacheMode = Integer.MAX_VALUE;
        scroller = new ScrollAnimator(interpolation);
        context = interpolation;
        velocityTracker = new TouchUtils.VelocityTracker();
        enableTouch();
        setOnTouchListener(this);
    }

    /** 构造分页视图（使用默认参数） */
    public PagerView() {
        this(0.0f, new QuintOut());
    }

    /** 获取页面高度。
     * @return 页面高度
     * */
    public float getPageHeight() {
        return pageHeight;
    }

    /** 设置页面间距。
     * @param spacing 页面间距
     * */
    public void setPageSpacing(float spacing) {
        pageSpacing = spacing;
        // Page positions depend on spacing, so they are recomputed at once; the scroll offset is
        // not changed, so a view resting on page 2 keeps its old offset until the next jump or
        // scroll.
        layoutPages();
    }

    /**
     * 设置水平起始偏移量（用于横向边缘回弹效果）。
     *
     * @param offset 偏移量（会取绝对值）
     */
    public void setHorizontalStartOffset(float offset) {
        // The absolute value is taken, so a caller can pass the allowance with either sign; it is
        // only read when looping is off.
        horizontalStartOffset = Math.abs(offset);
    }

    /** 设置交叉偏移Y（横向排列时页面中心Y坐标）。
     * @param crossOffsetY 交叉偏移Y
     * */
    public void setCrossOffsetY(float crossOffsetY) {
        this.crossOffsetY = crossOffsetY;
    }

    /**
     * 获取当前内容X偏移量
     *
     * @return 负值越大表示滚过的页面越多
     */
    public float getContentOffsetX() {
        return contentOffsetX;
    }

    /** 设置是否纵向排列（false:横向）。
     *
     * @param vertical 是否为纵向排列
     *  */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        layoutPages();
        // Re-applies the current page on the new axis, which moves the offset off the old axis;
        // jumpToPage ignores the call while currentPage is still -1.
        jumpToPage(currentPage);
    }

    /**
     * 设置是否循环滚动（到尾页可以翻到首页）。
     *
     * @param looping 是否循环滚动
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** 是否循环滚动（到尾页可以翻到首页）。
     *
     * @return 是否循环滚动
     * */
    public boolean isLooping() {
        return looping;
    }

    /*** 设置是否开启摇晃动画效果。
     * @param rockEnabled 是否开启摇晃动画效果
     */
    public void setRockEnabled(boolean rockEnabled) {
        this.rockEnabled = rockEnabled;
    }

    /**
     * 是否正在自动滚动。
     *
     */
    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * 是否正在用户拖动或自动滚动。
     *
     * @return 是否正在交互
     */
    public boolean isInteracting() {
        return dragging | scrolling;
    }

    /**
     * 页面总数
     *
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * 直接跳转到指定页（无动画）。
     *
     * @param index 目标索引
     */
    public void jumpToPage(int index) {
        // Indices outside 0..pageCount-1 are ignored with no change. No listener is notified,
        // which is what computeScroll relies on when it calls this after an animation. Example:
        // index 2, pageWidth 480 and spacing 20 set contentOffsetX to -1000.
        if (index >= 0 && index < pageCount) {
            currentPage = index;
            if (vertical) {
                contentOffsetX = 0.0f;
                contentOffsetY = -index * (pageHeight + pageSpacing);
            } else {
                contentOffsetX = -index * (pageWidth + pageSpacing);
                contentOffsetY = 0.0f;
            }
            contentLayer.setPosition(contentOffsetX, contentOffsetY);
            scroller.setFinalX((int) contentOffsetX);
            scroller.setFinalY((int) contentOffsetY);
            // Marking the animator finished at the new position means a later computeScrollOffset
            // reports nothing to run.
            scroller.setFinished(true);
        }
    }

    /**
     * 立即定位到指定页并结束当前滚动。
     *
     * @param index 目标页索引
     */
    public void scrollToPage(int index) {
        if (pageCount == 0) {
            return;
        }
        // With looping on, any index is accepted and wrapped below; for example, with five pages,
        // 6 becomes 1 and -1 becomes 4.
        if (!looping && (index < 0 || index >= pageCount)) {
            return;
        }
        int targetPage = normalizePageIndex(index);
        // notScrolling is true only when neither a drag nor an animation is active.
        boolean notScrolling = !dragging && !scrolling;
        int nowPage = normalizePageIndex(currentPage);
        // While a drag or animation is active, asking for the page already shown does nothing at
        // all. When idle, the same page is still re-positioned and gets start and end events.
        if (targetPage == nowPage && !notScrolling) {
            return;
        }
        // A start is sent only from idle, since a drag or scroll in progress already sent one; the
        // end below is always sent.
        if (notScrolling) {
            notifyScrollStart();
        }
        if (vertical) {
            this.contentOffsetX = 0.0f;
            this.contentOffsetY = -targetPage * (this.pageHeight + this.pageSpacing);
        } else {
            this.contentOffsetX = -targetPage * (this.pageWidth + this.pageSpacing);
            this.contentOffsetY = 0.0f;
        }
        contentLayer.setPosition(this.contentOffsetX, this.contentOffsetY);
        // After moving the offset, pages are laid out again and their snapshot state is restored
        // before listeners see the new position.
        layoutPages();
        resetPageProperties();
        notifyScrolled();
        scroller.setFinalX((int) this.contentOffsetX);
        scroller.setFinalY((int) this.contentOffsetY);
        scroller.setFinished(true);
        // Any running redraw or reset task is cancelled so that it cannot move the content after
        // this jump.
        if (this.scrollTask != null) {
            unschedule(this.scrollTask);
            this.scrollTask = null;
        }
        this.scrolling = false;
        notifyScrollEnd();
        // The page-change event is sent only when the normalized page actually changed, and only
        // after the scroll end event.
        if (targetPage != nowPage) {
            this.currentPage = targetPage;
            notifyPageChanged();
        } else {
            this.currentPage = nowPage;
        }
    }

    /**
     * 获取当前页码。
     *
     * @return 当前页码
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Get target page (only useful when scrolling).
     *
     * @return target page index
     */
    public int getTargetPage() {
        // Returns the page an animation is heading to; -1 is a sentinel for "no target" and falls
        // back to the current page.
        return targetPage != -1 ? targetPage : currentPage;
    }

    /**
     * 获取内容总宽度。
     *
     * @return 内容总宽度
     */
    public final float getContentWidth() {
        // The content spans one view width for the last page plus one stride per earlier page:
        // with three pages of 480, spacing 20 and a view width of 480, this gives 2*500+480 =
        // 1480.
        return (pageCount - 1) * (pageWidth + pageSpacing) + getWidth();
    }

    /**
     * 获取内容总高度。
     *
     * @return 内容总高度
     */
    public final float getContentHeight() {
        // Same rule as getContentWidth along the vertical axis.
        return (pageCount - 1) * (pageHeight + pageSpacing) + getHeight();
    }

    /**
     * 设置页面监听器
     */
    public void setPageListener(AbstractPanel listener) {
        if (pageListener != listener) {
            pageListener = listener;
            // A newly attached panel is given the page count and current page at once; setting the
            // same panel again does nothing.
            if (pageListener != null) {
                pageListener.setOffset(pages.size(), currentPage);
            }
        }
    }

    /**
     * 获取页面监听器。
     *
     * @return 页面监听器
     */
    public AbstractPanel getPageListener() {
        return pageListener;
    }

    /**
     * 设置缓存模式（动画效果类型）。
     *
     * @param mode 动画效果 ID
     */
    public void setCacheMode(int mode) {
        // The new mode only takes effect at the next rebuildCache call, for example on the next
        // touch down.
        this.cacheMode = mode;
    }

    /**
     * 获取缓存模式。
     *
     * @return 动画效果 ID
     */
    public int getCacheMode() {
        return this.cacheMode;
    }

    /**
     * Get frame cache (for custom effect manipulation during scrolling).
     */
    public ScrollItem getFrameCache() {
        return this.frameCache;
    }

    /**
     * 根据索引获取页面 Node。
     *
     * @param index 页面索引
     * @return 页面 Node，索引越界返回 null
     */
    public final Node getPage(int index) {
        // Bounds are checked against pageCount, which the add and remove methods keep equal to
        // pages.size().
        if (index >= 0 && index < pageCount) {
            return pages.get(index);
        }
        return null;
    }

    /**
     * Find page by tag.
     *
     * @param tag page tag
     * @return page Node or null
     */
    public final Node findPageByTag(int tag) {
        // -1 is never matched, so pages left with a tag of -1 cannot be found by tag.
        if (tag == -1) {
            return null;
        }
        for (int i = 0; i < pageCount; i++) {
            Node page = this.pages.get(i);
            if (page != null && page.getTag() == tag) {
                return page;
            }
        }
        return null;
    }

    /**
     * Get index of a page.
     *
     * @param page Node to find
     * @return index or -1 if not found
     */
    public final int indexOfPage(Node page) {
        // Uses equals on the page list; returns -1 for a page that is not held.
        return this.pages.indexOf(page);
    }

    /**
     * Calculate the nearest page index based on current content offset (used for
     * snapping after drag).
     */
    protected final int getNearestPageIndex() {
        int prevPage;
        int nextPage;
        float prevOffset;
        float nextOffset;
        if (vertical) {
            // Finds the pair of pages whose snap offsets straddle the view center. Example: view
            // and page width 480, spacing 0, contentOffsetX -600 gives (240+600)/480 = 1.75, cast
            // to 1, minus 1, so prevPage=0 and nextPage=1.
            prevPage = ((int) (((getHeight() * 0.5f) - contentOffsetY) / (pageHeight + pageSpacing))) - 1;
            nextPage = prevPage + 1;
            // Without looping, the pair is clamped to real pages; with looping the indices may be
            // negative or past the end, and callers normalize them.
            if (!looping) {
                prevPage = Math.max(prevPage, 0);
                nextPage = Math.min(nextPage, pageCount - 1);
            }
            prevOffset = -prevPage * (pageHeight + pageSpacing);
            nextOffset = -nextPage * (pageHeight + pageSpacing);
        } else {
            prevPage = ((int) (((getWidth() * 0.5f) - contentOffsetX) / (pageWidth + pageSpacing))) - 1;
            nextPage = prevPage + 1;
            if (!looping) {
                prevPage = Math.max(prevPage, 0);
                nextPage = Math.min(nextPage, pageCount - 1);
            }
            prevOffset = -prevPage * (pageWidth + pageSpacing);
            nextOffset = -nextPage * (pageWidth + pageSpacing);
        }
        // The page whose snap offset is closer wins, and ties go to nextPage. In the example, page
        // 0 is 600 away and page 1 is 120 away, so the result is 1.
        return Math.abs(prevOffset - (vertical ? contentOffsetY : contentOffsetX)) < Math
                .abs(nextOffset - (vertical ? contentOffsetY : contentOffsetX)) ? prevPage : nextPage;
    }

    @Override
    public void dispose() {
        // Runs the parent's disposal first, then drops every reference this view holds; the
        // effect's target is cleared before the effect is released.
        super.dispose();
        this.contentLayer = null;
        this.pageListener = null;
        this.layerIds = null;
        if (this.frameCache != null) {
            this.frameCache.clearTarget();
            this.frameCache = null;
        }
        this.scroller = null;
        this.context = null;
        this.scrollTask = null;
        this.velocityTracker = null;
        this.pages.clear();
        this.scrollListeners.clear();
    }

    /**
     * 触摸按下事件。
     *
     * @param view  触摸的视图（本容器自身）
     * @param event 触摸事件
     * @return true 表示事件已消费并记录起始点
     */
    @Override
    public boolean onTouchDown(TouchLayer view, TouchEvent event) {
        // A second pointer is refused while one touch is active, and an empty pager takes no
        // touches, which also keeps rebuildCache from reading page 0 of an empty list.
        if (this.touching || pageCount <= 0) {
            return false;
        }
        this.touching = true;
        float x = event.getLocalX();
        float y = event.getLocalY();
        // Velocity tracking starts at the down point with the input event time, so release
        // velocity covers the whole gesture.
        this.velocityTracker.start(x, y, AppContext.input.getCurrentEventTime());
        // Catching a running animation freezes the animator at the content layer's current
        // position and turns the gesture straight into a confirmed drag, with no slop wait.
        if (this.scrolling) {
            this.scroller.setFinalX((int) this.contentLayer.getX());
            this.scroller.setFinalY((int) this.contentLayer.getY());
            this.scroller.setFinished(true);
            if (this.scrollTask != null) {
                unschedule(this.scrollTask);
                this.scrollTask = null;
            }
            this.scrolling = false;
            this.dragging = true;
            this.dragConfirmed = true; // 已在自动滚动→直接进入拖拽确认模式
            this.targetPage = -1;
        } else {
            this.dragConfirmed = false; // 等待移动距离确认
            // The effect cache is built at touch down, before any movement, so frame states exist
            // when the first confirmed move updates the pages.
            rebuildCache(this.cacheMode); // 移动前建缓存
        }
        this.touchStartX = x;
        this.touchStartY = y;
        this.dragDeltaX = 0.0f;
        this.dragDeltaY = 0.0f;
        // Recorded after any interrupted animation, so a caught scroll is judged from the page
        // that was nearest at that moment.
        this.pageAtDragStart = this.currentPage;
        // This task stays in scrollTask. On release after a drag, startScrollAnimation finds
        // scrollTask set and keeps it instead of scheduling a RedrawTask.
        this.scrollTask = new ResetTask(this);
        schedule(this.scrollTask);
        return true;
    }

    /**
     * 触摸移动事件。InputListenerAdapter hands a drag to onTouchUp, a release to onTouchDragged and
     * a cancel to onTouchMoved.
     *
     * @param view  触摸的视图
     * @param event 触摸事件
     */
    @Override
    public void onTouchUp(TouchLayer view, TouchEvent event) {
        if (!this.touching) {
            return;
        }
        // Each event is turned into local coordinates and handed to onDragMoved, which does the
        // tracking, slop test and offset update.
        onDragMoved(event.getLocalX(), event.getLocalY());
    }

    /**
     * 触摸结束事件：根据拖动距离与速度决定翻到哪一页。
     *
     * @param view  触摸的视图
     * @param event 触摸事件
     */
    @Override
    public void onTouchDragged(TouchLayer view, TouchEvent event) {
        float vel;
        if (!this.touching) {
            return;
        }
        if (this.dragging) {
            this.dragging = false;
            this.scrolling = true;
            // The release decision uses only main-axis delta and velocity. Positive values mean
            // the content moved toward higher coordinates, which leads to the previous page.
            float totalDelta = this.vertical ? this.dragDeltaY : this.dragDeltaX;
            if (this.vertical) {
                vel = this.velocityTracker.getYVelocity();
            } else {
                vel = this.velocityTracker.getXVelocity();
            }
            boolean isFling = Math.abs(vel) > this.flingThreshold;
            // A drag counts when it exceeds 40% of the page size: for pages 480 wide, more than
            // 192 px.
            boolean isDrag = Math.abs(totalDelta) > 0.4f * (this.vertical ? this.pageHeight : this.pageWidth);
            // A fling that opposes a drag of more than a third of a page returns to the start page
            // instead of turning a page.
            boolean isAccidental = Math.abs(totalDelta) > 0.33f * (this.vertical ? this.pageHeight : this.pageWidth)
                    && Math.signum(vel) != Math.signum(totalDelta) && isFling;
            // A scaled drag always returns to the page that is current at release.
            if (this.dragScale != 1.0f) {
                this.pageAtDragStart = this.currentPage;
                isAccidental = true;
            }
            boolean isDragBack = totalDelta < 0.0f;
            boolean isVelBack = vel < 0.0f;
            // Previous page: a slow drag of over 40% with positive delta, or any fling with
            // positive velocity, and only when a previous page exists or looping is on. Example:
            // delta +200 on 480-wide pages at 50 px/s moves from page 2 to page 1.
            if (((isDrag && !isDragBack && !isFling) || (isFling && !isVelBack))
                    && (this.pageAtDragStart > 0 || this.looping)) {
                flingToPage(isAccidental ? this.pageAtDragStart : this.pageAtDragStart - 1, vel);
            } else if (((isDrag && isDragBack && !isFling) || (isFling && isVelBack))
                    & (this.pageAtDragStart < this.pageCount - 1 || this.looping)) {
                flingToPage(isAccidental ? this.pageAtDragStart : this.pageAtDragStart + 1, vel);
            } else {
                // Anything else, such as a short slow drag, settles on whichever page is nearest
                // the view center.
                snapToNearestPage();
            }
        } else if (this.scrollTask != null) {
            unschedule(this.scrollTask);
            this.scrollTask = null;
        }
        this.touching = false;
    }

    /**
     * 触摸中断事件：立即定位到最近的页面。
     *
     * @param view  触摸的视图
     * @param event 触摸事件
     */
    @Override
    public void onTouchMoved(TouchLayer view, TouchEvent event) {
        if (!this.touching) {
            return;
        }
        // Clearing dragging first makes scrollToPage treat the view as idle, so it sends a start
        // event, jumps without animation to the nearest page, and sends the end event.
        this.dragging = false;
        scrollToPage(getNearestPageIndex());
        this.touching = false;
    }

    /**
     * 以指定效果滚动一页后执行回调（用于特效预览）。
     *
     * @param page     效果 ID（-1 表示使用当前缓存模式）
     * @param callback 启动滚动后执行的回调
     */
    public void scrollToPageThen(int page, Runnable callback) {
        // At least two pages are needed, since the preview always moves by one page.
        if (getPageCount() <= 1) {
            return;
        }
        if (isInteracting()) {
            return;
        }
        if (this.scrolling) {
            onTouchMoved(this, null);
        }
        // The mode is stored even when it is -1. rebuildCache then rebuilds only if the cache is
        // dirty or the mode changed.
        setCacheMode(page);
        if (page == -1) {
            rebuildCache(this.cacheMode);
        } else {
            rebuildCache(page);
        }
        // The gesture listener is added before the scroll starts so that it receives this scroll's
        // events; addScrollListener skips it if it is already registered.
        addScrollListener(this.gestureListener);
        if (this.currentPage == 0) {
            // From page 0 the preview goes forward, otherwise back one page. The 1.2 s request is
            // capped to 0.7 s by startScrollAnimation.
            animateToPageWithDuration(this.currentPage + 1, 1.2f);
        } else {
            animateToPageWithDuration(this.currentPage - 1, 1.2f);
        }
        // The callback runs right after the animation is started, not when it finishes.
        callback.run();
    }

    /**
     * 在末尾添加页面。
     *
     * @param page Node 页面节点
     */
    public void addPage(Node page) {
        if (page == null) {
            return;
        }
        // The first page added fixes the page size. A mismatch throws before the list changes, so
        // a failed add leaves the pager as it was; for example, a 480x600 page after a 480x800 one
        // throws.
        if (this.pageWidth != -1.0f) {
            if (this.pageWidth != page.getWidth()) {
                throw new UiException("Page width must be " + this.pageWidth);
            }
        } else {
            this.pageWidth = page.getWidth();
        }
        if (this.pageHeight != -1.0f) {
            if (this.pageHeight != page.getHeight()) {
                throw new UiException("Page height must be " + this.pageHeight);
            }
        } else {
            this.pageHeight = page.getHeight();
        }
        this.pages.add(page);
        this.pageCount++;
        // The page is added to the content layer and then placed by layoutPages; the pager's own
        // list order decides its position.
        this.contentLayer.addChild(page);
        layoutPages();
        if (this.pageListener != null) {
            // The panel is told the index of the new last page.
            this.pageListener.selectIndex(this.pageCount - 1);
        }
        // Marking the cache dirty makes the next rebuildCache build states that include the new
        // page.
        this.cacheDirty = true;
    }

    /**
     * Insert page at specified index.
     *
     * @param page  page to insert
     * @param index target index
     */
    public void insertPage(Node page, int index) {
        if (page == null) {
            return;
        }
        // index may equal pageCount, which appends; other out-of-range values are ignored without
        // error.
        if (index < 0 || index > this.pageCount) {
            return;
        }
        // The same size rules as in addPage apply, checked before anything is inserted.
        if (this.pageWidth != -1.0f) {
            if (this.pageWidth != page.getWidth()) {
                throw new UiException("Page width must be " + this.pageWidth);
            }
        } else {
            this.pageWidth = page.getWidth();
        }
        if (this.pageHeight != -1.0f) {
            if (this.pageHeight != page.getHeight()) {
                throw new UiException("Page height must be " + this.pageHeight);
            }
        } else {
            this.pageHeight = page.getHeight();
        }
        this.pages.add(index, page);
        this.pageCount++;
        // Child order in the content layer is only appended to; on-screen order comes from the
        // list order through layoutPages.
        this.contentLayer.addChild(page);
        layoutPages();
        if (this.pageListener != null) {
            this.pageListener.selectIndex(index);
        }
        this.cacheDirty = true;
    }

    /**
     * Remove a specific page.
     *
     * @param page Node to remove
     * @return removed page or null
     */
    public Node removePage(Node page) {
        if (page == null) {
            return null;
        }
        int index = this.pages.indexOf(page);
        if (index < 0) {
            return null;
        }
        this.pages.remove(index);
        this.pageCount--;
        // The page is removed from the content layer and the remaining pages close the gap through
        // layoutPages. currentPage is not adjusted here.
        this.contentLayer.removeChild(page, true);
        layoutPages();
        if (this.pageListener != null) {
            // The panel is given the removed page and its former index, and is refreshed once no
            // pages remain.
            this.pageListener.attachNode(page, index);
            if (this.pageCount == 0) {
                this.pageListener.refresh();
            }
        }
        // Clearing the frame state keeps a stale snapshot from following the page if it is added
        // again. The fixed page size stays, even after the last page is removed.
        page.setFrameProperty(null);
        this.cacheDirty = true;
        return page;
    }

    /**
     * Remove page at specified index.
     *
     * @param index target index
     * @return removed page
     */
    public Node removePageAt(int index) {
        // Same steps as removePage, but located by index; an invalid index returns null with no
        // change.
        if (index < 0 || index >= this.pageCount) {
            return null;
        }
        Node page = this.pages.get(index);
        this.pages.remove(index);
        this.pageCount--;
        this.contentLayer.removeChild(page, true);
        layoutPages();
        if (this.pageListener != null) {
            this.pageListener.attachNode(page, index);
            if (this.pageCount == 0) {
                this.pageListener.refresh();
            }
        }
        page.setFrameProperty(null);
        this.cacheDirty = true;
        return page;
    }

    /**
     * Remove all pages.
     *
     * @return list of removed pages
     */
    public ArrayList<Node> removeAllPages() {
        ArrayList<Node> removed = new ArrayList<>(this.pageCount);
        // Iterates a copy, since pages shrinks inside the loop; the panel receives each page with
        // its original position.
        removed.addAll(this.pages);
        int len = removed.size();
        for (int i = 0; i < len; i++) {
            Node page = removed.get(i);
            this.pages.remove(page);
            this.pageCount--;
            this.contentLayer.removeChild(page, true);
            if (this.pageListener != null) {
                this.pageListener.attachNode(page, i);
            }
            page.setFrameProperty(null);
        }
        // No re-layout is needed with no pages left; the panel is refreshed once after all
        // removals instead of per page.
        this.cacheDirty = true;
        if (this.pageListener != null) {
            this.pageListener.refresh();
        }
        return removed;
    }

    /**
     * 添加滚动事件监听器。
     *
     * @param listener 滚动监听器
     */
    public void addScrollListener(StateListener listener) {
        // Adding a listener that is already present is ignored, so it cannot receive each event
        // twice.
        if (!this.scrollListeners.contains(listener)) {
            this.scrollListeners.add(listener);
        }
    }

    /**
     * 移除滚动事件监听器。
     *
     * @param listener 要移除的监听器
     */
    public void removeScrollListener(StateListener listener) {
        this.scrollListeners.remove(listener);
    }

    /**
     * 将一个任意页索引标准化到 [0, pageCount-1] 范围内。
     *
     * @param rawIndex 原始页索引
     * @return 标准化后的索引
     */
    public int normalizePageIndex(int rawIndex) {
        if (this.looping) {
            // Java's % keeps the sign of the dividend, so negatives are shifted up: with five
            // pages, -1 % 5 = -1 becomes 4. This path needs pageCount above zero.
            int normalized = rawIndex % this.pageCount;
            return normalized < 0 ? normalized + this.pageCount : normalized;
        }
        // Without looping the index is clamped, so with five pages both -3 and 9 map to 0 and 4.
        return MathUtil.clampInt(rawIndex, 0, this.pageCount - 1);
    }

    /**
     * 吸附到最近的整页位置。
     */
    public void snapToNearestPage() {
        animateToPageWithDuration(getNearestPageIndex(), 0.7f);
    }

    /**
     * 动画滚动到指定页（吸附）。
     *
     * @param index 目标页索引
     */
    public void animateToPage(int index) {
        animateToPageWithDuration(index, 0.7f);
    }

    /**
     * 带指定持续时间的动画滚动到指定页。
     *
     * @param targetPage 目标索引
     * @param duration   动画持续时间（秒）
     */
    public void animateToPageWithDuration(int targetPage, float duration) {
        if (!this.looping) {
            // Without looping, the target is clamped to a real page; the distance is from the
            // current offset to the target page's snap offset.
            targetPage = Math.max(0, Math.min(targetPage, this.pageCount - 1));
        }
        startScrollAnimation(targetPage,
                this.vertical
                        ? (-targetPage) * (this.pageHeight + this.pageSpacing) - this.contentOffsetY
                        : (-targetPage) * (this.pageWidth + this.pageSpacing) - this.contentOffsetX,
                duration);
    }

    /**
     * 惯性翻页到指定页（基于速度的吸附动画）。
     *
     * @param targetPage   目标页索引
     * @param velocityPxPS 速度（像素/秒）
     */
    public void flingToPage(int targetPage, float velocityPxPS) {
        float dist;
        float halfSize;
        float dampingAdjust;
        float flingDist;
        // Slow releases below snapThreshold get the fixed 0.7 s animation instead of a
        // velocity-based duration.
        if (Math.abs(velocityPxPS) < this.snapThreshold) {
            animateToPageWithDuration(targetPage, 0.7f);
            return;
        }
        if (!this.looping) {
            targetPage = Math.max(0, Math.min(targetPage, this.pageCount - 1));
        }
        if (this.vertical) {
            dist = (-targetPage) * (this.pageHeight + this.pageSpacing) - this.contentOffsetY;
        } else {
            dist = (-targetPage) * (this.pageWidth + this.pageSpacing) - this.contentOffsetX;
        }
        if (this.vertical) {
            halfSize = getHeight() * 0.5f;
        } else {
            halfSize = getWidth() * 0.5f;
        }
        // easeRock(0.5) is 0, so a distance of half the view adds nothing to halfSize; shorter
        // distances lower the value and longer ones raise it.
        dampingAdjust = halfSize + (easeRock(Math.min(1.0f, Math.abs(dist) / (2.0f * halfSize))) * halfSize);
        // Duration scales with that value over the speed, and speed is floored at maxSnapSpeed.
        // Example at density 1: halfSize 240, distance 240 and 3000 px/s give 240/3000*4 = 0.32 s;
        // at 1000 px/s the floor of 1500 gives 0.64 s.
        flingDist = Math.abs(dampingAdjust / Math.max(this.maxSnapSpeed, Math.abs(velocityPxPS)));
        startScrollAnimation(targetPage, dist, flingDist * 4.0f);
    }

    /**
     * 启动滚动动画（内部调用）。
     *
     * @param targetPage  目标索引
     * @param distance    滚动距离（像素）
     * @param duration    动画持续时间（秒，0 表示根据距离自动计算，最长 0.7 秒）
     */
    protected void startScrollAnimation(int targetPage, float distance, float duration) {
        this.targetPage = targetPage;
        // The direction follows the sign of the remaining distance, so a distance of zero counts
        // as +1.
        this.scrollDirection = distance >= 0.0f ? 1 : -1;
        // A start event is sent only from idle, since a drag already sent one when it was
        // confirmed.
        if (!this.dragging && !this.scrolling) {
            notifyScrollStart();
        }
        // A duration of 0 means one second per 1000 px of distance, for example 0.48 s for 480 px.
        // Every duration is then capped at 0.7 s.
        float durationSeconds = duration == 0.0f ? Math.abs(distance) / 1000.0f : duration;
        float totalSeconds = Math.min(durationSeconds, 0.7f);
        // From idle, the view enters scrolling mode, schedules a RedrawTask if no task is held,
        // and starts a rock with a fixed ±800 velocity by the sign of the distance. From a drag,
        // the rock uses the tracked release velocity.
        if (!this.scrolling) {
            this.dragging = false;
            this.scrolling = true;
            if (this.scrollTask == null) {
                this.scrollTask = new RedrawTask(this);
                schedule(this.scrollTask);
            }
            if (this.rockEnabled) {
                startRockActions(distance > 0.0f ? 800.0f : -800.0f);
            }
        } else if (this.rockEnabled) {
            startRockActions(this.vertical ? this.velocityTracker.getYVelocity() : this.velocityTracker.getXVelocity());
        }
        // Any running animation is aborted so that the new one starts from the current logical
        // offset.
        if (!this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        if (this.vertical) {
            // The cross-axis delta is the negated cross offset, so the animation also brings the
            // cross axis back to 0 while it moves along the main axis.
            this.scroller.startScroll((int) this.contentOffsetX, (int) this.contentOffsetY, -((int) this.contentOffsetX),
                    (int) distance, Math.round(1000.0f * totalSeconds));
        } else {
            this.scroller.startScroll((int) this.contentOffsetX, (int) this.contentOffsetY, (int) distance,
                    -((int) this.contentOffsetY), Math.round(1000.0f * totalSeconds));
        }
    }

    // ============================================================
    //  protected 方法（滚动/布局/缓存/状态）
    // ============================================================
    /**
     * 创建承载所有页面的内容层。
     */
    protected TouchLayer createContentView() {
        // Subclasses may supply another layer; the constructor enables touch on it and places it
        // at the origin.
        return new CullingNode();
    }

    /**
     * 提供用于效果缓存的网格，默认无。
     */
    protected GridProvider createCacheLayer() {
        // Returning a grid makes rebuildCache build with one and passes it to the effect's init.
        return null;
    }

    /**
     * 页面在可见范围之外时是否仍保持可见，默认否。
     */
    protected boolean shouldKeepPageVisible(Node page) {
        // Overriding this to return true keeps a page drawn even when it is a page or more away
        // from the view.
        return false;
    }

    /**
     * Process one drag move step.
     */
    protected void onDragMoved(float x, float y) {
        float dx;
        float dy;
        this.velocityTracker.move(x, y, AppContext.input.getCurrentEventTime());
        // The delta is relative to the last processed point, not the down point, because
        // touchStartX/Y move forward on every step.
        float dx2 = x - this.touchStartX;
        float dy2 = y - this.touchStartY;
        if (this.vertical) {
            dy = dy2 * this.dragScale;
            dx = dx2;
        } else {
            dx = dx2 * this.dragScale;
            dy = dy2;
        }
        this.dragDeltaX += dx;
        this.dragDeltaY += dy;
        // Before confirmation the start point is moved on each event while dragDelta keeps
        // summing, so slop is measured over total travel. Example: with slop 16, moves of 10 px
        // and then 8 px confirm on the second move.
        if (!this.dragConfirmed) {
            if (this.vertical) {
                this.dragConfirmed = Math.abs(this.dragDeltaY) >= this.touchSlop;
            } else {
                this.dragConfirmed = Math.abs(this.dragDeltaX) >= this.touchSlop;
            }
            if (!this.dragConfirmed) {
                this.touchStartX = x;
                this.touchStartY = y;
                return;
            }
            this.dragging = true;
            notifyScrollStart();
            // Once a drag is confirmed, touch focus is cancelled for every listener except this
            // view's, so children stop tracking the gesture.
            cancelTouchFocusExcept(this.onTouchListener);
        }
        float w = getWidth();
        float h = getHeight();
        // In looping mode the main axis has no bounds, while cross-axis drift is held within one
        // view size either way.
        if (this.looping) {
            this.contentOffsetX += dx;
            this.contentOffsetY += dy;
            if (this.vertical) {
                this.contentOffsetX = MathUtil.clampFloat(this.contentOffsetX, -w, w);
            } else {
                this.contentOffsetY = MathUtil.clampFloat(this.contentOffsetY, -h, h);
            }
        } else {
            // startPos is how far the content may pass its first page, and endPos how far it may
            // pass its last. Example: view 480, three 480-wide pages, no spacing, default start
            // 240, content width 1440 gives endPos = 480-1440-240 = -1200.
            float startPos = this.vertical ? this.verticalStartOffset : this.horizontalStartOffset;
            float viewDim = this.vertical ? getHeight() : getWidth();
            float contentDim = this.vertical ? getContentHeight() : getContentWidth();
            if (startPos == -1.0f) {
                startPos = 0.5f * viewDim;
            }
            float endPos = (viewDim - contentDim) - startPos;
            if (this.vertical) {
                // Outside the band, movement is reduced by applyEdgeResistance; the test uses the
                // offset before this step, so a move that crosses the edge is applied in full.
                if (this.contentOffsetY > startPos || this.contentOffsetY < endPos) {
                    this.contentOffsetY += applyEdgeResistance(dy);
                } else {
                    this.contentOffsetY += dy;
                }
                // A vertical drag is hard-clamped to the band only when dragScale is not 1, while
                // a horizontal drag is always clamped.
                if (this.dragScale != 1.0f) {
                    this.contentOffsetY = Math.max(Math.min(startPos, this.contentOffsetY), endPos);
                }
                this.contentOffsetX += dx;
                this.contentOffsetX = MathUtil.clampFloat(this.contentOffsetX, -w, w);
            } else {
                if (this.contentOffsetX > startPos || this.contentOffsetX < endPos) {
                    this.contentOffsetX += applyEdgeResistance(dx);
                } else {
                    this.contentOffsetX += dx;
                }
                this.contentOffsetX = Math.max(Math.min(startPos, this.contentOffsetX), endPos);
                this.contentOffsetY += dy;
                this.contentOffsetY = MathUtil.clampFloat(this.contentOffsetY, -h, h);
            }
        }
        // Advancing the reference point makes the next event's delta incremental.
        this.touchStartX = x;
        this.touchStartY = y;
        if (this.vertical) {
            this.scrollDirection = this.dragDeltaY >= 0.0f ? 1 : -1;
        } else {
            this.scrollDirection = this.dragDeltaX >= 0.0f ? 1 : -1;
        }
        // Frames, listeners and page tracking follow each confirmed move, so currentPage changes
        // during the drag whenever another page becomes nearest.
        updateAllPageFrames();
        notifyScrolled();
        int newPage = getNearestPageIndex();
        if (newPage != this.currentPage) {
            this.currentPage = newPage;
            notifyPageChanged();
        }
        // Grid items tilt with the current velocity while dragging if rocking is enabled.
        if (this.rockEnabled) {
            applyRockRotation(this.vertical ? this.velocityTracker.getYVelocity() : this.velocityTracker.getXVelocity());
        }
    }

    /**
     * 推进滚动动画；动画结束后对齐当前页并复位页面状态。
     */
    protected void computeScroll() {
        // While the animator runs, each step copies its position into the logical offsets, updates
        // effects, notifies listeners and tracks the nearest page.
        if (this.scroller.computeScrollOffset()) {
            this.contentOffsetX = this.scroller.getCurrX();
            this.contentOffsetY = this.scroller.getCurrY();
            updateAllPageFrames();
            notifyScrolled();
            int newPage = getNearestPageIndex();
            if (newPage != this.currentPage) {
                this.currentPage = newPage;
                notifyPageChanged();
            }
        } else if (this.scrolling) {
            unschedule(this.scrollTask);
            this.scrollTask = null;
            if (this.looping) {
                // When looping, an index past either end is wrapped: with four pages, -1 becomes 3
                // and 4 becomes 0. jumpToPage would ignore an index outside the range.
                this.currentPage %= this.pageCount;
                if (this.currentPage < 0) {
                    this.currentPage += this.pageCount;
                }
            }
            // jumpToPage places the content layer exactly on the settled page before the page
            // properties are restored and listeners hear the end.
            jumpToPage(this.currentPage);
            layoutPages();
            resetPageProperties();
            this.scrolling = false;
            this.targetPage = -1;
            notifyScrollEnd();
        }
    }

    /**
     * 按页面尺寸与间距依次排列所有页面。
     */
    protected void layoutPages() {
        float pageW = this.pageWidth;
        float pageH = this.pageHeight;
        float halfPage;
        if (this.vertical) {
            halfPage = pageH * 0.5f;
        } else {
            halfPage = pageW * 0.5f;
        }
        float pos;
        if (this.vertical) {
            // The first page's center is placed at the view's center, so page 0 shows centered at
            // offset 0.
            pos = getHeight() * 0.5f;
        } else {
            pos = getWidth() * 0.5f;
        }
        int count = this.pageCount;
        for (int i = 0; i < count; i++) {
            Node page = this.pages.get(i);
            if (i > 0) {
                // Each later center moves by half a page, plus spacing, plus half a page. With
                // pages 480 wide and spacing 20, the centers are 240, 740 and 1240.
                pos += this.pageSpacing + halfPage;
            }
            float anchorX = page.getAnchorPointX();
            float anchorY = page.getAnchorPointY();
            boolean usesAnchor = !page.isIgnoreAnchorPointForPosition();
            float centerX;
            float centerY;
            if (this.vertical) {
                if (this.crossOffsetX == -1.0f) {
                    centerX = getWidth() * 0.5f;
                } else {
                    centerX = this.crossOffsetX;
                }
                centerY = pos;
            } else {
                centerX = pos;
                if (this.crossOffsetY == -1.0f) {
                    centerY = getHeight() * 0.5f;
                } else {
                    centerY = this.crossOffsetY;
                }
            }
            // With anchors honored, the position is shifted by the anchor's distance from the
            // middle, so anchor 0.5 sits on the center and anchor 0 sits half a page before it.
            // Otherwise the position is the page's corner.
            if (usesAnchor) {
                page.setPosition((anchorX - 0.5f) * pageW + centerX, (anchorY - 0.5f) * pageH + centerY);
            } else {
                page.setPosition(centerX - 0.5f * pageW, centerY - 0.5f * pageH);
            }
            pos += halfPage;
        }
    }

    /**
     * Apply edge damping when dragging beyond boundaries.
     */
    protected float applyEdgeResistance(float rawDelta) {
        // Subclasses can override this to change the overscroll feel; the default uses
        // computeEdgeDamping.
        return computeEdgeDamping(rawDelta);
    }

    /**
     * Compute edge damping to approximate elastic overscroll.
     */
    protected final float computeEdgeDamping(float rawDelta) {
        float viewSize = vertical ? getHeight() : getWidth();
        // The delta is eased as a fraction of the view size, and the result is capped at 14% of
        // the view per step.
        float ratio = rawDelta / viewSize;
        if (ratio == 0.0f) {
            return 0.0f;
        }
        float signedEase = (ratio / Math.abs(ratio)) * easeOutCubic(Math.abs(ratio));
        // Example: view 480 and delta 48 give ratio 0.1 and easeOutCubic 0.271, so 0.14*0.271*480
        // rounds to 18. Any |ratio| of 1 or more gives ±67.
        return Math.round(0.14f * (Math.abs(signedEase) >= 1.0f ? signedEase / Math.abs(signedEase) : signedEase)
                * viewSize);
    }

    private final float easeOutCubic(float t) {
        // Cubic ease-out: 0 maps to 0, 1 maps to 1, and the curve keeps rising past 1, which is
        // why the caller clamps the result.
        float f = t - 1.0f;
        return (f * f * f) + 1.0f;
    }

    /**
     * 惯性翻页时长的缓动函数 sin((t-0.5)·0.4712)
     * @param t 距离比例（0~1）
     * @return 缓动值
     */
    protected float easeRock(float t) {
        // The result is 0 at t=0.5, negative below and positive above, and it grows with t across
        // 0..1.
        return (float) Math.sin((float) ((t - 0.5f) * 0.4712389167638204));
    }

    /**
     * Build frame cache for scrolling effects.
     * Only rebuilds when cacheDirty flag is set or cacheMode changes.
     */
    protected void rebuildCache(int mode) {
        float startPos;
        // The cache is rebuilt when pages changed or when a different real mode is asked for;
        // passing Integer.MAX_VALUE on its own never forces a rebuild.
        if (this.cacheDirty || (mode != this.lastCacheMode && mode != Integer.MAX_VALUE)) {
            GridProvider grid = createCacheLayer();
            if (this.frameCache != null) {
                // The old effect is locked while its target is cleared and it is replaced, so
                // another thread synchronizing on it does not see a half-swapped effect.
                synchronized (this.frameCache) {
                    this.frameCache.clearTarget();
                    // Mode 2147483646 builds the effect from layerIds and records
                    // Integer.MAX_VALUE as the last mode; any other mode is passed to createEffect
                    // directly.
                    if (mode != 2147483646) {
                        this.frameCache = RandomEffectFactory.createEffect(mode);
                    } else {
                        this.frameCache = RandomEffectFactory.createEffectFromArray(grid != null,
                                this.layerIds, Integer.MAX_VALUE);
                    }
                }
            } else if (mode != 2147483646) {
                this.frameCache = RandomEffectFactory.createEffect(mode);
            } else {
                this.frameCache = RandomEffectFactory.createEffectFromArray(grid != null,
                        this.layerIds, Integer.MAX_VALUE);
            }
            // Needs at least one page; the callers shown reach here only with pages present.
            Node firstPage = this.pages.get(0);// 获取到第一个item
            if (this.vertical) {
                startPos = firstPage.getY();
            } else {
                startPos = firstPage.getX();
            }
            if (!firstPage.isIgnoreAnchorPointForPosition()) {
                // When anchors are honored, the origin is subtracted so that startPos is the
                // leading edge of the first page and not its anchor point.
                startPos -= this.vertical ? firstPage.getOriginY() : firstPage.getOriginX();
            }
            this.frameCache.init(this, this.vertical, this.pageWidth, this.pageHeight, this.pageSpacing,
                    this.pageCount, startPos, grid);
            for (int i = 0; i < this.pageCount; i++) {
                Node page = this.pages.get(i);
                ScrollItemState state = this.frameCache.createState();
                // flags stores the page index, and visible starts false.
                state.flags = i;
                state.node = page;
                state.visible = false;
                // This is a snapshot of the page's original look, read back by
                // resetPageProperties. tempVec holds the anchor point, alpha the opacity,
                // dirty the visibility, scale the z and zOrder the z order. Both sides must stay
                // paired.
                state.tempVec = page.getAnchorPoint();
                state.alpha = page.getOpacity();
                state.dirty = page.isVisible();
                state.scale = page.getZ();
                state.zOrder = page.getZOrder();
                page.setFrameProperty(state);
            }
            if (mode != 2147483646) {
                // Recording the mode lets a repeat request with the same mode skip the rebuild
                // until pages change.
                this.lastCacheMode = mode;
            } else {
                this.lastCacheMode = Integer.MAX_VALUE;
            }
            this.cacheDirty = false;
        }
    }

    /**
     * Update all page frames (applies scrolling effects).
     */
    protected void updateAllPageFrames() {
        // Runs for each page on every drag step and animation step.
        for (int i = 0; i < this.pageCount; i++) {
            updatePageFrame(i);
        }
    }

    /**
     * Update a single page frame.
     */
    protected void updatePageFrame(int index) {
        float stride;
        float currentPos;
        int count = this.pageCount;
        float pageW = this.pageWidth;
        float pageH = this.pageHeight;
        float spacing = this.pageSpacing;
        if (this.vertical) {
            stride = pageH + spacing;
        } else {
            stride = pageW + spacing;
        }
        if (this.vertical) {
            currentPos = this.contentLayer.getY();
        } else {
            currentPos = this.contentLayer.getX();
        }
        float nextPos = this.vertical ? this.scroller.getFinalY() : this.scroller.getFinalX();
        float offset = this.vertical ? this.contentOffsetY : this.contentOffsetX;
        float targetOffset = index * stride;
        Node page = this.pages.get(index);
        ScrollItem provider = this.frameCache;
        // The page's distance from the view in pages: 0 is in view, -1 is one page before it. With
        // a stride of 500 and offset -500, page 1 gives 0 and page 0 gives -1.
        float dupRatio = (targetOffset + offset) / stride;
        // Looping wraps the ratio into the range 1-count to count-1. With four pages, a ratio of 5
        // becomes 1, so the last page can show before the first.
        if (this.looping) {
            if (dupRatio > (float) (count - 1)) {
                while (dupRatio > (float) (count - 1)) {
                    dupRatio -= count;
                }
            }
            if (dupRatio < (float) (1 - count)) {
                while (dupRatio < (float) (1 - count)) {
                    dupRatio += count;
                }
            }
        }
        if (provider == null) {
            return;
        }
        // Pages a whole page or more away are hidden, unless the effect reports culling or the
        // subclass keeps the page visible.
        if (!provider.isCulled() && (dupRatio <= -1.0f || dupRatio >= 1.0f) && !shouldKeepPageVisible(page)) {
            page.setVisible(false);
            return;
        }
        page.setVisible(true);
        // Z order rises along the axis: with four pages, a ratio of -0.3 gives 3 and 0.3 gives 4.
        page.setZOrder((int) ((float) count + Math.floor(dupRatio)));
        float crossRatio;
        if (this.vertical) {
            // The cross-axis gap between the logical offset and the layer, as a fraction of the
            // view, clamped to -1..1.
            crossRatio = (this.contentOffsetX - this.contentLayer.getX()) / getWidth();
        } else {
            crossRatio = (this.contentOffsetY - this.contentLayer.getY()) / getHeight();
        }
        float clamp = MathUtil.clampFloat(crossRatio, -1.0f, 1.0f);
        // Progress of the current step toward the animator's final position, as a fraction; it is
        // 0 when the layer is already there.
        float finalDelta = (float) (nextPos == currentPos ? 0.0f
                : Math.abs((offset - currentPos) / (nextPos - currentPos)));
        // Wraps the final position into the range -(count-1)*stride..0. With four pages and a
        // stride of 500, a final of 500 becomes -1500.
        float lastPos = nextPos % (count * stride);
        if (lastPos > 0.0d) {
            lastPos -= count * stride;
        } else if (lastPos < ((float) (-((count - 1) * stride)))) {
            lastPos += count * stride;
        }
        ScrollItemState frame = (ScrollItemState) page.getFrameProperty();
        // Pages added after the cache was built get a state created here, with a snapshot taken on
        // first use, so resetPageProperties can still restore them.
        if (frame == null) {
            frame = provider.createState();
            frame.flags = indexOfPage(page);
            frame.node = page;
            page.setFrameProperty(frame);
        }
        if (frame.tempVec == null) {
            frame.visible = false;
            frame.tempVec = page.getAnchorPoint();
            frame.alpha = page.getOpacity();
            frame.dirty = page.isVisible();
            frame.scale = page.getZ();
            frame.zOrder = page.getZOrder();
        }
        frame.column = this.scrollDirection;
        frame.angle = dupRatio;
        frame.speed = finalDelta;
        frame.time = clamp;
        frame.offset = currentPos;
        frame.lastPosition = lastPos;
        // The effect reads the filled state and applies its look to the page.
        provider.applyOffset(frame);
    }

    /**
     * Reset all page visual properties and remove effects.
     */
    protected void resetPageProperties() {
        for (int i = 0; i < this.pageCount; i++) {
            Node page = this.pages.get(i);
            // 3D transforms and grids are dropped before the snapshot values are restored; the
            // page's state object stays attached for later scrolls.
            page.disableTransformVisual3D();
            page.setGrid(null);
            page.removeChildByTag(1879048191);
            ScrollItemState frame = (ScrollItemState) page.getFrameProperty();
            boolean fadeOut = false;
            if (frame != null) {
                page.setOpacity(frame.alpha);
                page.setVisible(frame.dirty);
                page.setZOrder(frame.zOrder);
                page.setAnchorPoint(frame.tempVec);
                page.setZ(frame.scale);
                fadeOut = frame.visible;
            } else {
                // A page with no state is reset to plain defaults: opaque, visible, z order 0,
                // centered anchor and z 0.
                page.setOpacity(1.0f);
                page.setVisible(true);
                page.setZOrder(0);
                page.setAnchorPoint(0.5f, 0.5f);
                page.setZ(0.0f);
            }
            // Children of a CellLayout2 are restored only when the page's state has visible set;
            // their state is dropped afterwards.
            if (fadeOut && (page instanceof CellLayout2)) {
                ArrayList<Node> children = ((CellLayout2) page).getContainer().getChildren();
                if (children != null) {
                    Iterator<Node> iterator = children.iterator();
                    while (iterator.hasNext()) {
                        Node child = iterator.next();
                        child.disableTransformVisual3D();
                        ScrollItemState childFrame = (ScrollItemState) child.getFrameProperty();
                        if (childFrame != null) {
                            child.setOpacity(childFrame.alpha);
                            child.setVisible(childFrame.dirty);
                            child.setZOrder(childFrame.zOrder);
                            child.setAnchorPoint(childFrame.tempVec);
                            child.setZ(childFrame.scale);
                        } else {
                            child.setOpacity(1.0f);
                            child.setVisible(true);
                            child.setZOrder(0);
                            child.setAnchorPoint(0.5f, 0.5f);
                            child.setZ(0.0f);
                        }
                        // Each child's state is dropped after use, so the next effect starts with
                        // fresh child snapshots.
                        child.setFrameProperty(null);
                    }
                }
            }
        }
        // Leftover children with this tag are also cleared from the content layer itself.
        this.contentLayer.removeChildByTag(1879048191);
    }

    /**
     * Notify all scroll listeners: scroll started.
     */
    protected void notifyScrollStart() {
        Iterator<StateListener> iter = this.scrollListeners.iterator();
        while (iter.hasNext()) {
            iter.next().onStart(this);
        }
    }

    /**
     * Notify all scroll listeners: scroll ended.
     */
    protected void notifyScrollEnd() {
        // Over a copy: a listener may remove itself when its scroll ends (ToggleListener does).
        Iterator<StateListener> iter = new ArrayList<StateListener>(this.scrollListeners).iterator();
        while (iter.hasNext()) {
            iter.next().onFinish(this);
        }
    }

    /**
     * Notify all scroll listeners: positions updated.
     */
    protected void notifyScrolled() {
        Iterator<StateListener> iter = this.scrollListeners.iterator();
        while (iter.hasNext()) {
            iter.next().onReset(this);
        }
    }

    /**
     * Notify all scroll listeners: page changed.
     */
    protected void notifyPageChanged() {
        // Listeners and the panel get the normalized index, so in looping mode a raw page of 5
        // among five pages is reported as 0.
        int normalized = normalizePageIndex(this.currentPage);
        Iterator<StateListener> iter = this.scrollListeners.iterator();
        while (iter.hasNext()) {
            iter.next().onItemChanged(this, normalized);
        }
        if (this.pageListener != null) {
            this.pageListener.removeIndex(normalized);
        }
    }

    private void applyRockRotation(float velocity) {
        // Velocity is clamped to -800..800 and mapped linearly to -60..60 degrees: 400 px/s gives
        // 30, and 2000 px/s gives 60.
        float rockMax = velocity > 0.0f ? Math.max(Math.min(velocity, 800.0f), 0.0f) : Math.max(Math.min(velocity, 0.0f), -800.0f);
        float rockDegree = (60.0f * rockMax) / 800.0f;
        Iterator<Node> it = this.pages.iterator();
        while (it.hasNext()) {
            Node page = it.next();
            // Only pages that are GridProviders are affected; empty cells are skipped.
            if (page instanceof GridProvider) {
                GridProvider grid = (GridProvider) page;
                int columns = grid.getColumns();
                int rows = grid.getRows();
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        Node itemView = grid.getCell(col, row);
                        if (itemView != null) {
                            // Any running rock action is stopped so that the direct rotation is
                            // not overwritten by it.
                            itemView.stopActionByName("rock");
                            // The item is moved by half its height, rotated about z, and moved
                            // back, so it turns about a point half its height off its anchor.
                            itemView.setToTranslationVisual3D(0.0f, itemView.getHeight() * 0.5f, 0.0f);
                            itemView.rotateZVisual3D(-rockDegree);
                            itemView.translateVisual3D(0.0f, (-itemView.getHeight()) * 0.5f, 0.0f);
                            IntFloatPair tagData = itemView.getUserData();
                            if (tagData == null) {
                                tagData = new IntFloatPair();
                                itemView.setUserData(tagData);
                            }
                            // The applied angle is stored in the item's IntFloatPair user data,
                            // which is created on first use.
                            tagData.floatValue = rockDegree;
                        }
                    }
                }
            }
        }
    }

    private void startRockActions(float velocity) {
        // Same clamp and degree mapping as applyRockRotation, from the velocity passed in.
        float rockMax = velocity > 0.0f ? Math.max(Math.min(velocity, 800.0f), 0.0f) : Math.max(Math.min(velocity, 0.0f), -800.0f);
        float rockDegree = (60.0f * rockMax) / 800.0f;
        Iterator<Node> it = this.pages.iterator();
        while (it.hasNext()) {
            Node page = it.next();
            if (page instanceof GridProvider) {
                GridProvider grid = (GridProvider) page;
                int columns = grid.getColumns();
                int rows = grid.getRows();
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < columns; col++) {
                        Node itemView = grid.getCell(col, row);
                        if (itemView != null) {
                            itemView.stopActionByName("rock");
                            // Each item swings to the angle and back to 0, 0.6 each step, wrapped
                            // in an elastic ease-out.
                            ElasticEaseOut rockAction = ElasticEaseOut.create(
                                    Sequence.create(
                                            WheelRotateAction.create(0.6f, rockDegree),
                                            WheelRotateAction.create(0.6f, 0.0f)),
                                    this.rockDuration);
                            // The name lets the next rock or drag tilt stop this action with
                            // stopActionByName.
                            rockAction.setName("rock");
                            itemView.runAction(rockAction);
                        }
                    }
                }
            }
        }
    }
}
