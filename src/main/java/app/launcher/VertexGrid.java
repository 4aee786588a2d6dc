package app.launcher;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.Texture;

/**
 * Vertex-based grid for per-vertex position manipulation.
 * <p>
 * Maintains a vertex matrix of size (cols+1) x (rows+1); writes go to a pending
 * vertex buffer that is drawn and copied to the readable buffer on flush.
 *
 * @see GridBase
 */
public class VertexGrid extends GridBase {
    /**
     * Shared by all instances and overwritten on every draw.
     */
    private static final Matrix4 projectionMatrix = new Matrix4();

    // Temporary arrays for mesh construction
    private static final int[] cornerIndices = new int[4];
    /**
     * These static scratch arrays are shared by every VertexGrid, so rebuildMesh must not run on
     * two grids at the same time.
     */
    private static final float[] cornerUvs = new float[8];
    private static final Vector3[] cornerPositions = new Vector3[4];

    static {
        // Filled once, so rebuildMesh reuses these vectors instead of allocating.
        for (int i = 0; i < cornerPositions.length; i++) {
            cornerPositions[i] = new Vector3();
        }
    }

    // Mesh
    private Mesh mesh;
    private short[] indices;
    private float[] vertices;

    // Pending vertex data (written by setPosition, drawn by draw)
    private float[] pendingVertices;

    /**
     * Creates a VertexGrid with default settings (no vertical flip).
     *
     * @param node the associated Node
     * @param cols number of columns
     * @param rows number of rows
     */
    public VertexGrid(Node node, int cols, int rows) {
        this(node, cols, rows, false);
    }

    /**
     * Creates a VertexGrid with the specified vertical flip setting.
     *
     * @param node  the associated Node
     * @param cols  number of columns
     * @param rows  number of rows
     * @param flipY whether to flip the texture coordinate system on the Y-axis
     */
    public VertexGrid(Node node, int cols, int rows, boolean flipY) {
        init(node, cols, rows, flipY, false, null);
    }

    /**
     * Creates a VertexGrid with full configuration.
     *
     * @param node     the associated Node
     * @param cols     number of columns
     * @param rows     number of rows
     * @param flipY    whether to flip the texture coordinate system on the Y-axis
     * @param depth    option passed to the FrameBuffer
     * @param texture  an optional pre-existing texture
     */
    public VertexGrid(Node node, int cols, int rows, boolean flipY, boolean depth, Texture texture) {
        init(node, cols, rows, flipY, depth, texture);
    }

    /**
     * Reads the position of a vertex at the given grid index.
     *
     * @param x   the column index of the vertex
     * @param y   the row index of the vertex
     * @param out the Vector3 to populate with the vertex position
     */
    public void getPosition(int x, int y, Vector3 out) {
        // Vertices are stored column by column, 5 floats each. With rows 3, vertex (2, 1) starts
        // at (4*2 + 1) * 5 = 45. Valid ranges are x 0..cols and y 0..rows. This reads the
        // committed buffer, so setPosition changes appear only after flushPending.
        int pos = ((this.rows + 1) * x + y) * 5;
        out.set(this.vertices[pos], this.vertices[pos + 1], this.vertices[pos + 2]);
    }

    /**
     * Modifies the position of a vertex at the given grid index.
     *
     * <p>The change is stored in {@code pendingVertices} and copied to the readable
     * buffer by {@link #flushPending()}.
     *
     * @param x     the column index of the vertex
     * @param y     the row index of the vertex
     * @param point the Vector3 containing the new position
     * @see #flushPending()
     */
    public void setPosition(int x, int y, Vector3 point) {
        // Only position is written; u and v keep their values. pendingUpdates is not incremented
        // here.
        int pos = ((this.rows + 1) * x + y) * 5;
        this.pendingVertices[pos + 0] = point.x;
        this.pendingVertices[pos + 1] = point.y;
        this.pendingVertices[pos + 2] = point.z;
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
        // Each call copies the whole buffer and consumes one pending count. It does nothing when
        // the count is zero.
        if (this.pendingUpdates > 0) {
            int length = (this.cols + 1) * (this.rows + 1);
            System.arraycopy(this.pendingVertices, 0, this.vertices, 0, length * 5);
            this.pendingUpdates--;
        }
    }

    /**
     * Renders the grid mesh with the shader and blending.
     * <p>
     * Sets up OpenGL blend state, uploads the pending vertex data,
     * and draws the indexed triangle mesh.
     */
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
        // Source colour is not scaled by alpha, which suits premultiplied-alpha textures.
        AppContext.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Pending data is uploaded every draw, so setPosition changes show on screen before
        // flushPending.
        this.mesh.setVertices(this.pendingVertices);
        this.mesh.render(this.shader, GL20.GL_TRIANGLES);

        // Blending is switched off afterwards whatever its earlier state.
        AppContext.gl.glDisable(GL20.GL_BLEND);
        this.shader.end();
    }

    /**
     * Builds the vertex and index arrays, creates the mesh, and sets up texture coordinates.
     * <p>
     * Generates positions for (cols+1)x(rows+1) shared vertices, writes the 4 corners of
     * each cell and builds two triangles per cell, and computes UV coordinates based on
     * the flipY setting.
     */
    @Override
    protected void rebuildMesh() {
        int cellCount = this.cols * this.rows;
        int indexCount = 6 * cellCount;
        int vertexCount = (this.cols + 1) * (this.rows + 1);

        if (this.mesh != null) {
            this.mesh.dispose();
        }

        // Indices are stored as short, so an index above 32767 wraps when cast; 181x181 vertices
        // (32761) is the largest square grid that fits.
        this.mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, vertexCount, indexCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

        // Index buffer: two triangles per cell
        this.indices = new short[indexCount];

        // Vertex buffers: one entry per grid vertex * 5 floats (x,y,z,u,v)
        this.vertices = new float[vertexCount * 5];
        this.pendingVertices = new float[vertexCount * 5];

        // Cache frequently used values as local variables
        final int[] cornerIdx = cornerIndices;
        final float[] cornerUv = cornerUvs;
        final Vector3[] cornerPos = cornerPositions;
        // A zero width or height gives Infinity here.
        final float invWidth = 1.0f / this.width;
        final float invHeight = 1.0f / this.height;

        for (int x = 0; x < this.cols; ++x) {
            for (int y = 0; y < this.rows; ++y) {
                // Horizontal extent of this cell
                final float x1 = x * this.cellWidth;
                final float x2 = x1 + this.cellWidth;
                // Vertical extent of this cell
                final float y1 = y * this.cellHeight;
                final float y2 = y1 + this.cellHeight;

                // Vertex index mapping for the 4 corners of a quad
                final short i1 = (short) (x * (this.rows + 1) + y);
                final short i2 = (short) ((x + 1) * (this.rows + 1) + y);
                final short i3 = (short) ((x + 1) * (this.rows + 1) + y + 1);
                final short i4 = (short) (x * (this.rows + 1) + y + 1);

                // Two triangles per cell: i1-i2-i4, then i2-i3-i4
                int idx = y * this.cols + x;
                this.indices[6 * idx    ] = i1;
                this.indices[6 * idx + 1] = i2;
                this.indices[6 * idx + 2] = i4;
                this.indices[6 * idx + 3] = i2;
                this.indices[6 * idx + 4] = i3;
                this.indices[6 * idx + 5] = i4;

                // Texture coordinates, optionally flipped vertically
                float uLeft = x1 * invWidth;
                float uRight = x2 * invWidth;
                // With flipY and height 100, y1 = 0 gives v = 1.
                float vTop = this.flipY ? (this.height - y1) * invHeight : y1 * invHeight;
                float vBottom = this.flipY ? (this.height - y2) * invHeight : y2 * invHeight;

                cornerIdx[0] = i1 * 5;
                cornerIdx[1] = i2 * 5;
                cornerIdx[2] = i3 * 5;
                cornerIdx[3] = i4 * 5;

                cornerPos[0].set(x1, y1, 0);
                cornerPos[1].set(x2, y1, 0);
                cornerPos[2].set(x2, y2, 0);
                cornerPos[3].set(x1, y2, 0);

                cornerUv[0] = uLeft; cornerUv[1] = vTop;
                cornerUv[2] = uRight; cornerUv[3] = vTop;
                cornerUv[4] = uRight; cornerUv[5] = vBottom;
                cornerUv[6] = uLeft; cornerUv[7] = vBottom;

                // Write 4 vertices interleaved: position (x,y,z) + UV (u,v)
                for (int c = 0; c < 4; ++c) {
                    final int u = c * 2;
                    final Vector3 p = cornerPos[c];
                    final int cPos = cornerIdx[c];
                    this.pendingVertices[cPos]     = p.x;
                    this.pendingVertices[cPos + 1] = p.y;
                    this.pendingVertices[cPos + 2] = p.z;
                    this.pendingVertices[cPos + 3] = cornerUv[u];
                    this.pendingVertices[cPos + 4] = cornerUv[u + 1];
                }
            }
        }

        // Both buffers start out identical.
        System.arraycopy(this.pendingVertices, 0, this.vertices, 0, vertexCount * 5);
        this.mesh.setIndices(this.indices);
    }
}
