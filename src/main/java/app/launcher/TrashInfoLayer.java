/*
 * Toolbar button with an icon and the themed "toolbar_info" label. Pressing and releasing it
 * switches its colors. When a dragged item is selected over it, the drag proxy is animated into
 * the button, and then the system app details screen for the item's package opens. buildLayout
 * must run before the colors can reach the label, since the label is created only there.
 */
package app.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class TrashInfoLayer extends TouchLayer {
	
	private TextLabel infoLabel;
	private TouchLayer holder;
	private Color2 normalColor = new Color2(Color2.DEFAULT_COLOR);
	private Color2 pressedColor = new Color2(Color2.HIGHLIGHT_COLOR);
	
	public TrashInfoLayer(ToolbarView parent) {
	}
	
	public void showNormal() {
		// The highlight color is used here. onPressed calls this method, so pressing shows the
		// highlight, and onReleased restores the default color through showPressed.
		Color2 cl = pressedColor;
		if (infoLabel != null) {
			infoLabel.setOutlineColor(cl);
		}
		setColor(cl);
	}
	
	public void showPressed() {
		Color2 cl = normalColor;
		if (infoLabel != null) {
			infoLabel.setOutlineColor(cl);
		}
		setColor(cl);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		normalColor = null;
		infoLabel = null;
	}
	
	public void buildLayout() {
		ResourceCache resources = ResourceCache.getInstance();
		AppConfig config = AppConfig.getInstance();
		int spriteSize = ((Integer) config.get("toolbar_icon_size")).intValue();
		int textSize = ((Integer) config.get("toolbar_icon_font_size")).intValue();
		int padding = ((Integer) config.get("toolbar_icon_text_padding")).intValue();
		int height = ((Integer) config.get("toolbar_height")).intValue();
		// The layer is one third of the screen width, for example 360 on a 1080-pixel-wide screen,
		// and as tall as toolbar_height.
		int width = AppContext.graphics.getWidth() / 3;
		setSize(width, height);
		String text = ThemeResources.getThemeString("toolbar_info");
		infoLabel = new TextLabel(text, "sans-serif-condensed", textSize, 0, 0, TextRenderer.HorizontalAlign.LEFT);
		infoLabel.ignoreAnchorPointForPosition(true);
		infoLabel.setColor(normalColor);
		ResourcePack.AtlasRegion icon = resources.getRegion("trash_info_normal_holo");
		Sprite sprite = new Sprite(icon);
		sprite.ignoreAnchorPointForPosition(true);
		sprite.setSize(spriteSize, spriteSize);
		holder = new TouchLayer();
		// The holder is as tall as the taller of icon and label, and both are centered vertically
		// in it. With a 48 icon, a label 30 high and padding 8, the label sits at x 56, y 9, and
		// the holder is 48 high.
		float maxY = Math.max(sprite.getHeight(), infoLabel.getHeight());
		holder.setSize(sprite.getWidth() + padding + infoLabel.getWidth(), maxY);
		sprite.setPosition(0, (maxY - sprite.getHeight()) * 0.5f);
		holder.addChild(sprite);
		infoLabel.setPosition(sprite.getWidth() + padding, (maxY - infoLabel.getHeight()) * 0.5f);
		holder.addChild(infoLabel);
		// Unlike the icon and label, the holder keeps its anchor point, so the position set next
		// is applied relative to that anchor.
		holder.ignoreAnchorPointForPosition(false);
		holder.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
		addChild(holder, holder.getZOrder(), "trash_info_normal_holo");
	}
	
	public void onPressed() {
		showNormal();
	}
	
	public void onReleased() {
		showPressed();
	}
	
	public void onSelected(DragState d, String info) {
		animateAndOpen(d, info);
	}
	
	private void animateAndOpen(DragState d, String info) {
		float worldPoint[] = getParent().convertToWorldSpace(getX(), getY());
		// The drag proxy first moves to this layer's world position and then scales to 0.1, each
		// step over 0.258 s, with both steps wrapped in a 2.5 power ease. It finally fades to 0.1
		// over 0.258 s, about 0.77 s in total.
		SequenceAction action = SequenceAction.sequence(PowerEase.create(
				SequenceAction.sequence(MoveToAction.to(0.258f, worldPoint[0], worldPoint[1]),
						ScaleTo.create(0.258f, 0.1f)), 2.5f), FadeToAction.to(0.258f, 0.1f));
		// The details screen opens only after the whole sequence stops, through TrashInfoCallback.
		action.addListener(new TrashInfoCallback(this, d, info));
		d.proxyNode.runAction(action);
	}
	
	final void openAppDetails(DragState d, String info) {
		openAppDetails(info);
	}
	
	private void openAppDetails(String packageName) {
		Intent intent = new Intent();
		final int apiLevel = Build.VERSION.SDK_INT;
		// API 9 and later use the public application details settings action with a package: URI.
		// Older releases open the settings app's InstalledAppDetails screen directly, with the
		// package under "pkg" on API 8 and under the longer extra name below that.
		if (apiLevel >= 9) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", packageName, null);
			intent.setData(uri);
		} else {
			final String appPkgName = (apiLevel == 8 ? "pkg"
					: "com.android.settings.ApplicationPkgName");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packageName);
		}
		// The current context is cast to Activity, and the launch goes through
		// startActivitySafely.
		Activity activity = (Activity) AppContext.contextHolder.getContext();
		LauncherUtils.startActivitySafely(activity, intent, 0);
	}
}
