package app.launcher;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Matrix4;

/**
 * Quad-based grid for per-cell manipulation.
 * <p>
 * Maintains a quad matrix of size cols × rows; writes go to a pending
 * vertex buffer that is drawn and copied to the readable buffer on flush.
 *
 * @see GridBase
 */
public class QuadGrid extends GridBase {
    /**
     * Shared by all instances and overwritten on every draw.
     */
    private static final Matrix4 projectionMatrix = new Matrix4();

    // Mesh
    private Mesh mesh;
    private short[] indices;
    private float[] vertices;

    // Pending vertex data (written by setCellVertices, drawn by draw)
    private float[] pendingVertices;

    /**
     * Creates a QuadGrid with default settings (no vertical flip).
     *
     * @param node the associated Node
     * @param cols number of columns
     * @param rows number of rows
     */
    public QuadGrid(Node node, int cols, int rows) {
        this(node, cols, rows, false);
    }

    /**
     * Creates a QuadGrid with the specified configuration.
     *
     * @param node  the associated Node
     * @param cols  number of columns
     * @param rows  number of rows
     * @param flipY whether to flip the texture coordinate system on the Y-axis
     */
    public QuadGrid(Node node, int cols, int rows, boolean flipY) {
        init(node, cols, rows, flipY, false, null);
    }

    /**
     * Reads the four vertices of a quad at the given grid index.
     *
     * @param x    the column index of the quad
     * @param y    the row index of the quad
     * @param out  the float array to populate with 20 values (4 vertices × 5 components)
     */
    public void getCellVertices(int x, int y, float[] out) {
        // Quads are stored column by column, 20 floats each. With rows 3, quad (1, 2) starts at (3
        // + 2) * 20 = 100. out needs at least 20 floats, and this reads the committed buffer.
        int pos = (this.rows * x + y) * 20;
        System.arraycopy(this.vertices, pos, out, 0, 20);
    }

    /**
     * Modifies the four vertices of a quad at the given grid index.
     *
     * <p>The change is stored in pendingVertices and copied to the readable buffer by flushPending().
     *
     * @param x   the column index of the quad
     * @param y   the row index of the quad
     * @param in  the float array containing 20 new values (4 vertices × 5 components)
     */
    public void setCellVertices(int x, int y, float[] in) {
        // Overwrites all 20 floats, UVs included; in must hold at least 20.
        int pos = (this.rows * x + y) * 20;
        System.arraycopy(in, 0, this.pendingVertices, pos, 20);
    }

    /**
     * Releases all associated resources including the framebuffer, texture, mesh, shader
     * and internal vertex/index arrays.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (this.mesh != null) {
            this.mesh.dispose();
        }
        this.mesh = null;

        this.indices = null;
        this.vertices = null;
        this.pendingVertices = null;
    }

    @Override
    public void flushPending() {
        // Copies all 4 * cols * rows vertices and consumes one pending count.
        if (this.pendingUpdates > 0) {
            int quadCount = this.cols * this.rows;
            int length = 4 * quadCount;
            System.arraycopy(this.pendingVertices, 0, this.vertices, 0, length * 5);
            this.pendingUpdates--;
        }
    }

    @Override
    protected void draw() {
        // Setup projection matrix
        Matrix4 combined = UIStage.getInstance().getCamera().combined;
        Matrix4 modelView = GlMatrixStack.getMatrix(5888); // GL_MODELVIEW
        projectionMatrix.set(combined).mul(modelView);

        // Render the texture onto the screen
        this.shader.begin();
        this.shader.setUniformMatrix("u_projTrans", projectionMatrix);

        AppContext.gl.glEnable(GL20.GL_BLEND);
        AppContext.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Pending data is drawn, so setCellVertices changes show before flushPending.
        this.mesh.setVertices(this.pendingVertices);
        this.mesh.render(this.shader, GL20.GL_TRIANGLES);

        AppContext.gl.glDisable(GL20.GL_BLEND);
        this.shader.end();
    }

    @Override
    protected void rebuildMesh() {
        int quadCount = this.cols * this.rows;
        int indexCount = 6 * quadCount;
        // Vertices are not shared, so each quad can move on its own. The short index cast wraps
        // once 4 * quadCount exceeds 32767.
        int vertexCount = 4 * quadCount;

        if (this.mesh != null) {
            this.mesh.dispose();
        }

        this.mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, vertexCount, indexCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

        // Generate indices for all quads: 0-1-2, 1-3-2 ordering for two triangles
        this.indices = new short[indexCount];

        // Pre-allocated vertex buffer: 4 vertices per quad * 5 floats (x,y,z,u,v)
        this.vertices = new float[vertexCount * 5];

        // Pre-allocated vertex buffer: 4 vertices per quad * 5 floats (x,y,z,u,v)
        this.pendingVertices = new float[vertexCount * 5];

        // Cache frequently used values as local variables
        final float invWidth = (float)(1.0 / this.width);
        final float invHeight = (float)(1.0 / this.height);

        // Write 4 vertices per quad directly into the vertex buffer
        int cursor = 0;
        final float[] vtx = this.pendingVertices;

        for (int col = 0; col < this.cols; ++col) {
            for (int row = 0; row < this.rows; ++row) {
                float x1 = col * this.cellWidth;
                float x2 = x1 + this.cellWidth;
                float y1 = row * this.cellHeight;
                float y2 = y1 + this.cellHeight;

                // UV coordinates, optionally flipped vertically
                float uLeft = x1 * invWidth;
                float uRight = x2 * invWidth;
                float vTop, vBottom;
                if (!this.flipY) {
                    vTop = y1 * invHeight;
                    vBottom = y2 * invHeight;
                } else {
                    vTop = (height - y1) * invHeight;
                    vBottom = (height - y2) * invHeight;
                }

                // Vertex order: (x1,y1), (x2,y1), (x1,y2), (x2,y2) with Z=0
                vtx[cursor++] = x1; vtx[cursor++] = y1; vtx[cursor++] = 0; vtx[cursor++] = uLeft; vtx[cursor++] = vTop;
                vtx[cursor++] = x2; vtx[cursor++] = y1; vtx[cursor++] = 0; vtx[cursor++] = uRight; vtx[cursor++] = vTop;
                vtx[cursor++] = x1; vtx[cursor++] = y2; vtx[cursor++] = 0; vtx[cursor++] = uLeft; vtx[cursor++] = vBottom;
                vtx[cursor++] = x2; vtx[cursor++] = y2; vtx[cursor++] = 0; vtx[cursor++] = uRight; vtx[cursor++] = vBottom;
            }
        }

        // Set up triangle indices for each quad (two triangles per quad)
        for (int i = 0; i < quadCount; ++i) {
            this.indices[6 * i + 0] = (short)(4 * i + 0);
            this.indices[6 * i + 1] = (short)(4 * i + 1);
            this.indices[6 * i + 2] = (short)(4 * i + 2);
            this.indices[6 * i + 3] = (short)(4 * i + 1);
            this.indices[6 * i + 4] = (short)(4 * i + 3);
            this.indices[6 * i + 5] = (short)(4 * i + 2);
        }

        // Both buffers start out identical.
        System.arraycopy(this.pendingVertices, 0, this.vertices, 0, vertexCount * 5);
        this.mesh.setIndices(this.indices);
    }
}
