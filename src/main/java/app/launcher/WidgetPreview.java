/*
 * Builds a grid cell that previews a widget item, a shortcut or a smart widget: a name label
 * anchored left, a span label such as "4 x 2" anchored right, an optional nine-patch background
 * and a preview image centred in the area above the labels. applyLayout, run by the public
 * constructor, sets the size, the margins and both label styles; setItem, setShortcut or setWidget
 * then fill the cell, creating the labels on first use and reusing them after that. Background and
 * preview are laid out from the taller label's height, so the labels are set up before either. The
 * background atlas is a static pack shared by all instances.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.badlogic.gdx.Graphics;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.widget.HSSmartWidgetAsserts;
import com.evvavo.launcher.framework.widget.HSSmartWidgetHost;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.framework.widget.HSSmartWidgetService;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public class WidgetPreview extends GridCellView{

    /**
     * Checked by the three set methods before a background is built; when false, no new background
     * is created and an existing one is left in place.
     */
    protected boolean backgroundVisible = true;

    /**
     * Margins in pixels, taken from Layout; left and right place the labels, and top and bottom,
     * with the label height, bound the area for the background and the preview.
     */
    protected float topMargin;
    protected float leftMargin;
    protected float rightMargin;
    protected float bottomMargin;

    /**
     * Kept even while no label exists, so a label created later by a set method is hidden at once
     * when this is false.
     */
    protected boolean nameVisible;
    protected TextLabel nameLabel;
    /**
     * Each label gets its color when it is created; copyWithZone copies these values into the
     * copy's own Color2 objects.
     */
    protected Color2 nameColor = new Color2();
    protected TextLabel.LabelStyle nameLayout;

    protected boolean dimsVisible;
    protected TextLabel dimsLabel;
    protected Color2 dimsColor = new Color2();
    protected TextLabel.LabelStyle dimsLayout;

    /**
     * Added as the child named "image"; it is either a Sprite or a node whose first child is a
     * Sprite, and both setPreviewImage and layoutPreview handle either form.
     */
    protected Node previewImage;        // Sprite or Node
    protected NinePatchSprite background;
    /**
     * The last item passed to a set method; layoutPreview checks it to choose how a wrapped
     * preview is scaled.
     */
    protected Object source;

    /**
     * Loaded on the first getBackgroundTexture call and then shared by every instance.
     */
    protected static ResourcePack backgroundPack;
    
    /**
     * Used by copyWithZone; the label styles stay null until the copy fills them.
     */
    protected WidgetPreview() {}
    
    public WidgetPreview(Layout layout, LabelStyles styles) {
        applyLayout(layout, styles);
    }

    /**
     * Sets the visibility of the labels in the cell.
     * @param visible
     */
    public void setLabelsVisible(boolean visible) {
        // Each flag changes only when it differs; a label not yet created is handled later, when a
        // set method hides it if its flag is false.
        if (nameVisible != visible) {
            if (nameLabel != null) {
                nameLabel.setVisible(visible);
            }
            nameVisible = visible;
        }
        if (dimsVisible != visible) {
            if (dimsLabel != null) {
                dimsLabel.setVisible(visible);
            }
            dimsVisible = visible;
        }
    }

    /**
     * Sets the color of the labels.
     * @param fontColor
     */
    public void setLabelColor(Color2 fontColor){
    	if (nameLabel != null) {
            nameLabel.setColor(fontColor);
        }
        if (dimsLabel != null) {
            dimsLabel.setColor(fontColor);
        }
    }
    
    /**
     * Sets the text alignment of the app item name label.
     * @param alignment
     */
    public void setNameLayout(TextLabel.LabelStyle alignment) {
        // Copies into the existing style object instead of replacing it, then sets the box to 70%
        // of the full cell width, so a 100-wide cell gives a box 70 wide with height 0.
        nameLayout.copyFrom(alignment);
        
        nameLayout.boxSize.set(getWidth() * 0.7f, 0);
        
        if (nameLabel != null) {
            // Ellipsis with ".." is turned on only for setAlignment, and the renderer's earlier
            // setting is put back afterwards, since the renderer is shared through AppContext.
            boolean oldIsEllipsize = AppContext.textRenderer.isEllipsize();
            String oldEllipsizeText = AppContext.textRenderer.getEllipsizeText();
            AppContext.textRenderer.setEllipsize(true, "..");
            nameLabel.setAlignment(nameLayout);
            AppContext.textRenderer.setEllipsize(oldIsEllipsize, oldEllipsizeText);
            
        }
    }

    /**
     * Gets the text alignment of the widget name label.
     * @return The text alignment of the widget name label.
     */
    public TextLabel.LabelStyle getNameLayout() {
        // Returns a copy, so a caller cannot change this cell's style without going through
        // setNameLayout.
        return nameLayout.copy();
    }

    /**
     * Sets the text alignment of the app item dimensions label.
     * @param alignment
     */
    public void setDimsLayout(TextLabel.LabelStyle alignment) {
        dimsLayout.copyFrom(alignment);

        // The span label's box is 30% of the full cell width, so a 100-wide cell gives a box 30
        // wide.
        dimsLayout.boxSize.set(getWidth() * 0.3f, 0);

        if (dimsLabel != null) {
            boolean oldIsEllipsize = AppContext.textRenderer.isEllipsize();
            String oldEllipsizeText = AppContext.textRenderer.getEllipsizeText();
            AppContext.textRenderer.setEllipsize(true, "..");
            dimsLabel.setAlignment(dimsLayout);
            AppContext.textRenderer.setEllipsize(oldIsEllipsize, oldEllipsizeText);

        }
    }

    /**
     * Gets the text alignment of the App layout dimensions label.
     * @return The text alignment of the App layout dimensions label.
     */
    public TextLabel.LabelStyle getDimsLayout() {
        return dimsLayout.copy();
    }

    /**
     * @return {@code WidgetItem}, or, {@code ShortcutInfo} object
     * or {@code HSSmartWidgetInfo} object.
     */
    public Object getSource() {
        return source;
    }

    /**
     * Sets the visibility of the 9-patch background image if one is available.
     * @param visible
     */
    public void setBackgroundVisible(boolean visible) {
        backgroundVisible = visible;
        if (background != null) {
            background.setVisible(visible);
        }        
    }
    
    /**
     * @return Node, which may be a sprite.
     */
    public Node getPreviewImage() {
        return previewImage;
    }

    @Override
    public void dispose() {
        // The fields below are set to null after the parent is disposed; methods such as
        // setNameLayout and getNameLayout dereference them, so they cannot be used on a disposed
        // cell.
        super.dispose();
        previewImage = null;
        background = null;
        nameColor = null;
        nameLayout = null;
        nameLabel = null;
        dimsColor = null;
        dimsLayout = null;
        dimsLabel = null;
        source = null;
    }
    
    @Override
    public Object copyWithZone(ValueHolder pZone) {        
        // Fills the object held by pZone when there is one; otherwise it creates a cell and wraps
        // it in a new holder, so super.copyWithZone writes into that same object.
        WidgetPreview u = null;
        if (pZone != null && pZone.value != null) {
            u = (WidgetPreview)pZone.value;
        } else {
            u = new WidgetPreview();
            pZone = new ValueHolder(u);
        }

        super.copyWithZone(pZone);
        
        // Child fields are looked up by name on the copy, not taken from this cell, so they point
        // at the copy's children; this relies on the names "image", "background", "label_name" and
        // "label_dims" used by addChild.
        u.previewImage = u.getChildByName("image");
        
        u.background = (NinePatchSprite)u.getChildByName("background");
        u.backgroundVisible = backgroundVisible;
        
        u.topMargin = topMargin;
        u.leftMargin = leftMargin;
        u.rightMargin = rightMargin;
        u.bottomMargin = bottomMargin;
        
        u.nameVisible = nameVisible;
        u.nameColor.set(nameColor);
        // Both label styles are copied, so the two cells never share a style object.
        u.nameLayout = nameLayout.copy();
        u.nameLabel = (TextLabel)u.getChildByName("label_name");
        
        u.dimsVisible = dimsVisible;
        u.dimsColor.set(dimsColor);
        u.dimsLayout = dimsLayout.copy();
        u.dimsLabel = (TextLabel)u.getChildByName("label_dims");
        
        // The source item is shared by reference, not copied.
        u.source = source;
        
        return u;
    }

    /**
     * Shows a widget item: the provider label as the name, spanX x spanY as the span text, and a
     * preview that comes from the load callback's cache or from a posted load task.
     */
    public void setItem(WidgetItem pItem) {
        source = pItem;
        
        // Force using ellipsizer.
        boolean oldIsEllipsize = AppContext.textRenderer.isEllipsize();
        String oldEllipsizeText = AppContext.textRenderer.getEllipsizeText();
        AppContext.textRenderer.setEllipsize(true, "..");

        // The name label.
        if (nameLabel == null) {
            // The first call creates the label and adds it under "label_name", which copyWithZone
            // later looks up.
            nameLabel = new TextLabel(pItem.providerInfo.label, nameLayout);
            nameLabel.setColor(nameColor);
            layoutNameLabel();
            addChild(nameLabel, nameLabel.getZOrder(), "label_name");
        } else if (nameLabel.getText2() != null && !nameLabel.getText2().equals(pItem.providerInfo.label)){
            nameLabel.setText2(pItem.providerInfo.label);
            layoutNameLabel();
        }
        // Only hides; a label that should be visible is not shown here again.
        if (!nameVisible) {
            nameLabel.setVisible(false);
        }
        
        // The dimensions label.
        if (dimsLabel == null) {
            // For spanX 4 and spanY 2, the label reads "4 x 2".
            dimsLabel = new TextLabel(
                    pItem.spanX + " x " + pItem.spanY,
                    dimsLayout);
            dimsLabel.setColor(dimsColor);
            layoutDimsLabel();
            addChild(dimsLabel, dimsLabel.getZOrder(), "label_dims");
        } else {
            // Unlike the name, the span text is always set again and re-laid out.
            dimsLabel.setText2(pItem.spanX + " x " + pItem.spanY);
            layoutDimsLabel();
        }
        if (!dimsVisible) {
            dimsLabel.setVisible(false);
        }


        // Reset ellipsizer.
        AppContext.textRenderer.setEllipsize(oldIsEllipsize, oldEllipsizeText);


        // The background.
        TextureRegion backgroundTexture = getBackgroundTexture();
        // The old background is removed and disposed before a new one is added, so at most one
        // child named "background" exists.
        if (backgroundTexture != null && backgroundVisible) {
            if (background != null) {
                background.removeFromParent();
                background.dispose();
            }
            background = new NinePatchSprite(backgroundTexture);
            addChild(background, background.getZOrder(), "background");

            // Runs after both labels are set, because the background's height and position depend
            // on their heights.
            layoutBackground();
        }
        
        // The preview/icon.
        LoadCallback cb;
        cb = LoadCallback.getInstance();
        String key = BitmapRenderer.keyFor(pItem.providerInfo);
        // On a cache hit the preview is set at once; otherwise a BitmapLoadTask is given this
        // cell, the renderer, the item, the callback and the key, and is posted through HSModel.
        if (cb.getCached(key) != null) {
            setPreviewImage(cb.getCached(key));
        } else {
            BitmapRenderer bRenderer
                = AppContextHolder.getInstance().getBitmapRenderer();
            BitmapLoadTask loadTask 
                = new BitmapLoadTask(this, bRenderer, pItem, cb, key);
            HSModel.post(loadTask);
        }
    }
    
    /**
     * Works like setItem, but the name comes from the shortcut title, the span is always "1 x 1"
     * and the preview is set right away from the shortcut's icon.
     */
    public void setShortcut(ShortcutInfo pInfo) {
        source = pInfo;

        // Force using ellipsizer.
        boolean oldIsEllipsize = AppContext.textRenderer.isEllipsize();
        String oldEllipsizeText = AppContext.textRenderer.getEllipsizeText();
        AppContext.textRenderer.setEllipsize(true, "..");
        
        // The name label.
        CharSequence shortcutName = pInfo.title;
        if (nameLabel == null) {
            nameLabel = new TextLabel(shortcutName.toString(), nameLayout);
            nameLabel.setColor(nameColor);
            layoutNameLabel();
            addChild(nameLabel, nameLabel.getZOrder(), "label_name");
        } else if (nameLabel.getText2() != null 
                && !nameLabel.getText2().equals(shortcutName)) {
            nameLabel.setText2(shortcutName.toString());
            layoutNameLabel();
        }
        if (!nameVisible) {
            nameLabel.setVisible(false);
        }
        
        // The dimensions label.
        if (dimsLabel == null) {
            // A shortcut always takes one cell, so its span text never changes.
            dimsLabel = new TextLabel("1 x 1", dimsLayout);
            dimsLabel.setColor(dimsColor);
            layoutDimsLabel();
            addChild(dimsLabel, dimsLabel.getZOrder(), "label_dims");
        } else {
            dimsLabel.setText2("1 x 1");
            layoutDimsLabel();
        }
        if (!dimsVisible) {
            dimsLabel.setVisible(false);
        }


        // Reset ellipsizer.
        AppContext.textRenderer.setEllipsize(oldIsEllipsize, oldEllipsizeText);

        
        // The background.
        TextureRegion backgroundTexture = getBackgroundTexture();
        if (backgroundTexture != null && backgroundVisible) {
            if (background != null) {
                background.removeFromParent();
                background.dispose();
            }
            background = new NinePatchSprite(backgroundTexture);
            addChild(background, background.getZOrder(), "background");

            layoutBackground();
        }
        
        // The preview/icon.
        setPreviewImage(pInfo.iconInfo);
    }
    
    /**
     * Works like setItem for the labels and background, but builds a new preview node from the
     * smart widget's own service each time.
     */
    public void setWidget(HSSmartWidgetInfo pItem) {
        source = pItem;

        // Force using ellipsizer.
        boolean oldIsEllipsize = AppContext.textRenderer.isEllipsize();
        String oldEllipsizeText = AppContext.textRenderer.getEllipsizeText();
        AppContext.textRenderer.setEllipsize(true, "..");
        
        // The name label.
        String widgetName = pItem.getWidgetName();
        if (nameLabel == null) {
            nameLabel = new TextLabel(widgetName, nameLayout);
            nameLabel.setColor(nameColor);
            layoutNameLabel();
            addChild(nameLabel, nameLabel.getZOrder(), "label_name");
        } else if (nameLabel.getText2() != null 
                && !nameLabel.getText2().equals(widgetName)) {
            nameLabel.setText2(widgetName);
            layoutNameLabel();
        }
        if (!nameVisible) {
            nameLabel.setVisible(false);
        }
        
        // The dimensions label.
        if (dimsLabel == null) {
            dimsLabel = new TextLabel(
                    pItem.spanX + " x " + pItem.spanY, dimsLayout);
            dimsLabel.setColor(dimsColor);
            layoutDimsLabel();
            addChild(dimsLabel, dimsLabel.getZOrder(), "label_dims");
        } else {
            dimsLabel.setText2(pItem.spanX + " x " + pItem.spanY);
            layoutDimsLabel();
        }
        if (!dimsVisible) {
            dimsLabel.setVisible(false);
        }
        
        
        // Reset ellipsizer.
        AppContext.textRenderer.setEllipsize(oldIsEllipsize, oldEllipsizeText);

        
        // The background.
        TextureRegion backgroundTexture = getBackgroundTexture();
        if (backgroundTexture != null && backgroundVisible) {
            if (background != null) {
                background.removeFromParent();
                background.dispose();
            }
            background = new NinePatchSprite(backgroundTexture);
            addChild(background, background.getZOrder(), "background");

            layoutBackground();
        }
        
        // The preview/icon.
        if (previewImage != null) {
            removeChild(previewImage);
            previewImage = null;
        }
        Context ctx = AppContextHolder.getInstance().getContext();
        PackageManager pm = ctx.getPackageManager();
        ComponentName providerName = pItem.getProviderName();
        HSSmartWidgetAsserts asserts
            = HSSmartWidgetHost.getWidgetAsserts(ctx, pm, providerName);
        HSSmartWidgetService srv
            = HSSmartWidgetHost.getWidgetService(
                    ctx, pm, providerName, pItem.getSrvName());
        // If either lookup fails, the method returns with no preview, since the old one has
        // already been removed.
        if (asserts == null || srv == null) {
            return;
        }

        AppConfig cfg = AppConfig.getInstance();
        // The preview size is read from the app config; a missing key makes the Integer unboxing
        // throw.
        int previewWidth = (Integer)cfg.get("widget_preview_width");
        int previewHeight = (Integer)cfg.get("widget_preview_height");
        // One above the background, so the preview draws on top of it; 1 when there is no
        // background.
        int zOrder = (background != null ? background.getZOrder() + 1 : 1);
        previewImage
            = srv.createWidgetPreview(previewWidth, previewHeight, asserts);
        // A centred anchor makes the centre point that layoutPreview sets become the preview's
        // centre.
        previewImage.ignoreAnchorPointForPosition(false);
        previewImage.setAnchorPoint(0.5f, 0.5f);
        addChild(previewImage, zOrder, "image");
        
        layoutPreview();
    }

    protected void applyLayout(Layout layout, LabelStyles labels) {
        // Sets the cell size before the margins and label widths are derived from it.
        setSize(layout.width, layout.height);

        topMargin = layout.topMargin;
        leftMargin = layout.leftMargin;
        rightMargin = layout.rightMargin;
        bottomMargin = layout.bottomMargin;
        
        // With width 100 and side margins of 2, labelsWidth is 96, which gives name and span boxes
        // 67.2 and 28.8 wide.
        float labelsWidth = layout.width - leftMargin - rightMargin;

        nameVisible = labels.nameEnabled;
        nameColor.set(labels.nameStyle.textColor);
        nameLayout = new TextLabel.LabelStyle();
        nameLayout.fontName = labels.nameStyle.fontName;
        nameLayout.fontSize = layout.nameTextSize;
        // The name label will have 70% of the labels width.
        nameLayout.horizontalAlign = TextRenderer.HorizontalAlign.LEFT;
        nameLayout.verticalAlign = TextRenderer.VerticalAlign.TOP;
        nameLayout.boxSize.set(0.7f * labelsWidth, 0);
        nameLayout.shadow.enabled = labels.nameStyle.shadowEnabled;
        // The TextStyle shadow offsets, blur and opacity go into these shadow fields, and stroke
        // size into outline.opacity; the span style below uses the same mapping.
        nameLayout.shadow.outlineR = labels.nameStyle.shadowOffsetX;
        nameLayout.shadow.outlineG = labels.nameStyle.shadowOffsetY;
        nameLayout.shadow.outlineWidth = labels.nameStyle.shadowBlur;
        nameLayout.shadow.lineWidth = labels.nameStyle.shadowOpacity;
        nameLayout.outline.enabled = labels.nameStyle.strokeEnabled;
        nameLayout.outline.color.set(labels.nameStyle.strokeColor);
        nameLayout.outline.opacity = labels.nameStyle.strokeSize;

        dimsVisible = labels.dimsEnabled;
        dimsColor.set(labels.dimsStyle.textColor);
        dimsLayout = new TextLabel.LabelStyle();
        dimsLayout.fontName = labels.dimsStyle.fontName;
        dimsLayout.fontSize = layout.dimsTextSize;
        // The dimensions label will have 30% of the labels width.
        dimsLayout.horizontalAlign = TextRenderer.HorizontalAlign.RIGHT;
        dimsLayout.verticalAlign = TextRenderer.VerticalAlign.TOP;
        dimsLayout.boxSize.set(0.3f * labelsWidth, 0);
        dimsLayout.shadow.enabled = labels.dimsStyle.shadowEnabled;
        dimsLayout.shadow.outlineR = labels.dimsStyle.shadowOffsetX;
        dimsLayout.shadow.outlineG = labels.dimsStyle.shadowOffsetY;
        dimsLayout.shadow.outlineWidth = labels.dimsStyle.shadowBlur;
        dimsLayout.shadow.lineWidth = labels.dimsStyle.shadowOpacity;
        dimsLayout.outline.enabled = labels.dimsStyle.strokeEnabled;
        dimsLayout.outline.color.set(labels.dimsStyle.strokeColor);
        dimsLayout.outline.opacity = labels.dimsStyle.strokeSize;
    }
    
    
    protected TextureRegion getBackgroundTexture() {
        // The first call loads the pack from the classpath and registers a StaticBitmapDisposer
        // with the application listener; later calls reuse the pack.
        if (backgroundPack == null) {
            FileHandle resource = AppContext.files.classpath(
                "com/evvavo/launcher/framework/resources/"
                + "widget_preview_background.pack");
            backgroundPack = new ResourcePack(resource);
            
            AppListenerBase appListener = (AppListenerBase) AppContext.app.getApplicationListener();
            appListener.addDisposable(new StaticBitmapDisposer(this));
        }
        // Callers skip the background when this region is null.
        return backgroundPack.findRegion("widget_preview_background");
    }
    
    protected void setPreviewImage(Texture image) {
        Sprite srcImage;
        // A null image clears the texture of an existing preview without laying it out again; a
        // non-null image either creates a new sprite one z-level above the background or swaps the
        // texture into the existing one.
        if (image != null) {
            // Create the preview sprite or update the existing one.
            if (previewImage == null) {
                int zOrder = (background != null ? background.getZOrder() + 1 : 1);
                srcImage = new Sprite(image);
                previewImage = srcImage;
                addChild(previewImage, zOrder, "image");
            } else {
                // The preview may be a plain Sprite or a node that wraps one as its first child.
                if (previewImage instanceof Sprite) {
                    srcImage = (Sprite)previewImage;
                } else {
                    srcImage = (Sprite)previewImage.getFirstChild();
                }
                ((Sprite)srcImage).setTexture(image);
            }
            // Run only when a texture is set, because layoutPreview needs a non-null previewImage.
            layoutPreview();
        } else {
            if (previewImage != null) {
                if (previewImage instanceof Sprite) {
                    srcImage = (Sprite)previewImage;
                } else {
                    srcImage = (Sprite)previewImage.getFirstChild();
                }
                ((Sprite)srcImage).setTexture((Texture)null);
            }
        }
    }

    protected void layoutNameLabel() {
        nameLabel.setAnchorPoint(0, 0.5f);
        // The anchor is middle-left and y is half the label's height, so the label's bottom sits
        // at y 0; a 20-high label is placed at y 10.
        nameLabel.setPosition(
                leftMargin, nameLabel.getHeight() * 0.5f);
    }

    protected void layoutDimsLabel() {
        dimsLabel.setAnchorPoint(1, 0.5f);
        // Anchored middle-right at the right margin, so the span text ends there whatever its
        // length.
        dimsLabel.setPosition(
                getWidth() - rightMargin, dimsLabel.getHeight() * 0.5f);
    }

    protected void layoutBackground() {
        // The taller label sets the reserved strip; a missing label counts as height 0.
        float labelsHeight = Math.max(nameLabel != null?nameLabel.getHeight():0,
                                      dimsLabel != null?dimsLabel.getHeight():0);
        // For a cell 120 high with labels 16 high and top and bottom margins of 4, backHeight is
        // 96 and the centre is at y 4 + 16 + 48 = 68.
        float backHeight = getHeight() - labelsHeight - bottomMargin - topMargin;
        background.setSize(getWidth(), backHeight);
        background.setPosition(
                getWidth() * 0.5f,
                bottomMargin + labelsHeight + 0.5f * backHeight);
    }

    protected void layoutPreview() {
        // Uses the same area as layoutBackground, so the preview is centred over the background.
        float labelsHeight = Math.max(nameLabel != null?nameLabel.getHeight():0,
                                           dimsLabel != null?dimsLabel.getHeight():0);
        float backHeight = getHeight() - labelsHeight - bottomMargin - topMargin;
        
        // Only shrinks; a preview smaller than the area keeps its size and is just centred.
        if (backHeight < previewImage.getHeight() || getWidth() < previewImage.getWidth()) {
            // The image is larger than the available rect: shrink it to
            // fit inside.
            // Preserve aspect ratio.
            float scaleX = getWidth() / previewImage.getWidth();
            float scaleY = backHeight / previewImage.getHeight();
            // The smaller ratio keeps the aspect ratio: in a 100 by 96 area, an image 200 by 120
            // gives ratios 0.5 and 0.8, so it becomes 100 by 60.
            float scale = Math.min(scaleX, scaleY);
            if (previewImage instanceof Sprite) {
                previewImage.setSize(previewImage.getWidth() * scale,
                                   previewImage.getHeight() * scale);
            } else if (!(source instanceof HSSmartWidgetInfo)) {
                // previewImage is a node wrapping a sprite.
                previewImage.setSize(previewImage.getWidth() * scale,
                        previewImage.getHeight() * scale);
                Sprite srcImage = (Sprite)previewImage.getFirstChild();
                srcImage.setSize(
                        srcImage.getWidth() * scale, srcImage.getHeight() * scale);
            } else {
                // A smart widget preview is scaled as a node rather than resized.
                previewImage.setScale(Math.min(scaleX, scaleY));
            }
        }
        previewImage.setPosition(
                getWidth() * 0.5f,
                bottomMargin + labelsHeight + 0.5f * backHeight);
    }
    
    /**
     * Pixel sizes for one cell; width and height stay 0 until the caller sets them.
     */
    public static class Layout {
        public int width;
        public int height;
        public int topMargin;
        public int leftMargin;
        public int rightMargin;
        public int bottomMargin;
        public float nameTextSize;
        public float dimsTextSize;
        
        public Layout() {
            Graphics display = AppContext.graphics;
            float density = display.getDensity();
            // Defaults scale with screen density: at density 2, top and bottom margins are 8, side
            // margins 4, and the text sizes 26 and 24.
            topMargin = (int)(4.0f * density);
            leftMargin = rightMargin = (int)(2.0f * density);
            bottomMargin = (int)(4.0f * density);
            nameTextSize = 13.0f * density;
            dimsTextSize = 12.0f * density;
        }
    }
    
    /**
     * The visibility flag and text style for each of the two labels, read from a property list.
     */
    public static class LabelStyles {
        public boolean nameEnabled;
        public TextStyle nameStyle;
        
        public boolean dimsEnabled;
        public TextStyle dimsStyle;

        @Override
        public Object clone() {
            return this.copy();
        }

        protected LabelStyles() {
        }
        
        public LabelStyles(PropertyList pl) {
            readStyles(pl);
        }
        
        public LabelStyles copy() {
            return (LabelStyles)copyWithZone(null);
        }

        public Object copyWithZone(ValueHolder pZone) {
            ValueHolder ctx = pZone;
            
            LabelStyles u;
            // Writes into the holder's object when one is given; otherwise it creates a new
            // instance.
            if (ctx == null || ctx.value == null) {
                u = new LabelStyles();
                ctx = new ValueHolder(u);
            } else {
                u = (LabelStyles)ctx.value;
            }
            
            u.nameEnabled = nameEnabled;
            // Each TextStyle is copied, so changing a copy's style does not change the original.
            u.nameStyle = (TextStyle)nameStyle.copy();
            
            u.dimsEnabled = dimsEnabled;
            u.dimsStyle = (TextStyle)dimsStyle.copy();

            return u;
        }
        
        protected void readStyles(PropertyList pl) {
            // With a property list, each label is enabled unless its key says otherwise, and its
            // style is read from a nested list when present; with no list, both labels are enabled
            // and get a stronger default shadow, blur 4 and opacity 1.
            if (pl != null) {
                nameEnabled = 
                    (Boolean)pl.getOrDefault("name_text_enable", true);
                if (pl.getValue("name_text_style") != null) {
                    nameStyle 
                        = new TextStyle(
                                (PropertyList)pl.getValue("name_text_style"));
                } else {
                    // Default shadow for the widget preview label.
                    nameStyle = new TextStyle(null);
                    nameStyle.shadowBlur = 2;
                    nameStyle.shadowOpacity = 0.69f;
                }
                
                dimsEnabled = 
                    (Boolean)pl.getOrDefault("dims_text_enable", true);
                if (pl.getValue("dims_text_style") != null) {
                    dimsStyle = new TextStyle(
                            (PropertyList)pl.getValue("dims_text_style"));
                } else {
                    // Default shadow for the widget preview label.
                    dimsStyle = new TextStyle(null);
                    dimsStyle.shadowBlur = 2;
                    dimsStyle.shadowOpacity = 0.69f;
                    // Only the span label's default text color is set to opaque white.
                    dimsStyle.textColor.set(1.0f, 1.0f, 1.0f, 1.0f);
                }
            } else {
                nameEnabled = true;
                nameStyle = new TextStyle(null);
                // Default shadow for the widget preview label.
                nameStyle.shadowBlur = 4;
                nameStyle.shadowOpacity = 1;
                nameStyle.shadowOffsetY = 0;
                
                dimsEnabled = true;
                dimsStyle = new TextStyle(null);
                // Default shadow for the widget preview label.
                dimsStyle.shadowBlur = 4;
                dimsStyle.shadowOpacity = 1;
                dimsStyle.textColor.set(1.0f, 1.0f, 1.0f, 1.0f);
                dimsStyle.shadowOffsetY = 0;
            }
        }
    }

}
