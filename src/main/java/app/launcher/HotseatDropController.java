package app.launcher;

/**
 * Hotseat (Launcher bottom bar): a pager of one-row pages that take drops like the workspace.
 */
public class HotseatDropController extends Workspace {
    public HotseatDropController(Params params) {
        super(params);
    }

    /**
     * Applies the style's page loop and transition effect.
     */
    public void applyParams(Params params) {
        setLooping(params.transLoopback);
        setCacheMode(params.transEffect);
    }

    /**
     * Places the centre of the pages at the given height above the bottom of the hotseat.
     */
    public void setContentOffset(float offset) {
        setCrossOffsetY(offset);
        layoutPages();
    }

    /**
     * Style of the hotseat. Without the keys, the hotseat is container -101, leaves the wallpaper
     * alone and has no widget pages.
     */
    public static class Params extends WorkspaceParams {

        public Params(PropertyList properties) {
            super(properties);
        }

        @Override
        protected void readFrom(PropertyList properties) {
            super.readFrom(properties);
            if (properties != null) {
                containerId = (Integer) properties.getOrDefault("container_id", -101);
                supportsWallpaper = (Boolean) properties.getOrDefault("supports_wallpaper", false);
                supportsAppWidget = (Boolean) properties.getOrDefault("supports_appwidget", false);
            } else {
                containerId = -101;
                supportsWallpaper = false;
                supportsAppWidget = false;
            }
        }
    }
}
