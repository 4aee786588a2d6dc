/*
 * Viewport that scales its world size with the given Scaling mode and centers the scaled area on
 * the screen, leaving any spare space as equal margins on both sides.
 */
package app.launcher;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

public class CenteredFitLayout extends Viewport {
	
	 private Scaling host;

    public CenteredFitLayout(Scaling host, float layoutWidth, float layoutHeight, Camera camera) {
    	this.host = host;
        setWorldSize(layoutWidth, layoutHeight);
        setCamera(camera);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean fitted) {
        // Example: world 480x800 with Scaling.fit on a 1080x1920 screen gives 1080x1800, so the
        // bounds start at x 0, y (1920-1800)/2 = 60.
        Vector2 point = host.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
        int width = Math.round(point.x);
        int height = Math.round(point.y);
        setScreenBounds((screenWidth - width) / 2,
                (screenHeight - height) / 2, width, height);
        apply(fitted);
    }
}
