/*
 * Builds a tool icon node from two sprites, a background and a feedback glyph, both sized to the
 * requested size. Textures come from the resource cache. When the icon theme supplies a
 * background, both are replaced by theme bitmaps; otherwise the theme's default icon replaces the
 * background alone. The glyph is scaled by the theme's icon scale, capped at 1.
 */
package app.launcher;

import android.graphics.Bitmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public class FeedbackView extends Node
{
    
    /**
     * Target size truncated to int; loadTextures reads these, so they are set before it runs.
     */
    private int width2 = 0;
    private int height2 = 0;
    /**
     * @param folderItem FolderItemInfo
     * @param targetWidth float
     * @param targetHeight float
     */
    public FeedbackView(FolderItemInfo folderItem, float targetWidth, float targetHeight) 
    {
        width2 = (int)targetWidth;
        height2 = (int)targetHeight;
        
        loadTextures();
        
        addChild(background);
        addChild(feedIcon);
        
        float feedScale = AppContextHolder.getInstance().getThemeManager().getIconTheme().getIconScale();
        // A theme scale of 0 is treated as 1, and larger scales are clamped, so 1.3 gives 1 while
        // 0.8 stays 0.8.
        feedScale = feedScale == 0? 1 : feedScale;
        feedScale = Math.min(feedScale, 1);    //feedback icon size can't be greater than 1
        feedIcon.setScale(feedScale);
        setSize(width2, height2);
    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        
        background = null;
        feedIcon = null;
    }
    
    private void loadTextures()
    {
        ResourceCache resCache = ResourceCache.getInstance();
        TextureRegion backgroundTexture = resCache.getRegion("background");
        TextureRegion feedTexture = resCache.getRegion("feed_back");
        
        IconTheme iconTheme = AppContextHolder.getInstance().getThemeManager().getIconTheme();
        Bitmap backgroundBitmap = iconTheme.getBitmap("evvavo.intent.category.TOOLS/feed_back/background"); 
        if (backgroundBitmap != null)
        {
            // When the theme has a background, the glyph bitmap is taken from the theme as well.
            Texture backgroundtex = LauncherUtils.bitmapToTexture(backgroundBitmap, true);
            backgroundTexture = new TextureRegion(backgroundtex);
            Texture feedImgTex = LauncherUtils.bitmapToTexture(iconTheme.getBitmap("evvavo.intent.category.TOOLS/feed_back/feed_back"), true);
            feedTexture = new TextureRegion(feedImgTex);
        }
        else 
        {
            // No themed background: the default icon (id -1) becomes the background if present,
            // and the cached glyph remains.
            Bitmap defaultIcon = iconTheme.getIconBitmap(-1);
            if (defaultIcon != null) 
            {
                Texture tex = LauncherUtils.bitmapToTexture(defaultIcon, true);
                TextureRegion texture = new TextureRegion(tex);
                backgroundTexture = texture;
            }
        }
        
        // Sprites are built only when absent; each is placed at half its size on both axes.
        if (background == null)
        {
            background = new Sprite(backgroundTexture);
            background.setSize(width2, height2);
            background.setPosition(background.getWidth() / 2,background.getHeight() / 2);
        }
        
        if (feedIcon == null)
        {
        	feedIcon = new Sprite(feedTexture);
        	feedIcon.setSize(width2, height2);
        	feedIcon.setPosition(feedIcon.getWidth() / 2,feedIcon.getHeight() / 2);
        }
    }
    
    private Sprite background;
    private Sprite feedIcon;
}
