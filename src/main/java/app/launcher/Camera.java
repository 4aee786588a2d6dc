package app.launcher;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

/**
 * The batch nodes draw with. It collects textured quads of four vertices, six floats each (x, y,
 * z, packed color, u, v), and draws them with one call per texture, shader or blend change.
 * <p>
 * begin and end may nest inside the stage's frame: a node that draws with GL directly calls them
 * around its own calls, so the quads collected so far are drawn first. The batch sets its own GL
 * state again at every flush.
 */
public class Camera implements Disposable {
    /**
     * Floats per vertex and per quad.
     */
    private static final int VERTEX_SIZE = 6;
    private static final int QUAD_SIZE = 4 * VERTEX_SIZE;

    private final Mesh mesh;
    private final float[] vertices;
    private int idx;
    private Texture lastTexture;

    private final ShaderProgram defaultShader;
    private ShaderProgram customShader;
    private final Matrix4 projectionMatrix = new Matrix4();

    private int blendSrcFunc = GL20.GL_ONE;
    private int blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;

    /**
     * State put back by restore.
     */
    private ShaderProgram savedShader;
    private int savedBlendSrcFunc = GL20.GL_ONE;
    private int savedBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;

    /**
     * How many begin calls are open. Only the outermost begin starts a new count of render calls.
     */
    private int depth;

    /**
     * Draw calls made since the outermost begin.
     */
    public int renderCalls;

    /**
     * @param size the most quads drawn in one call
     * @param defaultShader the shader used while none is set; null takes the cache's
     *        "position_texture_color" shader
     */
    public Camera(int size, ShaderProgram defaultShader) {
        this.mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, size * 4, size * 6,
                new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
                new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
        this.vertices = new float[size * QUAD_SIZE];

        // Two triangles per quad: 0 1 2 and 2 3 0.
        short[] indices = new short[size * 6];
        short j = 0;
        for (int i = 0; i < indices.length; i += 6, j += 4) {
            indices[i] = j;
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = j;
        }
        this.mesh.setIndices(indices);

        this.defaultShader = defaultShader != null ? defaultShader
                : ShaderCache.getInstance().getShader("position_texture_color");
    }

    public void begin() {
        flush();
        if (depth == 0) {
            renderCalls = 0;
        }
        depth++;
    }

    /**
     * Draws what was collected. An end without an open begin only flushes.
     */
    public void end() {
        flush();
        if (depth > 0) {
            depth--;
        }
        lastTexture = null;
    }

    /**
     * Draws what was collected, before a node makes GL calls of its own.
     */
    public void beginCustomDraw() {
        flush();
    }

    /**
     * Ends a node's own GL calls. The next flush sets the batch's GL state again.
     */
    public void endCustomDraw() {
        lastTexture = null;
    }

    /**
     * Draws what was collected and remembers the shader and blend function for restore.
     */
    public void save() {
        flush();
        savedShader = customShader;
        savedBlendSrcFunc = blendSrcFunc;
        savedBlendDstFunc = blendDstFunc;
    }

    /**
     * Draws what was collected and puts back the shader and blend function of the last save.
     */
    public void restore() {
        flush();
        customShader = savedShader;
        blendSrcFunc = savedBlendSrcFunc;
        blendDstFunc = savedBlendDstFunc;
        lastTexture = null;
    }

    /**
     * Adds quads whose positions are already in world space.
     *
     * @param count the number of floats, 24 per quad
     */
    public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
        switchTexture(texture);
        int remaining = count;
        while (remaining > 0) {
            int copyCount = Math.min(vertices.length - idx, remaining);
            System.arraycopy(spriteVertices, offset, vertices, idx, copyCount);
            idx += copyCount;
            offset += copyCount;
            remaining -= copyCount;
            if (remaining > 0) {
                flush();
            }
        }
    }

    /**
     * Adds quads in the space of transform: their positions are multiplied by it as they are
     * copied, the given array is left as it is.
     */
    public void draw(Texture texture, float[] spriteVertices, int offset, int count, Matrix4 transform) {
        switchTexture(texture);
        int remaining = count;
        while (remaining > 0) {
            int copyCount = Math.min(vertices.length - idx, remaining);
            System.arraycopy(spriteVertices, offset, vertices, idx, copyCount);
            Matrix4.mulVec(transform.val, vertices, idx, copyCount / VERTEX_SIZE, VERTEX_SIZE);
            idx += copyCount;
            offset += copyCount;
            remaining -= copyCount;
            if (remaining > 0) {
                flush();
            }
        }
    }

    /**
     * Adds one quad with its lower left corner at (x, y, z). v is the top of the image and v2 its
     * bottom.
     */
    public void draw(Texture texture, float x, float y, float z, float color, float width, float height,
            float u, float v, float u2, float v2, Matrix4 transform) {
        switchTexture(texture);
        if (idx == vertices.length) {
            flush();
        }

        final float[] vertices = this.vertices;
        final int start = idx;
        final float x2 = x + width;
        final float y2 = y + height;
        putVertex(x, y, z, color, u, v2);
        putVertex(x2, y, z, color, u2, v2);
        putVertex(x2, y2, z, color, u2, v);
        putVertex(x, y2, z, color, u, v);
        Matrix4.mulVec(transform.val, vertices, start, 4, VERTEX_SIZE);
    }

    private void putVertex(float x, float y, float z, float color, float u, float v) {
        final float[] vertices = this.vertices;
        vertices[idx++] = x;
        vertices[idx++] = y;
        vertices[idx++] = z;
        vertices[idx++] = color;
        vertices[idx++] = u;
        vertices[idx++] = v;
    }

    private void switchTexture(Texture texture) {
        if (texture != lastTexture) {
            flush();
            lastTexture = texture;
        }
    }

    public void flush() {
        if (idx == 0) {
            return;
        }

        renderCalls++;
        int quads = idx / QUAD_SIZE;

        ShaderProgram shader = customShader != null ? customShader : defaultShader;
        shader.bind();
        shader.setUniformMatrix("u_projTrans", projectionMatrix);
        shader.setUniformi("u_texture", 0);

        GlApi gl = AppContext.gl;
        gl.glEnable(GL20.GL_BLEND);
        gl.glBlendFunc(blendSrcFunc, blendDstFunc);

        lastTexture.bind();
        mesh.setVertices(vertices, 0, idx);
        mesh.render(shader, GL20.GL_TRIANGLES, 0, quads * 6);

        idx = 0;
    }

    /**
     * Sets the shader for the following quads; null goes back to the default shader.
     */
    public void setShader(ShaderProgram shader) {
        if (shader != customShader) {
            flush();
            customShader = shader;
        }
    }

    public void setBlendFunction(int srcFunc, int dstFunc) {
        if (blendSrcFunc != srcFunc || blendDstFunc != dstFunc) {
            flush();
            blendSrcFunc = srcFunc;
            blendDstFunc = dstFunc;
        }
    }

    public int getBlendSrcFunc() {
        return blendSrcFunc;
    }

    public int getBlendDstFunc() {
        return blendDstFunc;
    }

    /**
     * Returns the live projection matrix; change it through setProjectionMatrix.
     */
    public Matrix4 getProjectionMatrix() {
        return projectionMatrix;
    }

    public void setProjectionMatrix(Matrix4 projection) {
        flush();
        projectionMatrix.set(projection);
    }

    /**
     * Frees the mesh. The default shader belongs to the shader cache.
     */
    @Override
    public void dispose() {
        mesh.dispose();
    }
}
