/*
 * Builds the launcher's two-level picker menu as a NodeTree. Tabs and their subtabs come from a
 * classpath property-list file read once in the constructor. Each tab label, subtab row and subtab
 * panel is created on first request and cached on its TabEntry or SubtabEntry. getRoot supplies
 * the shared colour style, getNode and getChildNode the tab and subtab views, and hitTestChild the
 * scrolling content panel, filled from the host's item lists and wired to a tap listener chosen by
 * tab and subtab index. Grid settings are computed on the first hitTestChild call and reused for
 * every later panel.
 */
package app.launcher;

import com.badlogic.gdx.utils.SerializationException;
import com.evvavo.launcher.venus.VSLauncher;

import java.util.ArrayList;

class PickerMenu implements NodeTree {

	private ColorGroup menuStyle;
	ActionNode host;
	PickerConfig config;
	private GridPage.GridConfig scrollerParams;
	private GridPage.GridLayout cellLayout;
	/**
	 * Each listener is created once and shared by every panel that uses it; hitTestChild decides
	 * which panel gets which.
	 */
	private TapGestureListener iconTapListener = new HostClickListener(this);
	private TapGestureListener textTapListener;
	private TapGestureListener itemTapListener = new WidgetClickListener(this);
	private TapGestureListener scrollerListener = new LauncherTabListener(this);
	private TapGestureListener pageListener = new PickerItemTapListener(this);

	PickerMenu(ActionNode host) {
		this.host = host;
		// Set here rather than in a field initializer, because initializers run before host is
		// assigned above.
		this.textTapListener = new ZoomGuardListener(host);
		// Must run before any NodeTree method, since every one of them reads config.tabs.
		loadConfig();
	}

	@Override
	public ColorGroup getRoot() {
		// Built only once: if host.resourcePack is null on the first call, the style keeps no
		// textures even if a pack appears later.
		if (menuStyle == null) {
			menuStyle = new ColorGroup();

			menuStyle.normal.set(0, 0, 0, 0.5f);
			menuStyle.pressed.set(0, 0, 0, 0.5f);
			menuStyle.disabled.set(0.2f, 0.6f, 1.0f, 1);
			menuStyle.highlight.set(0.2f, 0.6f, 1.0f, 1);
			if (this.host.resourcePack != null) {
				// tab_background becomes the glow texture and subtab_background the base texture.
				ResourcePack.AtlasRegion item1 = this.host.resourcePack.findRegion("tab_background");
				ResourcePack.AtlasRegion item2 = this.host.resourcePack.findRegion("subtab_background");
				menuStyle.glowTexture = item1;
				menuStyle.texture = item2;
			}
		}
		return menuStyle;
	}

	@Override
	public int getChildCount() {
		return this.config.tabs.size();
	}

	@Override
	public Node getNode(int index) {
		// The title string is looked up only when the label is first created; later calls return
		// the cached label.
		TabEntry picker = (TabEntry) this.config.tabs.get(index);
		if (picker.view == null) {

			final float textSize = config.textSize;
			String text = ThemeResources.getThemeString(picker.title);
			picker.view = new TextLabel(text, textSize);
		}
		return picker.view;
	}

	@Override
	public int getChildCountOf(int index) {
		TabEntry picker = config.tabs.get(index);
		return picker.subtabs.size();
	}

	@Override
	public Node getChildNode(int index, int subIndex) {
		TabEntry picker = config.tabs.get(index);
		SubtabEntry subtab = (SubtabEntry) picker.subtabs.get(subIndex);
		if (subtab.view == null) {

			final float iconSize = config.iconSize;
			final float subTextSize = config.subTextSize;
			final float textPadding = config.subTextPadding;

			// icon sprite
			Sprite icon = new Sprite(subtab.icon);
			icon.ignoreAnchorPointForPosition(true);
			icon.setSize(iconSize, iconSize);

			// title label
			String text = ThemeResources.getThemeString(subtab.title);
			TextLabel label = new TextLabel(text, "sans-serif-condensed", subTextSize, 0, 0,
					TextRenderer.HorizontalAlign.LEFT);
			label.ignoreAnchorPointForPosition(true);

			// combine
			TouchLayer layer = new TouchLayer();
			layer.enableTouch();
			// Row width is icon plus label plus padding, and height is the taller of the two; for
			// example, a 24 by 24 icon, a 60 by 18 label and padding 4.5 give 88.5 by 24.
			float width = icon.getWidth() + label.getWidth() + textPadding;
			float height = Math.max(icon.getHeight(), label.getHeight());
			layer.setSize(width, height);

			// Both children are centred vertically; in the example above the icon sits at y 0, and
			// the label at x 28.5, y 3.
			icon.setPosition(0, (height - icon.getHeight()) * 0.5f);
			layer.addChild(icon);

			label.setPosition(icon.getWidth() + textPadding, (height - label.getHeight()) * 0.5f);
			layer.addChild(label);

			subtab.view = layer;
		}
		return subtab.view;
	}

	@Override
	public Node hitTestChild(int index, int subIndex, float width, float height) {
		// The top margin is the height kept free above the grid; the cast requires the app context
		// to hold a VSLauncher.
		final int startTime = ((VSLauncher) AppContext.contextHolder.getContext())
				.getTopMargin();
		// Only the first call sizes the grid, so later calls with another width, height or margin
		// reuse the first layout.
		initCellLayout(width, height, startTime);

		TabEntry tab = config.tabs.get(index);
		SubtabEntry subtab = (SubtabEntry) tab.subtabs.get(subIndex);
		if (subtab.panel == null) {
			GridPage scroller = createPanel(width, height, startTime);
			if (index == 0) {
				scroller.setPageSpacing(-103);
				// In simple mode the first tab uses layout mode 0; otherwise the panel builds its
				// own pages.
				if (AppContextHolder.getInstance().isSimpleMode()) {
					scroller.setLayoutMode(0);
				} else {
					scroller.initPages();
				}
				scroller.setClickListener(this.iconTapListener);
			} else if (index == 1) {
				// Subtab 1 lists widgets; every other subtab of tab 1 lists apps sorted with
				// AppLabelComparator2.
				if (subIndex == 1) {
					scroller.setPageSpacing(-104);
					scroller.setLayoutMode(1);
					scroller.setWidgets(this.host.widgetItems);
					scroller.setClickListener(this.itemTapListener);
				} else {
					scroller.setPageSpacing(-103);
					scroller.setLayoutMode(0);
					scroller.setSortComparator(new AppLabelComparator2(this));
					scroller.setItems(this.host.appItems);
					scroller.setClickListener(this.textTapListener);
				}
			} else if (index == 3) {
				// Only subtab 0 of tab 3 is filled; other subtabs here, and tabs above 3, get an
				// empty panel with no click listener.
				if (subIndex == 0) {
					scroller.setPageSpacing(-116);
					scroller.setLayoutMode(3);
					scroller.setViewItems(this.host.viewItems);
					scroller.setClickListener(this.scrollerListener);
				}
			}else if(index == 2){
				// Tab 2 reloads the host's paged items first, and the GridPage made above is
				// replaced by a PagedGridLayout with page arrows.
				host.reloadItems();
				PagedGridLayout n = createArrowScroller(width, height,startTime);
				n.setClickListener(pageListener);
				n.setItems2(host.pagedItems);
				scroller=n;
			}
			// Cached, so items and listener are set only on the first request for this subtab.
			subtab.panel = scroller;
		}
		return (Node) subtab.panel;
	}

	/**
	 * 创建包含箭头的layout
	 * @param startTime 顶部的偏移高度
	 * @return
	 */
	private PagedGridLayout createArrowScroller(float width, float height, int startTime) {
		// Arrow size comes from AppConfig and the image from the shared resource cache, the same
		// as in createPanel.
		AppConfig config = AppConfig.getInstance();

		int arrowWidth = (Integer) config.get("drawer_menu_scroller_arrow_width");
		int arrowHeight = (Integer) config.get("drawer_menu_scroller_arrow_height");
		ResourcePack.AtlasRegion item = ResourceCache.getInstance().getRegion("common_scroller_arrow");

		Sprite backArrow = new Sprite(item);
		backArrow.setSize(arrowWidth, arrowHeight);
		Sprite frontArrow = (Sprite) backArrow.clone();

		// The back arrow is centred on the right edge and the flipped one on the left; for width
		// 720, arrow width 40, height 1280 and margin 80, they sit at x 700 and x 20, both at y
		// 680.
		backArrow.setPosition(width - backArrow.getWidth() * 0.5f, startTime + (height - startTime) * 0.5f);
		frontArrow.setFlipX(true);
		frontArrow.setPosition(frontArrow.getWidth() * 0.5f, startTime + (height - startTime) * 0.5f);

		PagedGridLayout scroller = new PageArrowsNode(this, this.scrollerParams, backArrow, frontArrow);
		// PageArrowsNode gets a GridLayout built from eight of cellLayout's fields, not the shared
		// cellLayout instance.
		scroller.applyLayoutMetrics(new GridPage.GridLayout(this.cellLayout.width, this.cellLayout.height,
				this.cellLayout.unitWidth, this.cellLayout.unitHeight, this.cellLayout.cols, this.cellLayout.rows,
				this.cellLayout.fullCols, this.cellLayout.fullRows));

		scroller.setSize(width, height);
		scroller.setCrossOffsetY(startTime + (height - startTime) * 0.5f);
		scroller.setVertical(false);
		scroller.addChild(backArrow);
		scroller.addChild(frontArrow);
		return scroller;
	}

	/**
	 * Sizes are multiplied by the display scale. For example, the default text size of 16 at scale
	 * 1.5 becomes 24. On a read error, tabs stays empty and every size stays 0.
	 */
	private void loadConfig() {
		// tabs is created before the try, so it is non-null even when parsing fails.
		this.config = new PickerConfig();
		this.config.tabs = new ArrayList();
		try {
			float scale = AppContext.graphics.getDensity();
			String path = "com/evvavo/launcher/venus/pickermenu/vspickermenu.xml";
			PropertyList doc = PropertyList.parseFile(AppContext.files.classpath(path));
			this.config.textSize = ((Float) doc.getOrDefault("text_size", Float.valueOf(16.0F)))
					.floatValue() * scale;
			this.config.iconSize = ((Float) doc.getOrDefault("sub_icon_size", Float.valueOf(16.0F)))
					.floatValue() * scale;
			this.config.subTextSize = ((Float) doc.getOrDefault("sub_text_size", Float.valueOf(13.0F)))
					.floatValue() * scale;
			this.config.subTextPadding = ((Float) doc.getOrDefault("sub_text_padding", Float.valueOf(3.0F)))
					.floatValue() * scale;
			// Tabs and subtabs keep file order; a subtab's icon falls back to the empty string
			// when absent.
			for (PropertyList tabEle : (ArrayList<PropertyList>) doc.getValue("tabs")) {
				TabEntry tab = new TabEntry();
				tab.title = ((String) tabEle.getValue("title"));
				tab.subtabs = new ArrayList();
				for (PropertyList subtabEle : (ArrayList<PropertyList>) tabEle.getValue("subtabs")) {
					SubtabEntry subtab = new SubtabEntry();
					subtab.title = ((String) subtabEle.getValue("title"));
					subtab.icon = ((String) subtabEle.getOrDefault("icon", ""));
					tab.subtabs.add(subtab);
				}
				this.config.tabs.add(tab);
			}
		} catch (SerializationException e) {
			e.printStackTrace();
		}
	}

	private void initCellLayout(float width, float height, float startTime) {
		// Both objects are built on first use and shared by every panel this menu creates.
		if (this.scrollerParams == null) {
			this.scrollerParams = new GridPage.GridConfig(null);
			this.scrollerParams.loopback = false;
			this.scrollerParams.transEffect = 0;
		}
		if (this.cellLayout == null) {
			// Six density units truncated to int, for example 9 at density 1.5; this fills three
			// padding slots, and twice its value fills one.
			final int padding = (int) (6.0F * AppContext.graphics.getDensity());

			AppConfig appConfig = AppConfig.getInstance();
			// Grid height leaves out the top margin, for example 1280 - 80 = 1200.
			this.cellLayout = new GridPage.GridLayout((int) width, (int) (height - startTime),
					((Integer) appConfig.get("picker_menu_icon_cell_num_x")).intValue(),
					((Integer) appConfig.get("picker_menu_icon_cell_num_y")).intValue(),
					((Integer) appConfig.get("picker_menu_widget_cell_num_x")).intValue(),
					((Integer) appConfig.get("picker_menu_widget_cell_num_y")).intValue(), padding, 
					padding, padding * 2, padding, ((Integer)appConfig.get("wallpaper_menu_icon_cell_num_x")).intValue(),
					((Integer)appConfig.get("wallpaper_menu_icon_cell_num_y")).intValue());

			// The derived cell sizes are written back to AppConfig under the picker icon, widget
			// and wallpaper cell keys.
			appConfig.put("picker_menu_icon_cell_width", Integer.valueOf(this.cellLayout.minScale));
			appConfig.put("picker_menu_icon_cell_height", Integer.valueOf(this.cellLayout.scale));
			appConfig.put("picker_menu_widget_cell_width", Integer.valueOf(this.cellLayout.cellWidth));
			appConfig.put("picker_menu_widget_cell_height", Integer.valueOf(this.cellLayout.cellHeight));
			appConfig.put("wallpaper_menu_icon_cell_width", Integer.valueOf(this.cellLayout.innerWidth));
			appConfig.put("wallpaper_menu_icon_cell_height", Integer.valueOf(this.cellLayout.innerHeight));
		}
	}

	private GridPage createPanel(float width, float height, int startTime) {
		AppConfig config = AppConfig.getInstance();

		int arrowWidth = (Integer) config.get("drawer_menu_scroller_arrow_width");
		int arrowHeight = (Integer) config.get("drawer_menu_scroller_arrow_height");
		ResourcePack.AtlasRegion item = ResourceCache.getInstance().getRegion("common_scroller_arrow");

		Sprite backArrow = new Sprite(item);
		backArrow.setSize(arrowWidth, arrowHeight);
		Sprite frontArrow = (Sprite) backArrow.clone();

		backArrow.setPosition(width - backArrow.getWidth() * 0.5f, startTime + (height - startTime) * 0.5f);
		frontArrow.setFlipX(true);
		frontArrow.setPosition(frontArrow.getWidth() * 0.5f, startTime + (height - startTime) * 0.5f);

		// Unlike createArrowScroller, this panel takes the shared cellLayout instance and receives
		// the top margin directly.
		GridPage scroller = new FlipSpriteNode(this, this.scrollerParams, width, height, startTime, backArrow,
				frontArrow);
		scroller.applyLayoutMetrics(this.cellLayout);

		scroller.setSize(width, height);
		scroller.setCrossOffsetY(startTime + (height - startTime) * 0.5f);
		scroller.setVertical(false);
		scroller.addChild(backArrow);
		scroller.addChild(frontArrow);
		return scroller;
	}

	/**
	 * Scaled menu sizes and the tab list filled by loadConfig.
	 */
	class PickerConfig {
		ArrayList<PickerMenu.TabEntry> tabs;
		float textSize;
		float iconSize;
		float subTextSize;
		float subTextPadding;

		PickerConfig() {
		}
	}

	/**
	 * One tab: title key, cached label and its subtabs.
	 */
	class TabEntry {
		String title;
		Node view;
		ArrayList<PickerMenu.SubtabEntry> subtabs;

		TabEntry() {
		}
	}

	/**
	 * One subtab: title key, icon name, cached row view and cached content panel.
	 */
	class SubtabEntry {
		String title;
		String icon;
		Node view;
		GridPage panel;

		SubtabEntry() {
		}
	}
}
