/*
 * Builds and animates a drawer menu from three scrolling grids on one touch layer: effectGrid
 * holds the menuKeys items, sortGrid the barrel style icons, and themeGrid the sortKeys items,
 * each item wired to its grid's tap listener. layout creates the grids, centres effectGrid and
 * parks the other two, hidden, at y equal to minus their own height. Opening a submenu shrinks
 * effectGrid to scale 0.6 and shrinks its labels while sortGrid or themeGrid slides in and fades
 * up, and resetMenu reverses this. Each open or reset records a state index in the drawer footer
 * through saveMenuState, and runWithState saves a sort style and hands the matching comparator to
 * the drawer pager.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.venus.VSLauncher;

import java.util.ArrayList;
import java.util.Comparator;

public class DrawerMenu2 extends TouchLayer{
	// menu related resources
	
		final String menuKeys[] = { 
				"drawer_menu_effect",
				"drawer_menu_sort", "drawer_menu_theme",
				"drawer_menu_more",
		};

		/**
		 * Positions match the sort style values: the saved style is compared with these indices to
		 * focus an item, and sortComparator uses the same numbering.
		 */
		final String sortKeys[] = { "drawer_sort_name",
			"drawer_sort_time_earliest",
			"drawer_sort_time_latest",
			"drawer_sort_frequency",
		};
	/**
	 * Length of the open animations; the hide and reset animations use 0.3 instead.
	 */
	private static final float ANIMATION_DURATION = 0.5f;
	
	DrawerScroller sortGrid;
	DrawerScroller effectGrid;
	DrawerScroller themeGrid;
	/**
	 * One easing instance shared by every interpolated tween in this class.
	 */
	private final QuintOut animationGroup = new QuintOut();
	
	private TapGestureListener effectListener;
	private TapGestureListener sortListener ;
	private TapGestureListener themeListener;
	
	public DrawerMenu2(float width, float height)
	{
		super();
		// Listeners are built before layout because layout attaches them to each new item; in the
		// opposite order the items would get null listeners.
		effectListener = new TabClickListener2(this);
		sortListener = new ResolveItemAction(this);
		themeListener = new LauncherHost(this);
		
		layout(width, height);
	}

	@Override
	public void dispose()
	{
		// The grids are dropped after the parent disposes, so any later call that touches a grid
		// throws a NullPointerException.
		super.dispose();
		effectGrid = null;
		sortGrid = null;
		themeGrid = null;
	}
	
	public void layout(float width, float height)
	{
		setSize(width, height);
		enableTouch();

		ResourceCache cache = ResourceCache.getInstance();

		ResourcePack.AtlasRegion defTexture = cache.getRegion(menuKeys[0]);
		String txtStr = ThemeResources.getThemeString(menuKeys[0]);
		
		// Built here only to measure a cell's width and height for the grid; the loop below
		// creates the real items.
		DrawerMenuItem menuItem = new DrawerMenuItem(defTexture, txtStr);
		effectGrid = new DrawerScroller(4, 1,(int)menuItem.getWidth(),(int)menuItem.getHeight(),(int)width*3/4,(int)menuItem.getHeight(),1);

		int page = effectGrid.getPageCount();
		for (int i = 0; i < page; i++) {
			CellLayout2 layout = (CellLayout2) effectGrid.getPage(i);
			for (int y = 0; y < layout.getRows(); y++) {
				for (int x = 0; x < layout.getColumns(); x++) {
					// Flat item index across pages: with 4 columns and 1 row, page 1 cell x=2
					// gives 4*1*1 + 4*0 + 2 = 6.
					int index = layout.getColumns() * layout.getRows() * i + layout.getColumns() * y + x;
					// Ends the row once the four menuKeys entries are placed, so menuKeys[4] is
					// never read.
					if (index == 4)
						break;

					ResourcePack.AtlasRegion texture = cache.getRegion(menuKeys[index]);
					String strText = ThemeResources.getThemeString(menuKeys[index]);
					menuItem = new DrawerMenuItem(texture, strText);
					menuItem.setUserObject(menuKeys[index]);

					menuItem.setOnClickListener(effectListener);
					effectGrid.addItem(menuItem, i, x, y, 1, 1);

				}
			}
		}
		effectGrid.setVisible(false);
		
		
		int barrelId = LauncherSettings.getDrawerScreenBarrelId();
		// Stays 0 when no barrel style matches the saved id, so the first style is then shown
		// focused.
		int iBarrel = 0;
		for (int i = 0; i < AnimationStyles.barrelStyles.length; i++)
			if (AnimationStyles.barrelStyles[i].styleIndex == barrelId)
			{
				iBarrel = i;
				break;
			}
		
		
		ResourcePack.AtlasRegion texture = cache.getRegion(AnimationStyles.barrelStyles[0].iconName);
		ResourcePack.AtlasRegion disabled = cache.getRegion("common_btn_radio_disabled");
		ResourcePack.AtlasRegion focused = cache.getRegion("common_btn_radio_focused");
		menuItem = new DrawerMenuItem(texture, disabled, focused);
		// Math.ceil(5.4) evaluates to 6, which is passed as the grid's last argument.
		int gridHeight = (int)Math.ceil(5.4);
		sortGrid = new DrawerScroller(5, 1,(int)menuItem.getWidth(),(int)menuItem.getHeight(),(int)width,(int)menuItem.getHeight(),gridHeight);
		
		page = sortGrid.getPageCount();
		for (int i = 0; i < page; i++) {
			CellLayout2 layout = (CellLayout2) sortGrid.getPage(i);
			for (int y = 0; y < layout.getRows(); y++) {
				for (int x = 0; x < layout.getColumns(); x++) {
					int index = layout.getColumns() * layout.getRows() * i + layout.getColumns() * y + x;
					if (index == 27)
						break;
					
					texture = cache.getRegion(AnimationStyles.barrelStyles[index].iconName);
					menuItem = new DrawerMenuItem(texture, disabled, focused);
					
					// Only the item for the saved barrel style is focused.
					if (index == iBarrel)
						menuItem.setFocused(true);
					else 
						menuItem.setFocused(false);
					
					menuItem.setUserObject(AnimationStyles.barrelStyles[index].iconName);
					
					menuItem.setOnClickListener(sortListener);
					sortGrid.addItem(menuItem, i, x, y, 1, 1);
				}
			}
		}
		
		
		sortGrid.setVisible(false);
		
		// The saved sort style is compared with each sortKeys index below to focus one item.
		int sortType = LauncherSettings.getDrawerScreenAppSortStyle();;
		defTexture = cache.getRegion(sortKeys[0]);
		menuItem = new DrawerMenuItem(defTexture, disabled, focused);
		themeGrid = new DrawerScroller(4, 1,(int)menuItem.getWidth(),(int)menuItem.getHeight(),(int)width*3/4,(int)menuItem.getHeight(),1);

		page = themeGrid.getPageCount();
		for (int i = 0; i < page; i++) {
			CellLayout2 layout = (CellLayout2) themeGrid.getPage(i);
			for (int y = 0; y < layout.getRows(); y++) {
				for (int x = 0; x < layout.getColumns(); x++) {
					int index = layout.getColumns() * layout.getRows() * i + layout.getColumns() * y + x;
					if (index == 4)
						break;

					texture = cache.getRegion(sortKeys[index]);
					menuItem = new DrawerMenuItem(texture, disabled, focused);
					if(index == sortType)
						menuItem.setFocused(true);
					else
						menuItem.setFocused(false);

					menuItem.setUserObject(sortKeys[index]);

					menuItem.setOnClickListener(themeListener);
					themeGrid.addItem(menuItem, i, x, y, 1, 1);

				}
			}
		}
		themeGrid.setVisible(false);
		
		// effectGrid is centred on both axes; sortGrid and themeGrid are centred horizontally and
		// placed at minus their own height, the point their slide-in animations start from.
		effectGrid.setPosition((getWidth() - effectGrid.getWidth()) * .5f, (getHeight() - effectGrid.getHeight()) * .5f);
		sortGrid.setPosition((getWidth() - sortGrid.getWidth()) * .5f, -sortGrid.getHeight());
		themeGrid.setPosition((getWidth() - themeGrid.getWidth()) * .5f, -themeGrid.getHeight());
		addChild(effectGrid);
		addChild(sortGrid);
		addChild(themeGrid);
	}

	/**
	 * Field initialisers run after super() and before the constructor body, so these runnables
	 * exist before any animation can use them.
	 */
	private final Runnable openEffectAction = new ScaleAdjustRunnable(this);
	private final Runnable hideThemeAction = new HideThemeRunnable(this);
	
	private void showEffectMenu()
	{
		effectGrid.stopAllActions();
		// resetMenu tests for this anchor value to decide whether the grid must be recentred.
		effectGrid.setAnchorPointY(1.5f);
		
		// Shrinks to 0.6 over ANIMATION_DURATION, then runs openEffectAction; showMenuPage and
		// switchMenuPage compare against this same 0.6.
		final Sequence effectAnimation = Sequence.create(
				ScaleTo.create(ANIMATION_DURATION, 0.6f), 
				CallbackAction2.create(openEffectAction)
				);

		final InterpolatedTween effectTween = InterpolatedTween.create(effectAnimation, animationGroup);
		effectGrid.runAction(effectTween);
		
		
		// Labels shrink to zero scale; each label below runs its own copy of this sequence.
		final Sequence labelAnimation = Sequence.create(
				ScaleTo.create(ANIMATION_DURATION, 0f), 
				Callback.create()
				);
		
		CellLayout container = ((CellLayout2)effectGrid.getPage(0)).getContainer();
		ArrayList<Node> menuItems = container.getChildren();
		// Returns early when the first page has no items, after the grid animation has already
		// started.
		if(menuItems == null || menuItems.size() == 0) return;
		
		for (int i = 0; i < container.getChildrenCount(); i++)
		{
			// Each item needs a TextLabel child named label, or the cast or the calls on it fail.
			TextLabel title = (TextLabel)menuItems.get(i).getChildByName("label");
			title.setScale(1f);
			title.stopAllActions();
			title.runAction(labelAnimation.copy());
		}
		
	}
	
	private void showSortMenu()
	{
		sortGrid.stopAllActions();
		sortGrid.setVisible(true);
		// Slides to (0, 0) and fades in, so afterwards sortGrid's x is 0 rather than the centred x
		// it was parked at.
		final SequenceAction sortAnimation = SequenceAction.sequence(
				MoveToAction.to(ANIMATION_DURATION, 0.f, 0.f),
				FadeToAction.to(ANIMATION_DURATION, 1.0f)
				);
		
		final InterpolatedTween sortTween = InterpolatedTween.create(sortAnimation, animationGroup);
		sortGrid.runAction(sortTween);
		
		// Reports a user action to the SDK client each time the sort grid is shown.
		SdkClient.getInstance((Context) AppContext.contextHolder.getContext()).reportUserAction("DrawerEffectMenu", "onCreate");
	}
	
	/**
	 * Opens the effect and sort menus together and records footer state 1.
	 */
	final void openMenu()
	{
		showEffectMenu();
		showSortMenu();
		saveMenuState(1);
	}
	
	private void hideThemeMenu()
	{
		themeGrid.stopAllActions();
		// Slides back to the parked position and fades out over 0.3, then ends with a plain
		// callback.
		final Sequence themeAnimation = Sequence.create(
									InterpolatedTween.create(SequenceAction.sequence(
										MoveToAction.to(0.3f, (getWidth() - themeGrid.getWidth()) * .5f, -themeGrid.getHeight()),
										FadeToAction.to(0.3f, 0.0f)
									), animationGroup),
									Callback.create()
									);

		themeGrid.runAction(themeAnimation);
	}
	
	
	final void showMenuPage()
	{
		// Skips restarting the shrink when effectGrid is already at scale 0.6, for example when
		// moving from the theme grid to the sort grid.
		if(0.6f != effectGrid.getScale())
		{
			showEffectMenu();
		}
		
		hideThemeMenu();
		showSortMenu();
	}
	

	public void resetMenu()
	{
		effectGrid.stopAllActions();
		
		// Recentres only when the anchor is not 1.5; setting the anchor first and then Y puts the
		// grid back at the vertical centre.
		if (effectGrid.getAnchorPointY() != 1.5f)
		{
			effectGrid.setAnchorPointY(1.5f);
			effectGrid.setY((getHeight() - effectGrid.getHeight())/2);
		}
		// Grows back to full scale over 0.3, then runs hideThemeAction.
		final Sequence effectReset = Sequence.create(
				ScaleTo.create(0.3f, 1f), 
				CallbackAction2.create(hideThemeAction)
				);
		
		effectGrid.runAction(effectReset);
		
		// Each label runs its own copy of this scale-up.
		final ScaleTo menuAnimation = ScaleTo.create(0.3f,1f);
		CellLayout container = ((CellLayout2)effectGrid.getPage(0)).getContainer();
		ArrayList<Node> menuItems = container.getChildren();
		
		if(menuItems != null && menuItems.size() != 0)
		{
			for (int i = 0; i < container.getChildrenCount(); i++)
			{
				TextLabel title = (TextLabel)menuItems.get(i).getChildByName("label");
				title.setVisible(true);
				title.stopAllActions();
				title.runAction(menuAnimation.copy());
			}
		}
		
		if(menuItems != null && menuItems.size() != 0)
		{
			for (int i = 0; i < container.getChildrenCount(); i++)
				menuItems.get(i).setOpacity(1f);
		}
		
		// State 0 marks the menu as closed in the footer.
		saveMenuState(0);
		
		// Only submenus currently flagged visible are animated out.
		if (sortGrid.isVisible())
		{
			hideSortMenu();
		}
		if(themeGrid.isVisible())
		{
			hideThemeMenu();
		}

	}

	private void hideSortMenu()
	{
		sortGrid.stopAllActions();
		// Returns to x 0 and y equal to minus its height, fading out over 0.3.
		final Sequence sortReset = Sequence.create(
				InterpolatedTween.create(SequenceAction.sequence(
						MoveToAction.to(0.3f, 0, -sortGrid.getHeight()),
						FadeToAction.to(0.3f, 0.0f)
						), animationGroup),
						Callback.create()
						);
		
		sortGrid.runAction(sortReset);
		
	}
	
	/**
	 * Restores the effect items' opacity without touching their scale or labels.
	 */
	public void resetLabels()
	{
		CellLayout container = ((CellLayout2)effectGrid.getPage(0)).getContainer();
		ArrayList<Node> menuItems = container.getChildren();
		
		if(menuItems == null || menuItems.size() == 0) return;
		
		for (int i = 0; i < container.getChildrenCount(); i++)
			menuItems.get(i).setOpacity(1f);
		
	}
	
	private void showThemeMenu()
	{
		themeGrid.stopAllActions();
		themeGrid.setVisible(true);
		// Slides to the centred x at y 0 and fades in over ANIMATION_DURATION.
		final InterpolatedTween themeTween = InterpolatedTween.create(SequenceAction.sequence(
													MoveToAction.to(ANIMATION_DURATION, (getWidth() - themeGrid.getWidth()) * .5f, 0),
													FadeToAction.to(ANIMATION_DURATION, 1.0f)
											), animationGroup);
		themeGrid.runAction(themeTween);
	}

	/**
	 * State 2 marks the theme grid as open.
	 */
	final void openThemeMenu()
	{
		showEffectMenu();
		showThemeMenu();
		saveMenuState(2);
	}
	
	/**
	 * Swaps the sort grid for the theme grid and keeps effectGrid shrunk; the footer state is left
	 * unchanged.
	 */
	final void switchMenuPage()
	{
		if(0.6f != effectGrid.getScale())
		{
			showEffectMenu();
		}
		
		hideSortMenu();
		showThemeMenu();
	}
	
	/**
	 * Records footer state 4, then opens settings through the launcher's scene; the stored context
	 * must be a VSLauncher or the cast fails.
	 */
	final void openSettings()
	{
		saveMenuState(4);
		
		VSLauncher ll = (VSLauncher)AppContext.contextHolder.getContext();
		ll.getScene().openSettings();

	}
	
	final  void onEmptyAction()
	{
	}


	
	final void saveMenuState(int index)
	{
		// The current scene must be a HomeScene for this cast to succeed.
		DrawerScreen drawer = ((HomeScene)UIStage.getInstance().getCurrentScene()).getDrawerLayer();
		// Each page count above zero is passed less one to fadeOut before the new page fades in.
		int[] counts = drawer.getFooter().getVisibleIndices(); 
		for(int i = 0; i < counts.length; i++)
		{
			if(counts[i] > 0){
				drawer.getFooter().fadeOut(counts[i] - 1);
			}
		}
		// Fades in the footer page for the new state after the earlier ones have been told to fade
		// out.
		drawer.getFooter().fadeIn(index);
	}
	
	/**
	 * Does nothing unless the pager is dirty and not busy; otherwise it releases any widget views,
	 * saves the style, runs changeAction, and only then installs the matching comparator.
	 */
	void runWithState(int value, Runnable changeAction) {
		final GridPage pager = ((HomeScene)UIStage.getInstance().getCurrentScene()).getDrawerLayer().getPager();
		if (!pager.isDirty()) return;
		if (pager.isBusy()) return;
		
		if (pager.hasWidgetViews()) {
			pager.releaseWidgets(this, null);
		}
		
		LauncherSettings.setDrawerScreenAppSortStyle(value);
		
		changeAction.run();
		
		pager.setSortComparator(sortComparator(value));
	}

	/**
	 * Values 0 to 3 follow the sortKeys order; any other value falls back to case 0's comparator,
	 * so an out-of-range saved value still gets a comparator.
	 */
	private Comparator<ItemInfo2> sortComparator(int value) {
		
		switch (value) {
		case 0:
			return CollatorHolder.getComparator(true);
		case 1:
			return CollatorHolder.getComparator(false, true);
		case 2:
			return CollatorHolder.getComparator(false, false);
		case 3:
			return CollatorHolder.getFrequencyComparator(false);
		default:
			return CollatorHolder.getComparator(true);
		}
	}

	public Node getEffectMenu() {
		return effectGrid;
	}
	
	public Node getSortMenu() {
		return sortGrid;
	}
	
	public Node getThemeMenu() {
		return themeGrid;
	}
	
	public boolean isEffectMenuVisible() {
		return effectGrid.isVisible();
	}
	
	/**
	 * True while either submenu is flagged visible.
	 */
	public boolean isSubMenuVisible() {
		return sortGrid.isVisible() || themeGrid.isVisible();
	}
}
