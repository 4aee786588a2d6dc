/*
 * Generates OpenGL names with GL error checks. getLength creates one texture and returns its id,
 * and copyInto fills i buffer ids into iArr starting at i2.
 */
package app.launcher;

import android.opengl.GLES20;

public class GlIdGenerator implements IntArrayAccessor {
    private final int[] ids = new int[1];

    @Override
    public int getLength() {
        GLES20.glGenTextures(1, this.ids, 0);
        GlErrorChecker.checkError();
        return this.ids[0];
    }

    @Override
    public void copyInto(int i, int[] iArr, int i2) {
        GLES20.glGenBuffers(i, iArr, i2);
        GlErrorChecker.checkError();
    }
}
