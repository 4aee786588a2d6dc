/*
 * Builds the drawer's top bar: a full-width nine-patch background, an apps tab, a widgets tab and
 * a menu button on the right, plus a selection sprite that slides between the two tabs.
 * setupTabLabel must run before buildTabs, because the tab labels are made from the labelStyle,
 * textRenderer and tabColor it fills in. switchTo animates the selection sprite and, when the move
 * ends, runs a reveal task for the chosen tab. Tab presses are reported through notifyTabSelected
 * to a single TabSelectListener.
 */
package app.launcher;

public class DrawerPanel extends TouchLayer {
   /**
    * One renderer shared by every DrawerPanel, so the static settings below apply to all of them.
    */
   protected static final BitmapFontRenderer VFONT_RENDERER = new BitmapFontRenderer();
   protected String tab = "APPS";
   protected boolean visible = false;
   protected boolean tabChanged = false;
   protected TouchLayer tabApps;
   protected TouchLayer tabWidgets;
   private TouchLayer tabMenu;
   protected NinePatchSprite selectSprite;
   protected NinePatchSprite appHLSprite;
   protected NinePatchSprite tabBgSprite;
   protected Color2 tabColor = new Color2();
   protected BitmapFontRenderer textRenderer;
   protected TextLabel.LabelStyle labelStyle;
   protected DrawerPanel.TabSelectListener listener;

   static {
      VFONT_RENDERER.setWrapWhitespace(false);
      // Text that does not fit is cut off and ends with "..", and the renderer does not wrap at
      // whitespace.
      VFONT_RENDERER.setEllipsize(true, "..");
   }

   public DrawerPanel() {
   }

   /**
    * The order is required: buildTabs reads the label style, renderer and color that setupTabLabel
    * prepares.
    */
   public DrawerPanel(float width, float height, float fontSize, DrawerPanel.TabLabelStyle style, ResourceCache theme) {
      this.setupTabLabel(fontSize, style);
      this.buildTabs(width, height, theme);
   }

   public void setGroupName(String name) {
      this.tab = name;
   }

   public String getGroupName() {
      return this.tab;
   }

   public void setListener(DrawerPanel.TabSelectListener listener) {
      this.listener = listener;
   }

   /**
    * Drops references to the child layers, sprites and listener after the parent cleanup; any
    * later call to switchTo or buildTabs would then fail on the null selectSprite.
    */
   public void dispose() {
      super.dispose();
      this.tabApps = null;
      this.tabWidgets = null;
      this.tabMenu = null;
      this.selectSprite = null;
      this.appHLSprite = null;
      this.tabBgSprite = null;
      this.tabColor = null;
      this.textRenderer = null;
      this.listener = null;
   }

   /**
    * Copies the tab text color and the font, shadow and stroke values from the style into a fresh
    * LabelStyle. Text is centered horizontally and aligned to the top. A box size of 0,0 is passed
    * to the label.
    */
   protected void setupTabLabel(float fontSize, DrawerPanel.TabLabelStyle style) {
      this.tabColor.set(style.textStyle.textColor);
      this.labelStyle = new TextLabel.LabelStyle();
      this.labelStyle.fontName = style.textStyle.fontName;
      this.labelStyle.fontSize = fontSize;
      this.labelStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
      this.labelStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
      this.labelStyle.shadow.enabled = style.textStyle.shadowEnabled;
      this.labelStyle.shadow.outlineR = style.textStyle.shadowOffsetX;
      this.labelStyle.shadow.outlineG = style.textStyle.shadowOffsetY;
      this.labelStyle.shadow.outlineWidth = style.textStyle.shadowBlur;
      this.labelStyle.shadow.lineWidth = style.textStyle.shadowOpacity;
      this.labelStyle.outline.enabled = style.textStyle.strokeEnabled;
      this.labelStyle.outline.color.set(style.textStyle.strokeColor);
      this.labelStyle.outline.opacity = style.textStyle.strokeSize;
      this.textRenderer = VFONT_RENDERER;
      this.labelStyle.boxSize.set(0.0F, 0.0F);
   }

   /**
    * The three sprites are built only when still null, so calling this again reuses them, while
    * the three tab layers are created new on every call. Slot width is integer math on the screen
    * width: 1080 * 2 / 7 = 308, which gives the apps tab x 0 to 308 and the widgets tab x 308 to
    * 616.
    */
   protected void buildTabs(float width, float height, ResourceCache theme) {
      ResourcePack.AtlasRegion backgroundRegion = theme.getRegion("drawer_tab_background");
      ResourcePack.AtlasRegion pressedRegion = theme.getRegion("drawer_tab_pressed");
      ResourcePack.AtlasRegion selectedRegion = theme.getRegion("drawer_tab_selected");
      ResourcePack.AtlasRegion menuRegion = theme.getRegion("drawer_menu_setting");
      if(this.tabBgSprite == null) {
         this.tabBgSprite = new NinePatchSprite(backgroundRegion);
         // The background ignores its anchor and is placed from its corner, while the selection
         // sprite below is positioned by its center.
         this.tabBgSprite.ignoreAnchorPointForPosition(true);
         this.tabBgSprite.setSize(AppContext.graphics.getWidth(), height);
         this.addChild(this.tabBgSprite, -1);
      }

      if(this.selectSprite == null) {
         this.selectSprite = new NinePatchSprite(selectedRegion);
         this.selectSprite.setSize(AppContext.graphics.getWidth() * 2 / 7, height);
         // Centers the selection sprite on the first slot: for a 308-wide slot that is x = 154,
         // with y at half the height.
         this.selectSprite.setPosition(this.selectSprite.getWidth() / 2.0F, height / 2.0F);
         this.addChild(this.selectSprite);
      }

      if(this.appHLSprite == null) {
         this.appHLSprite = new NinePatchSprite(pressedRegion);
         // The highlight sprite is only sized here and is not added as a child; callers get it
         // through getAppsHighlight.
         this.appHLSprite.setSize(AppContext.graphics.getWidth() * 2 / 7, height);
      }

      this.tabApps = new TouchLayer();
      this.tabApps.setName("apps");
      // The user object holds the tab key ("APPS", "WIDGETS", "MENU"). These are the same strings
      // that switchTo uses as action names.
      this.tabApps.setUserObject("APPS");
      this.tabApps.setSize(this.selectSprite.getWidth(), height);
      this.tabApps.setPosition(0.0F, 0.0F);
      TextLabel appsLabel = new TextLabel(ThemeResources.getThemeString("group_applications"), this.labelStyle, this.textRenderer);
      appsLabel.setColor(this.tabColor);
      appsLabel.setPosition(this.tabApps.getWidth() / 2.0F, this.tabApps.getHeight() / 2.0F);
      this.tabApps.addChild(appsLabel);
      this.tabApps.enableTouch();
      this.addChild(this.tabApps);
      this.tabWidgets = new TouchLayer();
      this.tabWidgets.setName("widgets");
      this.tabWidgets.setUserObject("WIDGETS");
      this.tabWidgets.setSize(this.selectSprite.getWidth(), height);
      this.tabWidgets.setPosition((float)(AppContext.graphics.getWidth() * 2 / 7), 0.0F);
      TextLabel widgetsLabel = new TextLabel(ThemeResources.getThemeString("group_widgets"), this.labelStyle, this.textRenderer);
      widgetsLabel.setColor(this.tabColor);
      widgetsLabel.setPosition(this.tabWidgets.getWidth() / 2.0F, this.tabWidgets.getHeight() / 2.0F);
      this.tabWidgets.addChild(widgetsLabel);
      this.tabWidgets.enableTouch();
      this.addChild(this.tabWidgets);
      Sprite menuIcon = new Sprite(menuRegion);
      menuIcon.setSize(height, height);
      this.tabMenu = new TouchLayer();
      this.tabMenu.setName("menu");
      this.tabMenu.setUserObject("MENU");
      this.tabMenu.addChild(menuIcon);
      // The menu hit area is twice the bar height wide, so it is easier to press than the icon
      // alone.
      this.tabMenu.setSize(menuIcon.getWidth() * 2.0F, menuIcon.getHeight());
      // Puts the icon's center in the right half of the menu area. With height 100 the area is 200
      // wide and the icon center is at x = 200 - 100 + 50 = 150.
      menuIcon.setPosition(this.tabMenu.getWidth() - menuIcon.getWidth() + menuIcon.getWidth() * 0.5F, this.tabMenu.getHeight() * 0.5F);
      // Right-aligns the menu area against the screen width, not against the width passed in.
      this.tabMenu.setPosition((float)AppContext.graphics.getWidth() - this.tabMenu.getWidth(), 0.0F);
      this.tabMenu.enableTouch();
      this.addChild(this.tabMenu);
      this.setSize(width, height);
      this.enableTouch();
   }

   public void notifyTabSelected(String tabName) {
      if(this.listener != null) {
         this.listener.onTabChanged(tabName);
      }

   }

   /**
    * Index 0 slides the selection sprite to the widgets slot, and any other index slides it to the
    * apps slot. With a 308 slot the target x is 462 or 154. The move lasts 0.2 in MoveToAction's
    * duration units, and the reveal task runs only after the move ends. tabChanged is set to true
    * and nothing shown here clears it.
    */
   public synchronized void switchTo(int index) {
      this.tabChanged = true;
      // Stops any slide still running, so a quick second switch starts from wherever the sprite is
      // now and never stacks two moves.
      this.selectSprite.stopAllActions();
      String tabName;
      float targetX;
      Sequence sequence;
      if(index == 0) {
         tabName = "WIDGETS";
         targetX = this.selectSprite.getWidth() / 2.0F + this.selectSprite.getWidth();
         sequence = Sequence.create(MoveToAction.to(0.2F, targetX, this.selectSprite.getHeight() / 2.0F), CallbackAction2.create(new WidgetsRevealTask(this)));
         sequence.setName(tabName);
         this.selectSprite.stopActionByName(tabName);
         this.selectSprite.runAction(sequence);
      } else {
         tabName = "APPS";
         targetX = this.selectSprite.getWidth() / 2.0F;
         sequence = Sequence.create(MoveToAction.to(0.2F, targetX, this.selectSprite.getHeight() / 2.0F), CallbackAction2.create(new AppsRevealTask(this)));
         sequence.setName(tabName);
         this.selectSprite.stopActionByName(tabName);
         this.selectSprite.runAction(sequence);
      }
   }

   public NinePatchSprite getAppsHighlight() {
      return this.appHLSprite;
   }

   public TouchLayer getAppsPanel() {
      return this.tabApps;
   }

   public TouchLayer getWidgetsPanel() {
      return this.tabWidgets;
   }

   public TouchLayer getMenuPanel() {
      return this.tabMenu;
   }

   public boolean isSwitched() {
      return this.tabChanged;
   }

   public boolean isEnabled() {
      return this.visible;
   }

   /**
    * Only sets the visible flag; this class does not read it for drawing or touch.
    */
   public void setEnabled(boolean enabled) {
      this.visible = enabled;
   }

   public interface TabSelectListener {
      void onTabChanged(String tabName);
   }

   public static class TabLabelStyle {
      public boolean textEnabled;
      public TextStyle textStyle;

      /**
       * Makes a new copy through copy(); any target held in a ValueHolder is not reused here.
       */
      public Object clone() {
         return this.copy();
      }

      protected TabLabelStyle() {
      }

      public TabLabelStyle(PropertyList attributes) {
         this.applyAttributes(attributes);
      }

      public DrawerPanel.TabLabelStyle copy() {
         return (DrawerPanel.TabLabelStyle)this.copy((ValueHolder)null);
      }

      /**
       * Writes into the holder's existing style when it has one, so that object can be reused;
       * otherwise a new style is created. textStyle is copied through its own copy(), so the
       * result does not share it with this style.
       */
      public Object copy(ValueHolder holder) {
         DrawerPanel.TabLabelStyle style;
         if(holder != null && holder.value != null) {
            style = (DrawerPanel.TabLabelStyle)holder.value;
         } else {
            style = new DrawerPanel.TabLabelStyle();
            holder = new ValueHolder(style);
         }

         style.textEnabled = this.textEnabled;
         // Fails with a NullPointerException if this style's textStyle is null.
         style.textStyle = this.textStyle.copy();
         return style;
      }

      /**
       * A null list gives the defaults: text enabled and a TextStyle built from null. A missing
       * "text_enable" also defaults to true, and "text_style" must be a PropertyList or the cast
       * fails.
       */
      protected void applyAttributes(PropertyList attributes) {
         if(attributes != null) {
            this.textEnabled = ((Boolean)attributes.getOrDefault("text_enable", Boolean.valueOf(true))).booleanValue();
            this.textStyle = new TextStyle((PropertyList)attributes.getValue("text_style"));
         } else {
            this.textEnabled = true;
            this.textStyle = new TextStyle((PropertyList)null);
         }

      }
   }
}
