/*
 * Builds the shader program for untextured, per-vertex coloured geometry. The vertex stage
 * transforms a_position by u_projTrans and passes a_color through, and the fragment stage outputs
 * that colour. ShaderCache registers it under "position_color".
 */
package app.launcher;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public final class PositionColorShader
{
    static ShaderProgram createShader()
    {
        String vs = "attribute vec4 a_position;\n" +
                    "attribute vec4 a_color;\n" +
                    "uniform mat4 u_projTrans;\n" +
                    "varying vec4 v_color;\n" + 
                    "\n" + 
                     "void main()\n" +
                     "{\n" +
                     "   v_color = a_color;\n" +
                     "   gl_Position =  u_projTrans * a_position;\n" +
                     "}\n";

        // On GL ES the colour varying is declared low precision and floats default to medium;
        // desktop GL gets an empty LOWP.
        String fs = "#ifdef GL_ES\n"
                    + "#define LOWP lowp\n" 
                    + "precision mediump float;\n"
                    + "#else\n" 
                    + "#define LOWP \n"
                    + "#endif\n" 
                    + "varying LOWP vec4 v_color;\n" 
                    + "void main()\n"
                    + "{\n" 
                    + "  gl_FragColor = v_color;\n" 
                    + "}";
        
        // Create shader object
        ShaderProgram shader = new ShaderProgram(vs, fs);
        // A compile failure throws with the driver log instead of returning an unusable program.
        if (!shader.isCompiled())
        {
            throw new UiException("Couldn't compile shader: " + shader.getLog());
        }
        
        return shader;
    }
    
    
}
