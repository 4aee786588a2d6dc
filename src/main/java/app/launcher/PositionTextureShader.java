package app.launcher;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class PositionTextureShader
{
    /**
     * Builds a shader that takes position and texture coordinates only. A failed compile throws.
     */
    static ShaderProgram createShader()
    {
        String vs = "attribute vec4 a_position;\n" +
                    "attribute vec2 a_texCoord0;\n" +
                    "uniform mat4 u_projTrans;\n" +
                    "varying vec2 v_texCoords;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "   v_texCoords = a_texCoord0;\n" +
                    "   gl_Position =  u_projTrans * a_position;\n" +
                    "}\n";

        String fs = "#ifdef GL_ES\n"
                    + "precision mediump float;\n"
                    + "#endif\n"
                    + "varying vec2 v_texCoords;\n"
                    + "uniform sampler2D u_texture;\n"
                    + "void main()\n"
                    + "{\n"
                    + "  gl_FragColor = texture2D(u_texture, v_texCoords);\n"
                    + "}";

        ShaderProgram shader = new ShaderProgram(vs, fs);
        if (!shader.isCompiled())
        {
            throw new UiException("Couldn't compile shader: " + shader.getLog());
        }

        return shader;
    }
}
