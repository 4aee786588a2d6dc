/*
 * Runs the home-screen auto-classify sequence for the current workspace page. open() may grow an
 * effect sprite, then shrinkIntoFolder() fades and shrinks this node. Its final callback,
 * flyItemsOut(), sends clones of the page's shortcut and DragController items into the folder.
 * When that tween stops, EffectEndListener posts ShowFolderTask, which starts the folder scan.
 * ItemCollectListener then grows this node back and calls flyItemsIn(), which sends clones from
 * the folder to their cells. The items list and the two static flags are shared across these steps
 * and with the listeners.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evvavo.uiengine.utils.UIEncryption;

import java.util.ArrayList;
import java.util.Iterator;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public class AutoClassifyFolder extends Node {

	/**
	 * When true, flyItemsIn() always filters and does not re-collect, and ItemCollectListener
	 * skips growing the folder back.
	 */
	static boolean ignoreGroups = false;
	/**
	 * Set by ItemCollectListener after it starts the grow-back tween, so a repeat scan callback
	 * does not replay it; open() resets it.
	 */
	static boolean effectPlayed = false;

	private final float openDuration = 0.75f;
	private final float flyDuration = 0.6f;
	private final float fadeDuration = 0.6f;

	private final float dismissDelay = 5.0f;

	private Sprite background;
	private Sprite autoSprite;

	/**
	 * One list reused for the whole sequence: collectItems() clears and refills it and returns
	 * this same object, and filterAndFlyItems() removes entries from it in place.
	 */
	ArrayList<ItemInfoNode> items = new ArrayList<ItemInfoNode>();

	/**
	 * Always this node; it is the node that shrinks and grows, and its parent is the cell item
	 * that collectItems() leaves out.
	 */
	Node folderNode;

	private String effectPath;
	TexturedSprite effectSprite;

	/**
	 * Holds the 5-second task that ShowFolderTask schedules, so that ItemCollectListener can
	 * unschedule it.
	 */
	TimerCallback dismissTimer;

	/**
	 * Shared with ItemCollectListener so the grow-back tween uses the same easing as the shrink.
	 */
	final QuintOut ease = new QuintOut();

	/**
	 * Fired as the last step of the shrink tween; onFlyInEnd is fired as the last step of the
	 * grow-back tween in ItemCollectListener.
	 */
	private final TweenListener onFlyOutEnd = new FlyOutCallback(this);
	final TweenListener onFlyInEnd = new FlyInCallback(this);

	/**
	 * Sizes are truncated to whole pixels, e.g. width 96.7f becomes 96, and both sprites use these
	 * values.
	 */
	private int width5;

	private int height4;

	public AutoClassifyFolder(FolderItemInfo info, float width,  float height) {
		width5 = (int) width;
		height4 = (int) height;
		// loadBackground() must run before the two addChild calls, because it is what creates both
		// sprites.
		loadBackground();
		addChild(background);
		addChild(autoSprite);

		IconTheme iconTheme = AppContextHolder.getInstance().getThemeManager().getIconTheme();
		float scale = iconTheme.getIconScale();
		// An icon scale of 0 is treated as 1, and anything above 1 is capped, so 1.3 becomes 1.0
		// while 0.8 stays 0.8; only the overlay sprite is scaled.
		if (scale == 0) {
			scale = 1;
		}
		scale = Math.min(scale, 1.0f);
		autoSprite.setScale(scale);
		folderNode = this;
		setSize(width5,height4);
	}


	@Override
	public void dispose() {
		super.dispose();
		background = null;
		autoSprite = null;
		effectPath = null;
		effectSprite = null;
		// The list is cleared before its reference is dropped, because collectItems() hands this
		// same object to its callers.
		if (items != null) {
			items.clear();
			items = null;
		}
		dismissTimer = null;
	}


	private void loadBackground() {

		// Decrypted every time this runs. The result is the source handed to TexturedSprite in
		// startSuckEffect. Without the hidden effect asset, effectPath stays null and the folder
		// sorts without the suck effect.
		FileHandle smallFileHandle = AppContext.files.internal("data/res/images/suck_effect_phoenix.p");
		try {
			effectPath = new String(UIEncryption.decrypt(smallFileHandle.readBytes()));
		} catch (RuntimeException e) {
			effectPath = null;
		}
		// Starts from the cached "background" and "auto_classification" regions. If the theme has
		// its own background bitmap, both regions are replaced by theme bitmaps. Otherwise only
		// the background may be replaced, by the theme's icon bitmap for -1.
		ResourceCache resourceCache = ResourceCache.getInstance();
		TextureRegion bgTexture = resourceCache.getRegion("background");
		TextureRegion autoTexture = resourceCache.getRegion("auto_classification");

		IconTheme iconTheme = AppContextHolder.getInstance().getThemeManager().getIconTheme();
		Bitmap b = iconTheme.getBitmap("evvavo.intent.category.TOOLS/automatic_classification/background");
		if (b != null) {
			Texture bgTex = LauncherUtils.bitmapToTexture(b, true);
			bgTexture = new TextureRegion(bgTex);
			Texture autoTex = LauncherUtils.bitmapToTexture(iconTheme.getBitmap("evvavo.intent.category.TOOLS/automatic_classification/auto_classification"), true);
			autoTexture = new TextureRegion(autoTex);
		} else {
			b = iconTheme.getIconBitmap(-1);
			if (b != null) {
				Texture bgTex = LauncherUtils.bitmapToTexture(b, true);
				bgTexture = new TextureRegion(bgTex);
			}
		}

		// Sprites are built only when absent, so calling this again keeps the existing sprites and
		// does not pick up a changed theme.
		if (background == null) {
			background = new Sprite(bgTexture);
			background.setSize(width5, height4);
			// The position is half the sprite's size, e.g. (48, 48) for a 96x96 sprite.
			background.setPosition(background.getWidth() / 2, background.getHeight() / 2);
		}
		if (autoSprite == null) {
			autoSprite = new Sprite(autoTexture);
			autoSprite.setSize(width5,height4);
			autoSprite.setPosition(autoSprite.getWidth()/2, autoSprite.getHeight()/2);
		}
	}

	public void open() {
		// Resets both shared flags so the scan listener for this run will grow the folder back
		// once.
		ignoreGroups = false;
		effectPlayed = false;
		startSuckEffect();
	}

	private void startSuckEffect() {

		HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
		Workspace3 workspace = scene.getMainScreen().getWorkspace();
		HotseatDropController hotseat = scene.getMainScreen().getHotseat();

		// While the workspace or hotseat is being touched, nothing starts and input is not
		// blocked.
		if(workspace.isInteracting()) {
			return;
		}

		if(hotseat.isInteracting()) {
			return;
		}

		// Without an effect source, input is still blocked and the sequence goes straight to the
		// shrink step.
		if (effectPath == null) {
			UIStage.getInstance().setAllBlocked(true);
			shrinkIntoFolder();
			return;
		}

		// The folder's local position is converted to world space through its parent, because the
		// effect sprite is added to the launcher view.
		float[] point = new float[] { getX(), getY() };
		getParent().convertToWorldSpace(point);

		effectSprite = new TexturedSprite(effectPath);
		effectSprite.setPosition(point[0], point[1]);
		scene.getLauncherView().addChild(effectSprite);
		effectSprite.setVisible(true);
		effectSprite.setScale(0);

		// The sprite grows from scale 0 to the screen density over 0.75 s while fading in. When
		// the scale sequence stops, OpenAnimListener starts the shrink.
		SequenceAction sequence = SequenceAction.sequence(
			ScaleTo.create(openDuration, AppContext.graphics.getDensity()));
		sequence.addListener(new OpenAnimListener(this));
		UIStage.getInstance().setAllBlocked(true);
		effectSprite.runAction(FadeInAction.forDuration(openDuration));
		effectSprite.runAction(sequence);
	}

	final void shrinkIntoFolder() {

		HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
		Workspace3 workspace = scene.getMainScreen().getWorkspace();

		// Fade-out (0.6 s), then scale to 0 (0.6 s), then onFlyOutEnd, so the items start flying
		// only after about 1.2 s. EffectEndListener hears the tween stop and starts the scan.
		InterpolatedTween action = InterpolatedTween.create(
			SequenceAction.sequence(
				FadeOutAction.forDuration(fadeDuration),
				ScaleTo.create(fadeDuration, 0.0f),
				CallbackAction2.create(onFlyOutEnd)), ease);
		action.addListener(new EffectEndListener(this, workspace));
		folderNode.runAction(action);
	}

	final void flyItemsOut() {

		HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
		Workspace3 workspace = scene.getMainScreen().getWorkspace();
		CellLayout2 page = (CellLayout2) workspace.getPage(workspace.getCurrentPage());

		// Re-collects the current page into the shared list, which flyItemsIn() later reuses.
		ArrayList<ItemInfoNode> items = collectItems();
		for (ItemInfoNode item : items) {
			float[] point = new float[2];
			int[] local = new int[2];
			// cellSpanCenter fills integer page-local coordinates, which are copied into the float
			// array and converted to world space to place the clone.
			page.cellSpanCenter(item.cellX, item.cellY, item.spanX, item.spanY, local);
			point[0] = local[0];
			point[1] = local[1];
			Node itemNode = item.clone();
			page.convertToWorldSpace(point);
			itemNode.setPosition(point[0], point[1]);
			scene.getLauncherView().addChild(itemNode);

			// The same array is reused for the target: the folder's world position, read after the
			// clone has been placed.
			point[0] = getX();
			point[1] = getY();
			getParent().convertToWorldSpace(point);

			// start animation
			itemNode.setScale(1.0f);
			// The clone moves to the folder, then shrinks to 0, each over 0.6 s. The rotation runs
			// on a child node alongside this, so it covers only the move.
			InterpolatedTween action = InterpolatedTween.create(
				SequenceAction.sequence(
					MoveToAction.to(flyDuration, point[0], point[1]),
					ScaleTo.create(flyDuration, 0.0f)), ease);
			action.addListener(new FadeOutAction2(this, item, scene, itemNode));
			itemNode.runAction(action);

			// start rotate
			RotateByAction repeatAction = RotateByAction.by(flyDuration, MathUtil.randomUpTo(1) == 1 ? 360
					: -360);
			RepeatAction rotate = RepeatAction.repeat(repeatAction, 1);
			if (itemNode instanceof ShortcutView) {
				Node itemSprite = itemNode.getChildByName("image");
				itemSprite.runAction(rotate);
			} else if (itemNode instanceof DragController) {
				Node itemSprite = itemNode.getChildByName("preview");
				itemSprite.runAction(rotate);
			}
		}
	}

	final void flyItemsIn() {
		HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
		Workspace3 workspace = scene.getMainScreen().getWorkspace();
		// On pages 0 and 1, or when ignoreGroups is set, the list left by flyItemsOut() is
		// filtered and reused. On any other page, the page is collected again and every item flies
		// back.
		if (ignoreGroups || workspace.getCurrentPage() == 0 || workspace.getCurrentPage() == 1)
			filterAndFlyItems();
		else
			flyAllItems();
	}

	private void filterAndFlyItems() {
		HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
		Workspace3 workspace = scene.getMainScreen().getWorkspace();
		CellLayout2 page = (CellLayout2) workspace.getPage(workspace.getCurrentPage());
		// The iterator's remove() drops entries while looping without a
		// ConcurrentModificationException. Disposed items are always dropped. A shortcut stays if
		// its intent has ignoreGroup set to true or its action is SHORTCUT. A DragController stays
		// only if its intent action is BUILTIN.
		if(!ignoreGroups) {
			Iterator<ItemInfoNode> itemNodes = items.iterator();
			while(itemNodes.hasNext()) {
				ItemInfoNode item = itemNodes.next();
				if (item.isDisposed()) {
					itemNodes.remove();
					continue;
				}
				if(item instanceof ShortcutView) {
					String action = item.getItemInfo().getIntent().getAction();
					Intent intent = item.getItemInfo().getIntent();
					if(intent.hasExtra("ignoreGroup") && intent.getBooleanExtra("ignoreGroup", false)){
						continue;
					}
					if("evvavo.intent.action.SHORTCUT".equals(action)){
						//可以接受action为SHORTCUT的图标
						continue;
					}else{
						itemNodes.remove();
					}
				} else if (item instanceof DragController) {
					Intent intent = item.getItemInfo().getIntent();
					if (intent != null && "evvavo.intent.action.BUILTIN".equals(intent.getAction()))  {
						continue;
					}else{
						itemNodes.remove();
					}
				}
			}
		}
		int count = items.size();
		for (int i = 0; i < count;i++) {
			ItemInfoNode item = items.get(i);
			float[] point = new float[2];
			int[] local = new int[2];
			// Each clone starts at scale 0 at the folder's world point, then moves to its cell
			// centre while growing to 1. FlyInItemListener and RotateEndListener receive the
			// original item.
			TouchLayer itemNode = (TouchLayer)item.clone();
			point[0] = getX();
			point[1] = getY();
			getParent().convertToWorldSpace(point);
			itemNode.setPosition(point[0], point[1]);
			scene.getLauncherView().addChild(itemNode);

			page.cellSpanCenter(item.cellX, item.cellY, item.spanX, item.spanY, local);
			point[0] = local[0];
			point[1] = local[1];
			page.convertToWorldSpace(point);
			itemNode.setScale(0.0f);
			itemNode.setVisible(true);

			// start animation
			InterpolatedTween action = InterpolatedTween.create(
				SequenceAction.sequence(
					MoveToAction.to(flyDuration, point[0], point[1]),
					ScaleTo.create(flyDuration, 1.0f)),
					ease);
			action.addListener(new FlyInItemListener(this, itemNode, item, scene));
			itemNode.runAction(action);
			// start rotate
			RotateByAction repeatAction = RotateByAction.by(flyDuration,
					MathUtil.randomUpTo(1) == 1 ? 360 : -360);
			RepeatAction rotate = RepeatAction.repeat(repeatAction, 1);
			rotate.addListener(new RotateEndListener(this, item));
			if (itemNode instanceof ShortcutView) {
				Node itemSprite = itemNode.getChildByName("image");
				itemSprite.runAction(rotate);
			}
			else if (itemNode instanceof DragController) {
				Node itemSprite = itemNode.getChildByName("preview");
				itemSprite.runAction(rotate);
			}
		}
	}

	private void flyAllItems() {
		HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
		Workspace3 workspace = scene.getMainScreen().getWorkspace();
		CellLayout2 page = (CellLayout2) workspace.getPage(workspace.getCurrentPage());
		// This local shadows the field but refers to the same list, because collectItems() returns
		// the field.
		ArrayList<ItemInfoNode> items = collectItems();
		final int count = items.size();
		for (int i = 0; i < count;i++) {
			ItemInfoNode item = items.get(i);
			float[] point = new float[2];
			int[] local = new int[2];
			TouchLayer itemNode = (TouchLayer)item.clone();
			point[0] = getX();
			point[1] = getY();
			getParent().convertToWorldSpace(point);
			itemNode.setPosition(point[0], point[1]);
			scene.getLauncherView().addChild(itemNode);

			page.cellSpanCenter(item.cellX, item.cellY, item.spanX, item.spanY, local);
			point[0] = local[0];
			point[1] = local[1];
			page.convertToWorldSpace(point);
			itemNode.setScale(0.0f);
			itemNode.setVisible(true);

			// start animation
			InterpolatedTween action = InterpolatedTween.create(
				SequenceAction.sequence(
					MoveToAction.to(flyDuration, point[0], point[1]),
					ScaleTo.create(flyDuration, 1.0f)),ease);
			action.addListener(new FlyInItemListener(this, itemNode, item, scene));
			itemNode.runAction(action);

			// start rotate
			RotateByAction repeatAction = RotateByAction.by(flyDuration,
					MathUtil.randomUpTo(1) == 1 ? 360 : -360);
			RepeatAction rotate = RepeatAction.repeat(repeatAction, 1);
			rotate.addListener(new RotateEndListener(this, item));
			if (itemNode instanceof ShortcutView) {
				Node itemSprite = itemNode.getChildByName("image");
				itemSprite.runAction(rotate);
			}
			else if (itemNode instanceof DragController) {
				Node itemSprite = itemNode.getChildByName("preview");
				itemSprite.runAction(rotate);
			}
		}
	}

	public ArrayList<ItemInfoNode> collectItems() {
		HomeScene homeScene = (HomeScene) UIStage.getInstance().getCurrentScene();
		Workspace3 workspace = homeScene.getMainScreen().getWorkspace();
		CellLayout2 page = (CellLayout2) workspace.getPage(workspace.getCurrentPage());
		// Rows are walked from the last index down to 0 and columns from left to right, so on a
		// 4x4 page the order starts at (0,3), (1,3) and ends at (3,0). getCell2 takes the column
		// first.
		items.clear();
		for (int i = page.getRows() - 1; i >= 0; i--) {
			for (int j = 0; j < page.getColumns(); j++) {
				ItemInfoNode item = (ItemInfoNode) page.getCell2(j, i);
				if (item != null) {
					//图标list上面只有图标和功能表的可以接受过滤
					if (item instanceof ShortcutView || item instanceof DragController) {
						items.add(item);
					}
				}
			}
		}
		// The cell item that holds this folder is removed, so the folder never flies into itself.
		if (items.contains(folderNode.getParent())) {
			items.remove(folderNode.getParent());
		}
		return items;
	}


}
