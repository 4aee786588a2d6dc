package app.launcher;

import android.opengl.GLES20;

import com.badlogic.gdx.backends.android.AndroidGL20;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * The GlApi of the Android device: libGDX's GL20 over android.opengl.GLES20, so the engine and
 * the libGDX classes it draws with share one GL. The active attribute and uniform queries, which
 * take the type as a plain Buffer here, are added; the shader and program queries go through
 * GLES20's array form.
 */
public class AndroidGlApi extends AndroidGL20 implements GlApi {
    private final int[] value = new int[1];

    @Override
    public void glGetShaderiv(int shader, int pname, IntBuffer params) {
        GLES20.glGetShaderiv(shader, pname, value, 0);
        params.put(params.position(), value[0]);
    }

    @Override
    public void glGetProgramiv(int program, int pname, IntBuffer params) {
        GLES20.glGetProgramiv(program, pname, value, 0);
        params.put(params.position(), value[0]);
    }

    @Override
    public String glGetActiveAttrib(int program, int index, IntBuffer size, Buffer type) {
        return glGetActiveAttrib(program, index, size, (IntBuffer) type);
    }

    @Override
    public String glGetActiveUniform(int program, int index, IntBuffer size, Buffer type) {
        return glGetActiveUniform(program, index, size, (IntBuffer) type);
    }
}
