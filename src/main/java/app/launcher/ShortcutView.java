/*
 * Scene node that shows a launcher item as an icon above a text label. init sizes the icon from an
 * ItemSpec and builds the label style from ItemSettings. A setItem overload then binds an app,
 * folder item, shortcut or component entry, creating or reusing the children named "image" and
 * "label", and layoutChildren places them. Each overload saves the shared text renderer's ellipsis
 * settings, forces "..", and restores them afterwards, so other text keeps its own settings.
 */
package app.launcher;

import android.content.Intent;

import com.evvavo.launcher.framework.widget.HSSmartShortcutService;

import java.util.Set;

public class ShortcutView extends ItemInfoNode {
	
	/**
	 * Sizing input for init: base sizes times density give the icon size, and baseHeight times
	 * ratio gives the font size. widthUnit and heightUnit are only compared for equality.
	 */
	public static class ItemSpec {
		public int baseWidth;
		public int baseHeight;
		public float density;
		public int widthUnit;
		public int heightUnit;
		public float ratio;
	}

	/**
	 * Per-item text options read from a PropertyList; init turns textStyle into the label style.
	 */
	public static class ItemSettings {
		public boolean textEnabled;
		public TextStyle textStyle;
		
		@Override
		public Object clone() {
			return copy();
		}
		
		protected ItemSettings() {
		}
		
		public ItemSettings(PropertyList config) {
			readConfig(config);
		}
		
		public ShortcutView.ItemSettings copy() {
			return (ShortcutView.ItemSettings)copyWithZone3((ValueHolder)null);
		}
		
		/**
		 * Fills the object in the holder when one is supplied, otherwise a new one. textStyle is
		 * copied through copy, so the two settings objects do not share a style.
		 */
		public Object copyWithZone3(ValueHolder holder) {
			ShortcutView.ItemSettings object = null;
			if (holder == null || holder.value == null) {
				object = new ShortcutView.ItemSettings();
				holder = new ValueHolder(object);
			}else
				object = (ShortcutView.ItemSettings)holder.value;
			object.textEnabled = this.textEnabled;
			object.textStyle = this.textStyle.copy();
			
			return object;
		}
		
		protected void readConfig(PropertyList config) {
			if (config != null) {
				// text_enable falls back to true when absent, matching the null-config branch
				// below.
				this.textEnabled = (Boolean)config.getOrDefault("text_enable", Boolean.valueOf(true));
				this.textStyle = new TextStyle((PropertyList)config.getValue("text_style"));
			}else {
				this.textEnabled = true;
				this.textStyle = new TextStyle((PropertyList)null);
			}
		}
	}
	
	protected boolean labelVisible;
	protected boolean expanded;
	protected Color2 labelColor = new Color2();
	protected TextLabel.LabelStyle labelStyle;
	protected Node image;
	protected TextLabel label;
	/**
	 * Icon size in pixels, computed by init from density; the node itself is sized from the
	 * unscaled base sizes.
	 */
	protected int itemWidth;
	protected int itemHeight;
	protected HSSmartShortcutService shortcutService;
	
	protected ShortcutView() {
	}
	
	public ShortcutView(ShortcutView.ItemSpec spec, ShortcutView.ItemSettings settings) {
		init(spec, settings);
	}
	
	/**
	 * The flag is stored even when no label exists yet, so the first setItem applies it to the new
	 * label.
	 */
	public void setLabelVisible(boolean visible) {
		if (this.labelVisible != visible) {
			if (this.label != null)
				this.label.setVisible(visible);
			this.labelVisible = visible;
		}
	}
	
	public void setLabelColor(Color2 color) {
		if (this.label != null)
			this.label.setColor(color);
		if (this.labelColor != null)
			this.labelColor.set(color);
	}
	
	/**
	 * Box width is 95% of the node width, e.g. 100 gives 95. Double-line height is 1.2 × fontSize
	 * × 2, e.g. fontSize 20 gives 48; single line passes 0.
	 */
	public void applyLabelStyle(TextLabel.LabelStyle style, boolean doubleLine) {
		this.labelStyle.copyFrom(style);
		if (!doubleLine)
			this.labelStyle.boxSize.set(this.getWidth() * 0.95F, 0.0F);
		else
			this.labelStyle.boxSize.set(this.getWidth() * 0.95F, 1.2F * this.labelStyle.fontSize * 2.0F);
		this.expanded = doubleLine;
		if (this.label != null) {
			// Ellipsizing is a shared setting on AppContext.textRenderer. It is saved, forced to
			// ".." only around setAlignment, then restored so other text layouts keep their own
			// behaviour.
			boolean ellipsize = AppContext.textRenderer.isEllipsize();
			String ellipsizeText = AppContext.textRenderer.getEllipsizeText();
			AppContext.textRenderer.setEllipsize(true, "..");
			this.label.setAlignment(this.labelStyle);
			AppContext.textRenderer.setEllipsize(ellipsize, ellipsizeText);
			float width = this.getWidth();
			float height = this.label.getHeight();
			this.label.setPosition(0.5F * width, 0.5F * height);
		}
	}
	
	/**
	 * Returns a copy, so changes made by the caller do not reach this view's style.
	 */
	public TextLabel.LabelStyle getLabelStyle() {
		return this.labelStyle.copy();
	}
	
	public Node getImage() {
		return this.image;
	}
	
	public HSSmartShortcutService getShortcutService() {
		return this.shortcutService;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		this.image = null;
		this.labelColor = null;
		this.labelStyle = null;
		this.label = null;
		this.shortcutService = null;
	}
	
	/**
	 * After super.copyWithZone, image and label are looked up by name in the copy, so its fields
	 * point at its own children; shortcutService is shared by reference.
	 */
	@Override
	public Object copyWithZone(ValueHolder holder) {
		ShortcutView object = null;
		if (holder == null || holder.value == null) {
			object = new ShortcutView();
			holder = new ValueHolder(object);
		}else
			object = (ShortcutView)holder.value;
		super.copyWithZone(holder);
		object.itemWidth = this.itemWidth;
		object.itemHeight = this.itemHeight;
		object.image = object.getChildByName("image");
		object.labelVisible = this.labelVisible;
		object.expanded = this.expanded;
		object.labelColor.set(this.labelColor);
		object.labelStyle = this.labelStyle != null ? this.labelStyle.copy() : null;
		object.label = (TextLabel)object.getChildByName("label");
		object.shortcutService = this.shortcutService;
		
		return object;
	}
	
	
	/**
	 * The label is created on the first call. Later calls change its text only when the title
	 * differs, but always re-run setAlignment, because labelStyle may have changed through
	 * applyLabelStyle. Ellipsis is forced before this because the constructor and setAlignment lay
	 * out the text.
	 */
	public void setItem(AppInfo appInfo) {
		this.setItemInfo(appInfo);
		boolean ellipsize = AppContext.textRenderer.isEllipsize();
		String ellipsizeText = AppContext.textRenderer.getEllipsizeText();
		AppContext.textRenderer.setEllipsize(true, "..");
		if (this.label == null) {
			this.label = new TextLabel(appInfo.title.toString(), this.labelStyle);
			this.addChild((Node)this.label, this.label.getZOrder(), "label");
		}else if (this.label.getText2().equals(appInfo.title.toString())) {
			this.label.setAlignment(this.labelStyle);
		}else {
			this.label.setText2(appInfo.title.toString());
			this.label.setAlignment(this.labelStyle);
		}

		this.label.setColor(this.labelColor);
		this.label.setVisible(this.labelVisible);
		AppContext.textRenderer.setEllipsize(ellipsize, ellipsizeText);
		// The sprite is reused, and its texture is swapped only when the icon is a different
		// object.
		if (this.image == null) {
			this.image = (Node)new Sprite(appInfo.icon);
			this.addChild(this.image, this.image.getZOrder(), "image");
		}else if (appInfo.icon != ((Sprite)this.image).getTexture())
			((Sprite)this.image).setTexture(appInfo.icon);
		this.image.setSize((float)this.itemWidth, (float)this.itemHeight);
		// layoutChildren reads both label and image, which this method has set by now.
		this.layoutChildren();
	}
	
	public void setItem(FolderItemInfo folderItem) {
		this.setItemInfo(folderItem);
		boolean ellipsize = AppContext.textRenderer.isEllipsize();
		String ellipsizeText = AppContext.textRenderer.getEllipsizeText();
		AppContext.textRenderer.setEllipsize(true, "..");
		if (this.label == null) {
			this.label = new TextLabel(folderItem.title.toString(), this.labelStyle);
			this.addChild((Node)this.label, this.label.getZOrder(), "label");
		}else if (this.label.getText2().equals(folderItem.title.toString())) {
			this.label.setAlignment(this.labelStyle);
		}else {
			this.label.setText2(folderItem.title.toString());
			this.label.setAlignment(this.labelStyle);
		}
		
		this.label.setColor(this.labelColor);
		this.label.setVisible(this.labelVisible);
		AppContext.textRenderer.setEllipsize(ellipsize, ellipsizeText);
		
		// Reset so a reused view that was bound to a service item earlier does not keep that
		// service.
		this.shortcutService = null;
		if (folderItem.serviceClassName != null) {
			HSSmartShortcutService sshortcutService = null;
			try {
				// The service class is created by reflection from its name. If that fails, the
				// exception is printed, shortcutService stays null and the current image is kept.
				sshortcutService = (HSSmartShortcutService)Class.forName(folderItem.serviceClassName).newInstance();
			}catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}catch (InstantiationException e2) {
				e2.printStackTrace();
			}catch (IllegalAccessException e3) {
				e3.printStackTrace();
			}
			if (sshortcutService != null) {
				this.shortcutService = sshortcutService;
				// The old image is disposed before the host view replaces it. Anchoring the host
				// view at its centre makes layoutChildren's centre positions work as they do for
				// sprites.
				if (this.image != null)
					this.image.dispose();
				this.image = this.shortcutService.createShortcutHostView(folderItem, this.itemWidth, this.itemHeight);
				this.image.ignoreAnchorPointForPosition(false);
				this.image.setAnchorPoint(0.5F, 0.5F);
				this.addChild(this.image, this.image.getZOrder(), "image");
			}
		}else {
			if (this.image == null) {
				this.image = (Node)new Sprite(folderItem.icon);
				this.addChild(this.image, this.image.getZOrder(), "image");
			}else if (folderItem.icon != ((Sprite)this.image).getTexture())
				((Sprite)this.image).setTexture(folderItem.icon);
		}
		this.image.setSize((float)this.itemWidth, (float)this.itemHeight);
		this.layoutChildren();
		
		// For a shortcut action carrying the download category, a hidden black layer at 75%
		// opacity, the size of the icon and named "progress", is placed over the image. It copies
		// the image position after layoutChildren has run.
		Intent intent = folderItem.intent;
		if (intent != null && intent.getAction() != null && intent.getAction().startsWith("evvavo.intent.action.SHORTCUT")) {
			Set<String> categories = intent.getCategories();
			if (categories != null && categories.contains("evvavo.intent.category.DOWNLOAD")) {
				ColorLayer progressOverlay = new ColorLayer(Color2.WHITE, this.image.getWidth(), this.image.getHeight());
				progressOverlay.setColor(0.0F, 0.0F, 0.0F, 0.75F);
				progressOverlay.setPosition(this.image.getX(), this.image.getY());
				progressOverlay.setVisible(false);
				this.addChild(progressOverlay, progressOverlay.getZOrder(), "progress");
			}
		}
	}
	
	/**
	 * Same flow as the AppInfo overload, using iconInfo as the texture.
	 */
	public void setItem(ShortcutInfo shortcut) {
		this.setItemInfo(shortcut);
		boolean ellipsize = AppContext.textRenderer.isEllipsize();
		String ellipsizeText = AppContext.textRenderer.getEllipsizeText();
		AppContext.textRenderer.setEllipsize(true, "..");
		if (this.label == null) {
			this.label = new TextLabel(shortcut.title.toString(), this.labelStyle);
			this.addChild((Node)this.label, this.label.getZOrder(), "label");
		}else if (this.label.getText2().equals(shortcut.title.toString())) {
			this.label.setAlignment(this.labelStyle);
		}else {
			this.label.setText2(shortcut.title.toString());
			this.label.setAlignment(this.labelStyle);
		}
		
		this.label.setColor(this.labelColor);
		this.label.setVisible(this.labelVisible);
		AppContext.textRenderer.setEllipsize(ellipsize, ellipsizeText);
		if (this.image == null) {
			this.image = (Node)new Sprite(shortcut.iconInfo);
			this.addChild(this.image, this.image.getZOrder(), "image");
		}else if (shortcut.iconInfo != ((Sprite)this.image).getTexture())
			((Sprite)this.image).setTexture(shortcut.iconInfo);
		this.image.setSize((float)this.itemWidth, (float)this.itemHeight);
		this.layoutChildren();
	}
	
	/**
	 * Same flow as the AppInfo overload, using action as the texture.
	 */
	public void setItem(ComponentEntry componentInfo) {
		this.setItemInfo(componentInfo);
		boolean ellipsize = AppContext.textRenderer.isEllipsize();
		String ellipsizeText = AppContext.textRenderer.getEllipsizeText();
		AppContext.textRenderer.setEllipsize(true, "..");
		if (this.label == null) {
			this.label = new TextLabel(componentInfo.title.toString(), this.labelStyle);
			this.addChild((Node)this.label, this.label.getZOrder(), "label");
		}else if (this.label.getText2().equals(componentInfo.title.toString())) {
			this.label.setAlignment(this.labelStyle);
		}else {
			this.label.setText2(componentInfo.title.toString());
			this.label.setAlignment(this.labelStyle);
		}
		
		this.label.setColor(this.labelColor);
		this.label.setVisible(this.labelVisible);
		AppContext.textRenderer.setEllipsize(ellipsize, ellipsizeText);
		if (this.image == null) {
			this.image = (Node)new Sprite(componentInfo.action);
			this.addChild(this.image, this.image.getZOrder(), "image");
		}else if (componentInfo.action != ((Sprite)this.image).getTexture())
			((Sprite)this.image).setTexture(componentInfo.action);
		this.image.setSize((float)this.itemWidth, (float)this.itemHeight);
		this.layoutChildren();
	}
	
	/**
	 * Padding is 5 × density, e.g. density 2 gives 10. With height 100 and label height 20, the
	 * label centre sits at 20 and the image is centred in the space above it at 10 + 20 + 70 × 0.5
	 * = 65.
	 */
	public void layoutChildren() {
		float width = this.getWidth();
		float height = this.getHeight();
		float height2 = this.label.getHeight();
		float padding = 0.0F;
		float density = AppContext.graphics.getDensity();
		padding = padding + density * 5.0F;
		this.label.setPosition(0.5F * width, 0.5F * height2 + padding);
		this.image.setPosition(0.5F * width, padding + height2 + (height - height2 - padding) * 0.5F);
	}
	
	/**
	 * Equal units give a square icon from baseWidth alone, e.g. density 2 and baseWidth 48 give
	 * 96×96. The font size is baseHeight × ratio, e.g. 80 × 0.15 = 12.
	 */
	protected void init(ShortcutView.ItemSpec spec, ShortcutView.ItemSettings settings) {
		if (spec.widthUnit == spec.heightUnit)
			this.itemWidth = this.itemHeight = (int)(spec.density * (float)spec.baseWidth);
		else {
			this.itemWidth = (int)(spec.density * (float)spec.baseWidth);
			this.itemHeight = (int)(spec.density * (float)spec.baseHeight);
		}
		this.labelVisible = settings.textEnabled;
		this.expanded = settings.textStyle.doubleLine;
		this.labelColor.set(settings.textStyle.textColor);
		this.labelStyle = new TextLabel.LabelStyle();
		this.labelStyle.fontName = settings.textStyle.fontName;
		this.labelStyle.fontSize = spec.baseHeight * spec.ratio;
		this.labelStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
		this.labelStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
		this.labelStyle.shadow.enabled = settings.textStyle.shadowEnabled;
		// Shadow offset X, offset Y, blur and opacity are stored in the shadow's outlineR,
		// outlineG, outlineWidth and lineWidth fields, and stroke size in outline.opacity;
		// whatever reads the style uses this same mapping.
		this.labelStyle.shadow.outlineR = settings.textStyle.shadowOffsetX;
		this.labelStyle.shadow.outlineG = settings.textStyle.shadowOffsetY;
		this.labelStyle.shadow.outlineWidth = settings.textStyle.shadowBlur;
		this.labelStyle.shadow.lineWidth = settings.textStyle.shadowOpacity;
		this.labelStyle.outline.enabled = settings.textStyle.strokeEnabled;
		this.labelStyle.outline.color.set(settings.textStyle.strokeColor);
		this.labelStyle.outline.opacity = settings.textStyle.strokeSize;
		// Uses baseWidth, which equals getWidth once setSize below has run, so the box matches
		// what applyLabelStyle computes.
		if (this.expanded)
			this.labelStyle.boxSize.set((float)spec.baseWidth * 0.95F, 1.2F * this.labelStyle.fontSize * 2.0F);
		else
			this.labelStyle.boxSize.set((float)spec.baseWidth * 0.95F, 0.0F);
		this.setSize((float)spec.baseWidth, (float)spec.baseHeight);
		this.enableTouch();
	}	
}
