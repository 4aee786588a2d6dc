/*
 * Per-state tint colors with a texture and glow region; the Tint listeners read highlight and
 * disabled from the model root.
 */
package app.launcher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ColorGroup {

    public TextureRegion texture;
    public final Color2 normal = new Color2();
    public final Color2 pressed = new Color2();
    public final Color2 disabled = new Color2();
    public final Color2 highlight = new Color2();
    public TextureRegion glowTexture;

}
