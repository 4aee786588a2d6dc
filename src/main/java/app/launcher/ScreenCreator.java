/*
 * A tap handler that adds a workspace screen to the preview: unless the page limit is reached, it
 * gets a new screen id, builds an empty cell layout from a template, wraps it in a page with a
 * wallpaper and icons, and adds that page.
 */
package app.launcher;

import android.widget.Toast;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSProvider;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

class ScreenCreator extends GestureHandler {

    final PrismPreview owner;
	private final HSLauncher launcher;
	private final CellLayout2 template;
	private final TextureRegion texture;
	private final TextureRegion iconA;
	private final TextureRegion iconB;
	private final TextureRegion iconC;
	private final TextureRegion iconD;

	ScreenCreator(PrismPreview host, HSLauncher launcher,
			CellLayout2 template, TextureRegion texture, TextureRegion iconA, TextureRegion iconB, TextureRegion iconC, TextureRegion iconD) {
        super();

		owner = host;
		this.launcher = launcher;
		this.template = template;
		this.texture = texture;
		this.iconA = iconA;
		this.iconB = iconB;
		this.iconC = iconC;
		this.iconD = iconD;
	}

	@Override
	public void onTap(TouchEvent event, float x, float y, int gridX, int gridY) {
		// With maxPages 9, a tap at pageCount 10 shows the max-screen toast and adds nothing; when
		// launcher is null there is no toast, but the tap is still refused.
		if (owner.pageCount >= owner.maxPages + 1) {
            if (this.launcher != null) {
                String msg = ThemeResources.getThemeString("workspace_reach_max_screen_num");
                this.launcher.showToast(msg, Toast.LENGTH_SHORT);
            }
            return;
        }
        
        // The provider's new id is cast to int; if it already names a page, a
        // LauncherRuntimeException is thrown rather than adding a duplicate.
        int id = (int)HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
        if (owner.container.getPage(id) != null) {
            throw new LauncherRuntimeException("Screen id " + id + " already exists!");
        }
        
        // Copies every size, cell, gap, padding, row and column value from the template, but none
        // of its contents.
        CellLayout2 cnt = new CellLayout2((int)this.template.getWidth(), (int)this.template.getHeight(), this.template.getPaddingLeft(), this.template.getPaddingTop(), this.template.getPaddingRight(), this.template.getPaddingBottom(), this.template.getColumns(), this.template.getRows(), this.template.getCellWidth(), this.template.getCellHeight(), this.template.getHorizontalGap(), this.template.getVerticalGap(), this.template.getMaxCellWidth(), this.template.getMaxCellHeight());
        // The layout carries its screen id as its tag.
        cnt.setTag(id);
        
        FactoryQuadActor page = owner.createPage(cnt);
        NinePatchSprite wallpaper = new NinePatchSprite(texture);
        wallpaper.setSize(page.getSize());
        // The wallpaper covers the page's size and sits at its centre, half its width and half its
        // height.
        wallpaper.setPosition((float)page.getWidth() / 2f, (float)page.getHeight() / 2f);
        page.setContent(wallpaper);
        // The delete icons come from iconA and iconB, the home icons from iconC and iconD.
        page.setDeleteIcons(iconA, iconB);
        page.setHomeIcons(iconC, iconD);

        
        // The page is added only after its content and icons are set.
        owner.addPage(page);
	}

}
