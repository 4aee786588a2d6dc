/*
 * Pairs the selected and normal texture regions given to each page dot.
 */
package app.launcher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DotImages {

	public TextureRegion current, normal;
	
}
