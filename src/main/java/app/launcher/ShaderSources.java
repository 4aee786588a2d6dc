package app.launcher;

/**
 * Shader sources shared by the built-in shaders.
 */
public final class ShaderSources
{
    /**
     * Fragment shader that tints the sampled texel with the vertex color. It reads v_color and
     * v_texCoords, as written by PositionTextureColorShader.vertexSource.
     */
    public static final String defaultFragment = "#ifdef GL_ES\n"
                    + "#define LOWP lowp\n"
                    + "precision mediump float;\n"
                    + "#else\n"
                    + "#define LOWP \n"
                    + "#endif\n"
                    + "varying LOWP vec4 v_color;\n"
                    + "varying vec2 v_texCoords;\n"
                    + "uniform sampler2D u_texture;\n"
                    + "void main()\n"
                    + "{\n"
                    + "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n"
                    + "}";
}
