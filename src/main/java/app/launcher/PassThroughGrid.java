package app.launcher;
import com.badlogic.gdx.graphics.Texture;

/**
 * A grid implementation without a mesh of its own.
 * <p>
 * All rendering methods ({@link #rebuildMesh()} and {@link #draw()})
 * are intentionally empty.
 *
 * @see GridBase
 */
public class PassThroughGrid extends GridBase {
  public PassThroughGrid(Node node, int cols, int rows, boolean flipY, boolean depth, Texture texture) {
    this.init(node, cols, rows, flipY, depth, texture);
  }

  @Override
  public void flushPending() {
    // Only consumes a pending count; there is no vertex data to copy.
    if (this.pendingUpdates > 0) {
      this.pendingUpdates--;
    }
  }

  @Override
  protected void rebuildMesh() {
  }

  @Override
  protected void draw() {

  }

}
