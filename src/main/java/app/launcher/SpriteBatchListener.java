/*
 * Disposable sink for resizes and for texture draws taken from a slice of a vertex array.
 */
package app.launcher;
import com.badlogic.gdx.graphics.Texture;

public interface SpriteBatchListener extends Disposable {
    public void resize(int width, int height);
    public void draw(Texture texture, float[] spriteVertices, int offset, int count);
}
