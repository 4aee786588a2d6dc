/*
 * Fans pages back along an arc while laying a shaded nine-patch overlay over each one. init builds
 * a single sprite and texture shared by all instances; applyOffset gives each page node its own
 * clone of that sprite, found again by its tag, then fades the overlay in and tilts, slides and
 * dims the page. clearTarget releases the shared sprite and texture, so the next init rebuilds
 * them.
 */
package app.launcher;
import com.badlogic.gdx.graphics.Texture;

public class FanLightEffect extends ScrollItem
{
    /**
     * Static, so every instance draws from one sprite and one texture; disposing them through one
     * instance affects all of them.
     */
    private static NinePatchSprite fanSprite= null;
    private static Texture fanTexture= null;
    private final int cropX= 25;
    private final int cropY= 25;
    private final int cropWidth= 165;
    private final int cropHeight= 165;

    private StateListenerAdapter overlay= null;

    @Override
    public void init(final PagerView manager, final boolean vertical, final float startX, final float startY, final float startZ,
                     final int cellSpanX, final float cellSpanY, final GridProvider grid)
    {
        super.init(manager, vertical, startX, startY, startZ, cellSpanX, cellSpanY, grid);
        // Rebuilds the sprite if it was never made or has been disposed; the texture is reused
        // unless clearTarget dropped it.
        if (fanSprite == null || fanSprite.isDisposed())
        {
            if (fanTexture == null)
            {
                fanTexture= new Texture(AppContext.files.classpath("com/example/uiengine/resource/fanlight_bg.png"));
            }
            fanSprite= new NinePatchSprite(fanTexture, cropX, cropY, cropWidth, cropHeight);
            // The tag is how applyOffset tells the overlay child apart from the page's other
            // children.
            fanSprite.setTag(0x6fffffff);
        }

        if (overlay == null)
        {
            overlay= new StateListenerAdapter();
        }
    }

    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);
        final Node node= state.node;
        final float offset= state.angle;
        final float absOffset= Math.abs(offset);

        final boolean force= node.isIgnoreAnchorPointForPosition();
        node.ignoreAnchorPointForPosition(true);

        NinePatchSprite overlaySps= null;

        // The first call for a node clones the shared sprite, sizes it to the node and centres it;
        // later calls reuse that child.
        if (node.getChildByTag(0x6fffffff) == null)
        {
            overlaySps= (NinePatchSprite) fanSprite.clone();
            overlaySps.setSize(node.getSize());
            overlaySps.setPosition(node.getWidth() / 2, node.getHeight() / 2);
            node.addChild(overlaySps, -1);
        } else
        {
            overlaySps= (NinePatchSprite) node.getChildByTag(0x6fffffff);
        }

        // The overlay fades in over the first tenth of offset: 0.05 gives opacity 0.5. Beyond 0.1
        // it is fully opaque.
        if (absOffset < 0.1f)
        {
            overlaySps.setOpacity(absOffset * 10);
        } else
        {
            overlaySps.setOpacity(1f);
        }

        if (vertical)
        {
            node.disableTransformVisual3D();
            // Offset 0.5 on a 600-high page: moved 300 along Y, pushed 75 back, tilted 22.5° about
            // X and drawn at half opacity.
            node.translateVisual3D(0, node.getHeight() * offset, -node.getHeight() * absOffset / 4);
            node.rotateXVisual3D(offset * 45);

            node.setOpacity(1 - absOffset);
        } else
        {
            node.disableTransformVisual3D();
            // Horizontal pages sink twice as deep per unit (width / 2 rather than height / 4) and
            // tilt the other way, about Y.
            node.translateVisual3D(node.getWidth() * offset, 0, -node.getWidth() * absOffset / 2);
            node.rotateYVisual3D(offset * -45);

            node.setOpacity(1 - absOffset);
        }

        node.ignoreAnchorPointForPosition(force);
    }

    @Override
    public void clearTarget()
    {
        // Null checks let clearTarget run more than once without disposing the same resource
        // twice.
        if (fanSprite != null)
        {
            fanSprite.dispose();
            fanSprite= null;
        }
        if (fanTexture != null)
        {
            fanTexture.dispose();
            fanTexture= null;
        }
        super.clearTarget();
    }
}
