/*
 * Folder icon for a scene-graph launcher. It lays out a name label below a preview container, and
 * the container holds a background sprite plus miniatures of the first few folder items, as a
 * three-deep stack ("kitkat") or a 2×2 grid. setup copies layout and style values, then addWidget
 * builds or reuses the children and populatePreview fills them. During a drag it decides whether
 * to accept the item, and it runs a FolderBackground highlight on enter and over. On drop it adds
 * the item to the folder and animates a sprite from the drag proxy into its preview slot. Copies
 * share the drop-target adapter through retain and release, and a static list tracks instances
 * currently in the scene.
 */
package app.launcher;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class FolderView3 extends DragController {

	/**
	 * Layout metrics read by setup: left and top become the view's width and height, rotation
	 * scales the item size and scale scales the font size.
	 */
	public static class FolderLayout extends DragController.LayoutMetrics {
	}

	/**
	 * Style settings read by setup, such as previewLayout, the label text style and the background
	 * resource, copyable through copyInto.
	 */
	public static class FolderData extends DragController.ThemeConfig {

		protected FolderData() {

		}

		public FolderData(PropertyList p) {
			super(p);
		}

		/**
		 * Reuses the FolderData already held in hz when there is one, otherwise creates one in a
		 * fresh holder; the superclass then copies fields into it, and that same object is
		 * returned.
		 */
		@Override
		public Object copyInto(ValueHolder hz) {
			FolderData m;
			if (hz != null && hz.value!=null)
				m = (FolderData) hz.value;
			else {
				m = new FolderData();
				hz = new ValueHolder(m);
			}
			super.copyInto(hz);
			return m;
		}
	}

	/**
	 * Drag highlight: a sprite from the cached "bg_ani_res_name" texture that grows in behind the
	 * target on onOpen and shrinks back on onClose. onOpen needs a non-null target set through
	 * setCallback.
	 */
	public static class FolderBackground implements StateListener {
		Sprite background;
		Node target = null;

		public FolderBackground() {
			createBackground();
		}

		/**
		 * Replaces the cached highlight texture only when loading succeeds, so a failed load
		 * leaves any old entry in place.
		 */
		private static void loadAnimResource(String resPackage, String resName) {
			ManagedTexture texture = LauncherUtils.loadIconTexture(
					resPackage, resName);
			if (texture != null) {
				ResourceCache cache = ResourceCache.getInstance();
				cache.remove("bg_ani_res_name");
				cache.addTexture("bg_ani_res_name", texture);
			}
		}

		/**
		 * Builds the highlight sprite only once; the region comes from the shared cache, and only
		 * on a miss is the texture loaded by the configured name and the cache read again.
		 */
		public void createBackground() {
			if (background == null) {
				ResourceCache cache = ResourceCache.getInstance();
				ResourcePack.AtlasRegion icon = cache.getRegion("bg_ani_res_name");
				if (icon == null) {
					AppConfig config = AppConfig.getInstance();
					String iconResName = (String) config.get("bg_ani_res_name");
					String iconPackage = null;

					// The configured value may be given as "package/name"
					if (iconResName != null && iconResName.contains("/")) {
						// E.g. "pkg/name" gives package "pkg" and name "name"; any further
						// segments are dropped, and a name without a slash keeps a null package.
						String[] fields = iconResName.split("/");
						iconPackage = fields[0];
						iconResName = fields[1];
					}

					loadAnimResource(iconPackage, iconResName);
					icon = cache.getRegion("bg_ani_res_name");
				}
				background = new DisposableIconSprite(this, icon);
				background.setScale(1.1f);
			}
		}

		@Override
		public void onOpen() {
			// A reused sprite is detached and its earlier tween, tagged -256, is stopped, so the
			// new tween restarts from opacity 0 and the sprite is never added twice.
			if (background != null) {
				background.removeFromParent();
				background.stopActionByTag(-256);
			} else {
				createBackground();
			}
			Node n = null;
			float scale = 1.1f;
			// Aligns the highlight with the visible part of the target: a shortcut's image with
			// start scale 0.8, a folder's preview container with 1.0, otherwise the target itself
			// with 0.8.
			if (target instanceof ShortcutView) {
				n = ((ShortcutView) target).getImage();
				scale = 0.8f;
			} else if ((target instanceof FolderView3)) {
				n = ((FolderView3) target).getPreviewContainer();
				scale = 1.0f;
			} else {
				n = target;
				scale = 0.8f;
			}
			background.setPosition(n.getPosition());
			background.setSize(n.getWidth(), n.getHeight());
			background.setOpacity(0.0f);
			// Tween over 0.35 s from that start scale to 1.1, passed to FadeInCallback; the tag
			// lets onClose or a later onOpen stop it.
			PropertyTween ani = PropertyTween.create(0.35f, "", null, scale,
					1.1f, new FadeInCallback(this));
			ani.setTag(-256);
			this.target.addChild(background, -1);
			background.runAction(ani);
		}

		@Override
		public void onClose() {
			// Nothing to close if onOpen never created the sprite; otherwise the opening tween is
			// stopped and a reverse tween runs from 1.1 back to the same start scale onOpen chose,
			// with HideViewCallback2 attached as its listener.
			if (background != null) {
				float scale;
				background.stopActionByTag(-256);
				if (target instanceof ShortcutView)
					scale = 0.8f;
				else if (target instanceof FolderView3)
					scale = 1f;
				else
					scale = 0.8f;

				PropertyTween ani = PropertyTween.create(0.35f, "", null, 1.1f,
						scale, new ScaleOpacityUpdater(this));
				ani.addListener(new HideViewCallback2(this));
				ani.setTag(-256);
				background.runAction(ani);
			}
		}

		/**
		 * Sets the node the highlight attaches to; FolderView3 calls it with itself before each
		 * onOpen and onClose.
		 */
		public void setCallback(ItemInfoNode d) {
			this.target = d;
		}
	}

	/**
	 * Preview style, "kitkat" or "grid"; any other value makes populatePreview and placeItem add
	 * nothing. It must be non-null by the time addWidget runs, since it is compared with equals.
	 */
	protected String layoutStyle;
	protected boolean labelVisible;
	/**
	 * True when the label uses the two-line box and the shared text renderer; false uses
	 * TEXT_STYLE with a zero-height box.
	 */
	protected boolean isExpanded;
	protected Color2 labelColor = new Color2();
	protected boolean backgroundVisible;
	/**
	 * Preview item size in pixels, computed in setup; width and height are equal when the layout
	 * is square.
	 */
	protected int itemWidth, itemHeight;
	protected float scale;
	/**
	 * Drop-target adapter shared between copies; each copy retains it and each dispose releases
	 * it.
	 */
	protected BaseFolderView dataAdapter;
	protected Node previewContainer;
	protected TextLabel folderNameLabel;
	protected String iconResource;
	protected String iconPackage;
	protected Sprite backgroundSprite;
	protected TextLabel.LabelStyle labelConfig;
	protected BitmapFontRenderer labelStyle;

	/**
	 * Folders currently in the scene: onEnter adds each instance and onExit removes it, and
	 * getActiveFolders hands out this same list.
	 */
	static ArrayList<DragController> activeFolders = new ArrayList<DragController>();

	/**
	 * Only the full constructor creates the highlight, so copies and instances from the protected
	 * constructor have none and skip it during drags.
	 */
	private FolderBackground animator;

	/**
	 * Single-line renderer shared by all folders: no whitespace wrapping, and overflowing text
	 * ends with "..".
	 */
	protected static final BitmapFontRenderer TEXT_STYLE = new BitmapFontRenderer();

	static {
		// Registers a factory with the ObjectRegistry once, when the class loads.
		ObjectRegistry.getInstance().register(new FolderView3Factory());
		TEXT_STYLE.setWrapWhitespace(false);
		TEXT_STYLE.setEllipsize(true, "..");
	}

	protected FolderView3() {
	}

	/**
	 * setup runs first so size and style are known; the new FolderView adapter gets this view as
	 * its folder callback.
	 */
	public FolderView3(FolderLayout layout, FolderData style,
			BaseFolderView.FolderViewCell callback,
			BaseFolderView.FolderViewStyle dropStyle) {
		setup(layout, style);
		dataAdapter = new FolderView(callback, dropStyle);
		dataAdapter.setFolderCallback(this);
		animator = new FolderBackground();
	}

	/**
	 * The flag is stored even before the label exists, and addWidget applies it when it creates
	 * the label.
	 */
	public void setLabelVisible(boolean visible) {
		if (labelVisible != visible) {
			if (folderNameLabel != null) {
				folderNameLabel.setVisible(visible);
			}
			labelVisible = visible;
		}
	}

	public void setFolderName(String folderName) {
		if (folderNameLabel != null) {
			folderNameLabel.setText2(folderName);
		}
	}

	/**
	 * The color is also copied into labelColor, so a label created later by addWidget picks it up.
	 */
	public void setLabelColor(Color2 color) {
		if (folderNameLabel != null) {
			folderNameLabel.setColor(color);
		}
		if (labelColor != null) {
			labelColor.set(color);
		}
	}

	/**
	 * Copies metrics into labelConfig, which fails after dispose nulls it. Like setup, it picks
	 * the renderer and box by expand, but sizes the box from the current width. Unlike
	 * repositionLabel it adds no density margin: with height 100 and label height 20, the label
	 * sits at y 10 and the preview at 60.
	 */
	public void applyLabelConfig(TextLabel.LabelStyle metrics, boolean expand) {
		labelConfig.copyFrom(metrics);
		if (expand) {
			labelStyle = (BitmapFontRenderer) AppContext.textRenderer;
			// Two-line box: height is font size × 2 × 1.2, e.g. 12 gives 28.8.
			labelConfig.boxSize.set(getWidth() * 0.95f, labelConfig.fontSize
					* 2.0f * 1.2f);
		} else {
			labelStyle = TEXT_STYLE;
			labelConfig.boxSize.set(getWidth() * 0.95f, 0.0f);
		}
		isExpanded = expand;
		if (folderNameLabel != null) {
			folderNameLabel.setAlignment(this.labelConfig);
			float w = getWidth();
			float h = getHeight();
			float th = folderNameLabel.getHeight();
			folderNameLabel.setPosition(0.5f * w, 0.5f * th);
			previewContainer.setPosition(0.5f * w, 0.5f * (h - th) + th);
		}
	}

	public TextLabel.LabelStyle getLabelConfig() {
		TextLabel.LabelStyle metrics = labelConfig.copy();
		return metrics;
	}

	public void setBackgroundVisible(boolean visible) {
		if (backgroundVisible != visible) {
			if (backgroundSprite != null) {
				backgroundSprite.setVisible(visible);
			}
			backgroundVisible = visible;
		}
	}

	public Node getPreviewContainer() {
		return previewContainer;
	}

	public boolean isBackgroundVisible() {
		return backgroundVisible;
	}

	@Override
	public void dispose() {
		// The shared adapter is released once and then nulled, so a second dispose does not
		// release it again; after this, the label and layout methods must not be called.
		super.dispose();
		iconPackage = null;
		iconResource = null;

		backgroundSprite = null;
		layoutStyle = null;
		previewContainer = null;
		labelConfig = null;
		labelColor = null;
		folderNameLabel = null;
		labelStyle = null;
		if (dataAdapter != null) {
			dataAdapter.release();
			dataAdapter = null;
		}
	}

	/**
	 * Same reuse-or-create pattern as FolderData.copyInto. After the superclass copy, child
	 * references are looked up in the copy by the names addWidget gives them ("background",
	 * "preview", "foldername"). labelConfig, labelStyle and the adapter are shared, and the retain
	 * here is balanced by release in the copy's dispose.
	 */
	@Override
	public Object copyWithZone(ValueHolder hz) {
		FolderView3 m;
		if (hz != null && hz.value != null)
			m = (FolderView3) hz.value;
		else {
			m = new FolderView3();
			hz = new ValueHolder(m);
		}
		super.copyWithZone(hz);
		m.itemWidth = itemWidth;
		m.itemHeight = itemHeight;
		m.scale = scale;
		m.backgroundVisible = backgroundVisible;
		m.iconPackage = iconPackage;
		m.iconResource = iconResource;

		m.backgroundSprite = (Sprite) m.getChildByName("background");
		m.layoutStyle = layoutStyle;
		m.previewContainer = m.getChildByName("preview");
		m.labelConfig = labelConfig;
		m.labelVisible = labelVisible;
		m.isExpanded = isExpanded;
		m.labelColor.set(labelColor);
		m.folderNameLabel = (TextLabel) m.getChildByName("foldername");
		m.labelStyle = labelStyle;
		m.dataAdapter = dataAdapter;
		dataAdapter.retain();

		return m;
	}

	@Override
	public BaseFolderView getDropTarget() {
		return dataAdapter;
	}

	/**
	 * Can run more than once, because each child is created only if missing and attached only if
	 * it has no parent. Label and preview must exist before repositionLabel, and populatePreview
	 * comes last because it clears the preview and re-adds only the background.
	 */
	@Override
	public void addWidget(final AppItemInfo folder) {
		this.setItemInfo(folder);
		if (folderNameLabel == null) {
			folderNameLabel = new TextLabel(folder.title.toString(),
					labelConfig, labelStyle);
		}
		folderNameLabel.setText2(folder.title.toString());
		folderNameLabel.setColor(labelColor);
		if (folderNameLabel.getParent() == null)
			this.addChild(folderNameLabel, folderNameLabel.getZOrder(),
					"foldername");
		// Only hides the label; a true flag leaves its current visibility as is.
		if (!labelVisible)
			folderNameLabel.setVisible(false);
		if (previewContainer == null) {
			previewContainer = new Node();
		}
		previewContainer.setAnchorPoint(0.5f, 0.5f);
		previewContainer.setSize(itemWidth, itemHeight);
		if (!previewContainer.hasParent())
			this.addChild(previewContainer, previewContainer.getZOrder(),
					"preview");
		if (this.backgroundSprite == null) {
			backgroundSprite = new Sprite();
		}
		TextureRegion icon = loadFolderIcon();
		// With a folder icon, "kitkat" enlarges the background to 1.2× the item size and the
		// preview is resized to match. Without one, the background is 1.2× the preview, e.g. a
		// 60×60 preview gives a 72×72 background.
		if (icon != null) {
			backgroundSprite.setRegion(icon);
			if (layoutStyle.equals("kitkat"))
				backgroundSprite.setSize(itemWidth * 1.2f, itemHeight * 1.2f);
			else
				backgroundSprite.setSize(itemWidth, itemHeight);
			previewContainer.setSize(backgroundSprite.getWidth(),
					backgroundSprite.getHeight());
		} else {
			backgroundSprite.setSize(previewContainer.getWidth() * 1.2f,
					previewContainer.getHeight() * 1.2f);
		}
		// Centres the background in the preview, at half its width and height.
		backgroundSprite.setPosition(previewContainer.getWidth() * 0.5f,
				previewContainer.getHeight() * 0.5f);
		if (!backgroundSprite.hasParent())
			previewContainer.addChild(backgroundSprite,
					backgroundSprite.getZOrder(), "background");
		if (!backgroundVisible)
			backgroundSprite.setVisible(false);
		repositionLabel();

		populatePreview(folder);
	}

	/**
	 * Shows the highlight only when the dragged item would be accepted, using the same checks as
	 * canAcceptDrop.
	 */
	@Override
	public void onDragEnter(DragState state) {
		ItemInfo2 toAdd = (ItemInfo2) state.data;
		if (dataAdapter.isDisposed() || dataAdapter.isBusy()
				|| !this.canAcceptItem(toAdd)) {
			return;
		}
		if (animator != null) {
			animator.setCallback(this);
			animator.onOpen();
		}
	}

	/**
	 * Runs the highlight's closing tween on every call; onClose does nothing if no sprite exists
	 * yet.
	 */
	@Override
	public void onDragOver(DragState state) {
		if (animator != null) {
			animator.setCallback(this);
			animator.onClose();
		}
	}

	/**
	 * Accepts item types 0 and 1 only, and only while the adapter has room, the item is not this
	 * folder itself and the folder is not locked; itemInfo must be an AppItemInfo.
	 */
	private boolean canAcceptItem(ItemInfo2 toAdd) {
		boolean v = true;

		int a = toAdd.itemType;
		AppItemInfo folder = (AppItemInfo) this.itemInfo;
		if ((a == 0 || a == 1)
				&& !dataAdapter.isFull() && toAdd != folder && !folder.locked) {
			v = true;
		} else {
			v = false;
		}

		return v;
	}

	@Override
	public boolean canAcceptDrop(DragState state) {
		ItemInfo2 toAdd = (ItemInfo2) state.data;
		return !dataAdapter.isDisposed() && !dataAdapter.isBusy()
				&& this.canAcceptItem(toAdd);
	}

	@Override
	public void onDrop(DragState state) {
		// An AppInfo is turned into a shortcut first; any other data must already be a
		// FolderItemInfo.
		FolderItemInfo info = null;
		if (state.data instanceof AppInfo) {
			AppInfo appInfo = (AppInfo) state.data;
			info = appInfo.toShortcut();
		} else
			info = (FolderItemInfo) state.data;

		dataAdapter.beginDrop();
		AppItemInfo folder = (AppItemInfo) this.getItemInfo();
		// The size before adding is the new item's slot index, e.g. 2 existing items place it at
		// slot 2. Without a drag proxy node the item is added with no animation.
		int prevSize = folder.items.size();
		folder.addItem(info);
		if (state.proxyNode == null)
			return;
		placeItem(info, state.proxyNode, prevSize);
	}

	protected void placeItem(FolderItemInfo item, Node node, int placeIdx) {
		if (layoutStyle.equals("kitkat")) {
			animateItemIntoStack(item, node, placeIdx);
		} else if (layoutStyle.equals("grid")) {
			animateItemIntoGrid(item, node, placeIdx);
		}
	}

	/**
	 * Moves a new sprite of the item's icon to its quadrant of the preview over 0.4 s, and passes
	 * the target size (35% of the preview) and the remaining size gap to GridItemScaleListener.
	 */
	private void animateItemIntoGrid(final FolderItemInfo item, Node child,
			int placeIdx) {
		float w = this.previewContainer.getWidth() / 2.0f;
		float h = this.previewContainer.getHeight() / 2.0f;
		final Sprite s = new Sprite(item.icon);
		final float toW = previewContainer.getWidth() * 0.35f, toH = previewContainer
				.getHeight() * 0.35f;
		float itemY = 0.5f;
		float itemX = 0.5f;
		// Slots 0 to 3 fill a 2×2 grid: itemX is placeIdx % 2 and itemY is 1 - placeIdx / 2 with
		// integer division, so slots 0 and 1 get row 1 and slots 2 and 3 row 0; slot 4 or more
		// goes to the centre.
		if (placeIdx >= 4) {
			itemY = 0.5f;
			itemX = 0.5f;
		} else {
			itemY = 1 - placeIdx / 2;
			itemX = placeIdx % 2;
		}

		// For later slots the sprite starts where the dragged node, or a shortcut's image, is on
		// screen, converted through world space into preview coordinates, and the dragged node is
		// hidden. Slot 0 starts at half the sprite's own size and leaves the node visible.
		if (placeIdx != 0) {
			Vector2 childPos = new Vector2();
			Node r = child;
			if (child instanceof ShortcutView)
				r = ((ShortcutView)child).getImage();
			r.getPosition(childPos);
			childPos.x = childPos.x;
			childPos.y = childPos.y;
			Node parent = r.getParent();
			parent.convertToWorldSpace(childPos);
			this.previewContainer.convertToNodeSpace(childPos);
			s.setPosition(childPos);
			child.setVisible(false);
		} else
			s.setPosition(s.getWidth() / 2, s.getHeight() / 2);
		this.previewContainer.addChild(s);
		final float scaleW = s.getWidth() - toW, scaleH = s.getHeight() - toH;
		// The target is the quadrant centre: with a 100×100 preview, w = h = 50, so slot 1 goes to
		// (75, 75), slot 2 to (25, 25) and slot 4 or more to (50, 50).
		MoveToAction ma = MoveToAction.to(
				0.4f,
				w * itemX + w / 2,
				h * itemY + h / 2);
		ma.addListener(new GridItemScaleListener(this, s, toW, scaleW, toH, scaleH));
		s.runAction(ma);
	}

	/**
	 * Animates the item into one layer of the stack with the geometry populateStack uses, reserves
	 * the item's slot in the adapter, and notifies ItemListOwner as the tween's listener.
	 */
	private void animateItemIntoStack(FolderItemInfo item, Node child,
			int placeIdx) {
		float toPosY;
		float toW, toH;
		float toOpacity;
		float toPosX;

		final int maxItemPreviewCount = 3;
		// Indexes above 3 clamp to 3, giving itemDepth -0.5, a smaller layer than any
		// populateStack draws. Index 1 gives depth 0.5, scale 0.825 and opacity 0.843.
		if (placeIdx > maxItemPreviewCount)
			placeIdx = maxItemPreviewCount;
		float itemDepth = (maxItemPreviewCount - placeIdx - 1) / 2.0f;
		float scale = 1.0F - (1.0F - itemDepth) * 0.35F;
		// Square items share one offset for x and y: with itemWidth 100, index 1 gets size 61.875
		// and offset 11.25 + 13.125 = 24.375.
		if (this.itemWidth == this.itemHeight) {
			float w = this.itemWidth * 0.75f * scale;
			toW = w;
			toH = w;
			float posX = (1.0F - itemDepth) * (this.itemWidth * 0.75f * 0.3F)
					+ (1.0F - scale) * (this.itemWidth * 0.75F);
			toPosY = posX;
			toPosX = posX;
		} else {
			toW = this.itemWidth * 0.75f * scale;
			toH = this.itemHeight * 0.75f * scale;
			toPosX = (1.0F - itemDepth)
					* (this.itemWidth * 0.75f * 0.3F) + (1.0F - scale)
					* (this.itemWidth * 0.75F);
			toPosY = (1.0F - itemDepth) * (this.itemHeight * 0.75f * 0.3F)
					+ (1.0F - scale) * (this.itemHeight * 0.75F);
		}

		toOpacity = 1.0F - (1.0F - itemDepth) * 0.314F;

		final Sprite s = new Sprite(item.icon);
		s.ignoreAnchorPointForPosition(true);

		Node r = child;
		if (child instanceof ShortcutView)
			r = ((ShortcutView)child).getImage();
		// Later slots start at the dragged node's position minus its origin, because the sprite
		// ignores its anchor, converted into preview coordinates at the node's size, and the node
		// is hidden. Slot 0 only takes the node's size.
		if (placeIdx != 0) {
			Vector2 childPos = new Vector2();
			r.getPosition(childPos);
			childPos.x -= r.getOriginX();
			childPos.y -= r.getOriginY();
			Node parent = r.getParent();
			parent.convertToWorldSpace(childPos);
			this.previewContainer.convertToNodeSpace(childPos);
			s.setPosition(childPos);
			s.setSize(r.getWidth(), r.getHeight());
			child.setVisible(false);
		} else
			s.setSize(r.getWidth(), r.getHeight());
		this.previewContainer.addChild(s);
		// The start-minus-target gaps for size and position, plus 1 - toOpacity, go to the updater
		// along with the targets while the tween runs from 0 to 1.
		final float scaleW = s.getWidth() - toW, scaleH = s.getHeight() - toH;
		final float posX = s.getX() - toPosX, posY = s.getY() - toPosY;
		dataAdapter.reserveSlot(item);
		PropertyTween ma = PropertyTween.create(
				0.4f,
				"",
				null,
				0.0f,
				1.0f,
				new StackItemTweenUpdater(this, s, toW, scaleW, toH, scaleH, toPosX, posX, toPosY, posY, toOpacity,
						1.0f - toOpacity));
		ma.addListener(new ItemListOwner(this, item));
		s.runAction(ma);
	}

	/**
	 * Adds both items and rebinds the adapter to the folder, then places the first item at slot 0
	 * and the second at slot 1. Slot 0 neither starts from item1's position nor hides it.
	 */
	@Override
	public void moveAppItem(FolderItemInfo slot1, ItemInfoNode item1,
			FolderItemInfo slot2, Node item2) {
		AppItemInfo folder = (AppItemInfo) this.getItemInfo();
		folder.addItem(slot1);
		folder.addItem(slot2);
		getDropTarget().bindFolderInfo(folder);
		placeItem(slot1, item1, 0);
		placeItem(slot2, item2, 1);
	}

	/**
	 * Takes the first non-background sprite in the preview and returns without running cb if there
	 * is none. Otherwise it computes the gaps from the sprite's size to the item size and from its
	 * position to the preview's origin. It then starts a 0.4 s fade-out on the background, with
	 * ResizeAnimationListener carrying these values and cb.
	 */
	@Override
	public void addAppItem(FolderItemInfo folderItem, final Runnable cb) {
		Sprite s = null;
		for (Node n : getPreviewContainer().getChildren()) {
			if ((n instanceof Sprite) && n != backgroundSprite) {
				s = (Sprite) n;
				break;
			}
		}
		if (s == null)
			return;
		float w = s.getWidth(), h = s.getHeight();
		float toW = itemWidth - w, toH = itemHeight - h;
		// A sprite placed without its anchor is shifted by its origin before anchoring is switched
		// back on, so it stays where it is.
		if (!s.isIgnoreAnchorPointForPosition()) {
			s.setPosition(s.getX(), s.getY());
		} else {
			s.setPosition(s.getX() + s.getOriginX(), s.getY() + s.getOriginY());
		}
		s.ignoreAnchorPointForPosition(false);
		float x = s.getX(), y = s.getY();
		float toX = previewContainer.getOriginX() - x, toY = previewContainer
				.getOriginY()
				- y;
		FadeOutAction opacityAction = FadeOutAction.forDuration(0.4f);
		opacityAction.addListener(new ResizeAnimationListener(this, s, w, toW,
				h, toH, x, toX, y, toY, cb));
		backgroundSprite.runAction(opacityAction);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		activeFolders.add(this);
	}

	@Override
	public void onExit() {
		super.onExit();
		activeFolders.remove(this);
	}

	public static ArrayList<DragController> getActiveFolders() {
		return activeFolders;
	}

	/**
	 * When right equals bottom, both item sides are left × rotation, e.g. 80 × 0.75 = 60 after the
	 * int cast; otherwise width uses left and height uses top. Font size is top × scale, and the
	 * view is sized left × top before touch is enabled.
	 */
	protected void setup(FolderLayout layout, FolderData style) {

		if (layout.right == layout.bottom) {
			itemWidth = itemHeight = (int) (layout.left * layout.rotation);
		} else {
			itemWidth = (int) (layout.left * layout.rotation);
			itemHeight = (int) (layout.top * layout.rotation);
		}
		scale = layout.rotation;
		layoutStyle = style.previewLayout;
		labelVisible = style.textEnabled;
		isExpanded = style.textStyle.doubleLine;
		labelColor.set(style.textStyle.textColor);
		backgroundVisible = style.bgEnabled;
		iconResource = style.bgResName;
		iconPackage = style.bgPackage;
		labelConfig = new TextLabel.LabelStyle();
		labelConfig.fontName = style.textStyle.fontName;
		labelConfig.fontSize = layout.top * layout.scale;
		labelConfig.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
		labelConfig.verticalAlign = TextRenderer.VerticalAlign.TOP;
		labelConfig.shadow.enabled = style.textStyle.shadowEnabled;
		labelConfig.shadow.outlineR = style.textStyle.shadowOffsetX;
		labelConfig.shadow.outlineG = style.textStyle.shadowOffsetY;
		labelConfig.shadow.outlineWidth = style.textStyle.shadowBlur;
		labelConfig.shadow.lineWidth = style.textStyle.shadowOpacity;
		labelConfig.outline.enabled = style.textStyle.strokeEnabled;
		labelConfig.outline.color.set(style.textStyle.strokeColor);
		labelConfig.outline.opacity = style.textStyle.strokeSize;
		// Same renderer and box choice as applyLabelConfig, but the box width comes from
		// layout.left because the view is not sized until after this.
		if (isExpanded) {
			labelStyle = (BitmapFontRenderer) AppContext.textRenderer;
			labelConfig.boxSize.set(layout.left * 0.95f, labelConfig.fontSize
					* 2.0f * 1.2f);
		} else {
			labelStyle = TEXT_STYLE;
			labelConfig.boxSize.set(layout.left * 0.95f, 0.0f);
		}
		this.setSize(layout.left, layout.top);

		enableTouch();
	}

	/**
	 * Places the label at the bottom with a 5 dp margin and centres the preview in the space above
	 * it. With height 100, label height 20 and density 1, the label goes to y 15 and the preview
	 * to y 62.5; both children must already exist.
	 */
	public void repositionLabel() {
		float w = this.getWidth();
		float h = this.getHeight();
		float th = this.folderNameLabel.getHeight();
		float delta = (float) 5.0F * AppContext.graphics.getDensity();
		folderNameLabel.setPosition(0.5f * w, 0.5f * th + delta);
		previewContainer.setPosition(0.5f * w, delta + th + 0.5f
				* (h - th - delta));

	}

	protected void populatePreview(AppItemInfo folder) {

		if (layoutStyle.equals("kitkat")) {
			populateStack(folder);
		} else if (layoutStyle.equals("grid")) {
			populateGrid(folder);
		}
	}

	/**
	 * Draws at most 3 items, and item i gets z-order 2 - i, so the first item is on top at full
	 * size, full opacity and offset 0. With itemWidth 100, item 2 is 48.75 wide at offset 48.75
	 * with opacity 0.686.
	 */
	private void populateStack(AppItemInfo folder) {
		if (folder.items.size() < 0)
			return;
		final int maxItemPreviewCount = 3;
		int itemCount = Math.min(folder.items.size(), maxItemPreviewCount);
		this.resetPreview();
		for (int i = 0; i < itemCount; i++) {
			float toW, toH;
			float toScaleX;
			float toScaleY;
			float toOpacity;
			float toPosX;
			float toPosY;
			int placeIdx = i;
			int z = maxItemPreviewCount - placeIdx - 1;
			float itemDepth = z / 2.0f;
			float scale = 1.0F - (1.0F - itemDepth) * 0.35F;
			if (itemWidth == itemHeight) {
				float w = itemWidth * 0.75f * scale;
				toW = w;
				toH = w;
				float posX = (1.0F - itemDepth) * (itemWidth * 0.75f * 0.3F)
						+ (1.0F - scale) * (itemWidth * 0.75F);
				toPosX = posX;
				toPosY = posX;
			} else {
				toW = itemWidth * 0.75f * scale;
				toH = itemHeight * 0.75f * scale;
				toScaleX = (1.0F - itemDepth) * (itemWidth * 0.75f * 0.3F)
						+ (1.0F - scale) * (itemWidth * 0.75F);
				toScaleY = (1.0F - itemDepth) * (itemHeight * 0.75f * 0.3F)
						+ (1.0F - scale) * (itemHeight * 0.75F);
				toPosX = toScaleX;
				toPosY = toScaleY;
			}
			toOpacity = 1.0F - (1.0F - itemDepth) * 0.314F;

			FolderItemInfo item = folder.items.get(i);
			Sprite child = new Sprite(item.icon);
			child.setSize(toW, toH);
			child.ignoreAnchorPointForPosition(true);
			child.setPosition(toPosX, toPosY);
			child.setOpacity(toOpacity);
			child.setZOrder(z);
			this.previewContainer.addChild(child);
		}
	}

	/**
	 * Draws at most 4 items, each 35% of the preview, centred in the cells of a 2×2 grid inset by
	 * a 2 dp margin. With a 100-wide preview at density 1, xOffset is 48, so the columns sit at 26
	 * and 74; the first two items take row 1 and the next two row 0.
	 */
	private void populateGrid(AppItemInfo folder) {
		int itemCount = folder.items.size();
		itemCount = Math.min(folder.items.size(), 4);
		float margin = (float) 2.0F * AppContext.graphics.getDensity();
		float interval = previewContainer.getWidth() - 2.0f * margin;
		float xOffset = interval / 2;
		interval = previewContainer.getHeight() - 2.0f * margin;
		float yOffset = interval / 2;
		this.resetPreview();
		for (int i = 0; i < itemCount; i++) {
			float toW = previewContainer.getWidth() * 0.35f, toH = previewContainer
					.getHeight() * 0.35f;
			FolderItemInfo item = folder.items.get(i);
			Sprite child = new Sprite(item.icon);
			child.setSize(toW, toH);
			float toPosX, toPosY;
			int ix = i % 2, iy = 1 - i / 2;
			toPosX = margin + (ix + 0.5f) * xOffset;
			toPosY = margin + (iy + 0.5f) * yOffset;
			child.setPosition(toPosX, toPosY);
			this.previewContainer.addChild(child);
		}
	}

	/**
	 * Removes every preview child, then re-adds backgroundSprite, so the background survives each
	 * repopulation.
	 */
	private void resetPreview() {
		previewContainer.removeAllChildren();
		previewContainer.addChild(backgroundSprite);
	}

	/**
	 * The cache key "foldericon_bg" is the same for every folder, so once any folder has loaded a
	 * texture, later folders get that region instead of loading their own iconResource. On a miss
	 * it loads and reads the cache again, returning null if nothing could be loaded.
	 */
	private TextureRegion loadFolderIcon() {

		ResourcePack.AtlasRegion icon;
		ResourceCache cache = ResourceCache.getInstance();
		icon = cache.getRegion("foldericon_bg");
		if (icon != null)
			return icon;
		loadIconResource(iconPackage, iconResource);
		icon = cache.getRegion("foldericon_bg");

		return icon;
	}

	/**
	 * Skips a null or empty name, and replaces the cache entry only when a texture actually loads.
	 */
	private static void loadIconResource(String resPackage, String resName) {
		if (resName != null && resName.length() > 0) {
			ManagedTexture texture = LauncherUtils.loadIconTexture(resPackage,
					resName);
			if (texture != null) {

				ResourceCache cache = ResourceCache.getInstance();
				cache.remove("foldericon_bg");
				cache.addTexture("foldericon_bg", texture);
			}
		}
	}

}
