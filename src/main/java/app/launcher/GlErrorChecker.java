package app.launcher;

import android.opengl.GLES20;

/**
 * Reads the GL error flag after a call and reports a set flag as an exception.
 */
final class GlErrorChecker {

    private GlErrorChecker() {
    }

    static void checkError() {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new UiException("GL error: 0x" + Integer.toHexString(error));
        }
    }
}
