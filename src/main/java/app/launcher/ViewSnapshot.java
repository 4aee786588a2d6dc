package app.launcher;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;

import java.nio.ByteBuffer;

/**
 * Draws a node, and its children, into an offscreen target the size of the node and reads the
 * pixels back. The node is owned by the snapshot and disposed with it.
 */
public class ViewSnapshot {
    private Node node;
    private FrameBuffer target;

    public ViewSnapshot(Node node) {
        this.node = node;
    }

    /**
     * flipY turns the rows read from the framebuffer, which start at the bottom, into top-down
     * pixmap order.
     */
    public Pixmap toPixmap(boolean flipY) {
        int width = Math.max(1, (int) Math.ceil(node.getWidth() * node.getScaleX()));
        int height = Math.max(1, (int) Math.ceil(node.getHeight() * node.getScaleY()));
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        if (target == null) {
            target = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        }
        Camera camera = UIStage.getInstance().getBatch();
        Matrix4 previousProjection = new Matrix4(camera.getProjectionMatrix());
        camera.setProjectionMatrix(new Matrix4().setToOrtho2D(0, 0, width, height));
        // The node is drawn with its lower-left corner at the origin of the target.
        float x = node.getX();
        float y = node.getY();
        node.setPosition(node.getOriginX() * node.getScaleX(), node.getOriginY() * node.getScaleY());

        target.begin();
        AppContext.gl.glClearColor(0, 0, 0, 0);
        AppContext.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        camera.begin();
        node.visit(camera);
        camera.end();
        AppContext.gl.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1);
        AppContext.gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixmap.getPixels());
        target.end();

        node.setPosition(x, y);
        camera.setProjectionMatrix(previousProjection);
        if (flipY) {
            flipRows(pixmap);
        }
        return pixmap;
    }

    private static void flipRows(Pixmap pixmap) {
        ByteBuffer pixels = pixmap.getPixels();
        int rowSize = pixmap.getWidth() * 4;
        byte[] top = new byte[rowSize];
        byte[] bottom = new byte[rowSize];
        for (int y = 0; y < pixmap.getHeight() / 2; y++) {
            int topPos = y * rowSize;
            int bottomPos = (pixmap.getHeight() - 1 - y) * rowSize;
            pixels.position(topPos);
            pixels.get(top);
            pixels.position(bottomPos);
            pixels.get(bottom);
            pixels.position(topPos);
            pixels.put(bottom);
            pixels.position(bottomPos);
            pixels.put(top);
        }
        pixels.position(0);
    }

    public void dispose() {
        if (target != null) {
            target.dispose();
            target = null;
        }
        if (node != null) {
            node.dispose();
            node = null;
        }
    }
}
