package app.launcher;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class PositionTextureColorShader
{
    /**
     * Vertex source for position, color and texture coordinates. ShaderCache pairs it with other
     * fragment sources too.
     */
    public static final String vertexSource = "attribute vec4 a_position;\n" +
                    "attribute vec4 a_color;\n" +
                    "attribute vec2 a_texCoord0;\n" +
                    "uniform mat4 u_projTrans;\n" +
                    "varying vec4 v_color;\n" +
                    "varying vec2 v_texCoords;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "   v_color = a_color;\n" +
                    "   v_texCoords = a_texCoord0;\n" +
                    "   gl_Position =  u_projTrans * a_position;\n" +
                    "}\n";

    /**
     * Builds a shader that takes position, color and texture coordinates. A failed compile throws.
     */
    static ShaderProgram createShader()
    {
        ShaderProgram shader = new ShaderProgram(vertexSource, ShaderSources.defaultFragment);
        if (!shader.isCompiled())
        {
            throw new UiException("Couldn't compile shader: " + shader.getLog());
        }

        return shader;
    }
}
