package app.launcher;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.evvavo.uiengine.base.UIObject;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Abstract base class for all grid-based rendering components.
 * <p>
 * Provides common resource management for FrameBuffer, Texture and Shader,
 * as well as state handling (transform, camera, depth) during rendering.
 * <p>
 * Subclasses must implement {@link #rebuildMesh()}, {@link #draw()}, and {@link #flushPending()}.
 */
public abstract class GridBase extends UIObject implements Disposable, ReferenceCounted {
    // Framebuffer and texture
    protected FrameBuffer frameBuffer;
    protected Texture texture;
    /**
     * dispose() reads this to decide whether a texture that is not reference counted may be
     * disposed here.
     */
    protected boolean pendingUpdatesFlag; // set when the texture was supplied by the caller

    // Grid geometry
    protected int cols, rows;
    protected float width, height;
    protected float cellWidth, cellHeight;
    protected boolean flipY;

    // Dirty/pending update tracking
    protected boolean dirty;
    /**
     * Reset to 0 by init and only decremented by flushPending, which never takes it below zero.
     */
    protected int pendingUpdates;

    // Depth test
    protected boolean depthTest;
    /**
     * Written only when depthTest is set. depthTest must not change between enableDepthIfNeeded
     * and restoreDepth, or the saved state is skipped or left stale.
     */
    protected boolean depthWasEnabled;

    // Saved state for transform, camera, and ignore-anchor flags
    protected float savedX, savedY;
    protected float savedScaleX, savedScaleY;
    protected float savedAnchorX, savedAnchorY;
    protected boolean savedIgnoreAnchor;
    protected float savedViewportWidth, savedViewportHeight;

    // Temporary matrices for camera projection backup and viewport calculation
    protected final Matrix4 projectionBackup = new Matrix4();
    protected final Matrix4 viewportMatrix = new Matrix4();

    // Shader
    protected ShaderProgram shader;

    protected GridBase() {
    }

    /**
     * Sets the dirty flag of the grid.
     *
     * @param dirty the new dirty state
     * @see #isDirty()
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Checks whether the grid is marked as dirty.
     *
     * @return the dirty state
     * @see #setDirty(boolean)
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Enables or disables depth testing during rendering.
     * <p>
     * When enabled, depth test is turned on during draw and the original depth test
     * state is restored afterwards; when disabled, the depth test state is left untouched.
     *
     * @param depthTest true to enable depth test during draw
     * @see #render(Node)
     */
    public void setDepthTest(boolean depthTest) {
        this.depthTest = depthTest;
    }

    /**
     * Returns the number of pending mesh updates.
     *
     * @return the number of updates waiting to be flushed via {@link #flushPending()}
     */
    public int getPendingUpdates() {
        return pendingUpdates;
    }

    /**
     * Returns the number of columns in the grid.
     *
     * @return the grid column count
     */
    public int getCols() {
        return cols;
    }

    /**
     * Returns the number of rows in the grid.
     *
     * @return the grid row count
     */
    public int getRows() {
        return rows;
    }

    /**
     * Returns the width of a single cell in the grid.
     *
     * @return the cell width in local coordinate space
     */
    public float getCellWidth() {
        return cellWidth;
    }

    /**
     * Returns the height of a single cell in the grid.
     *
     * @return the cell height in local coordinate space
     */
    public float getCellHeight() {
        return cellHeight;
    }

    /**
     * If updates are pending, copies the pending vertex data into the readable
     * vertex buffer and decrements the pending update count.
     */
    public abstract void flushPending();

    /**
     * Releases the FrameBuffer and Texture and drops the Shader reference.
     * A texture supplied by the caller is released if reference counted and otherwise not disposed.
     */
    @Override
    public void dispose() {
        if (texture != null) {
            // init retained reference-counted textures, so releasing here balances that retain.
            if (texture instanceof ReferenceCounted) {
                ((ReferenceCounted) texture).release();
            } else if (!this.pendingUpdatesFlag) {
                // A texture the caller supplied stays the caller's to dispose.
                texture.dispose();
            }
        }
        texture = null;

        if (frameBuffer != null) {
            // The FrameBuffer is released rather than disposed.
            frameBuffer.release();
        }
        frameBuffer = null;

        shader = null;
        super.dispose();
    }

    /**
     * Prepares the grid for rendering by setting up the FrameBuffer,
     * saving current transformation states, and pushing local matrices.
     *
     * @param node the Node to retrieve transformation and camera information from
     * @see #render(Node)
     */
    public void prepareRender(Node node) {
        // The node is re-centred and the camera is switched to texture size before the offscreen
        // pass begins. After dispose, frameBuffer and texture are null, so this must not be
        // called.
        saveTransform(node);
        setupCamera(node);
        this.frameBuffer.begin(this.texture);
    }

    /**
     * Completes the rendering of the grid to the internal texture, 
     * restores camera projection and model/view matrices, and draws the mesh to screen.
     *
     * @param node the Node whose transformation state will be restored
     * @see #prepareRender(Node)
     */
    public void render(Node node) {
        // Must follow prepareRender with the same node. Teardown runs in reverse order: end the
        // offscreen pass, then restore the camera, then restore the node.
        this.frameBuffer.end(this.texture);
        restoreCamera(node);
        restoreTransform(node);

        // Binds the texture just rendered offscreen so draw() maps it onto the mesh.
        this.texture.bind();

        // Depth testing is changed only around draw(), not during the offscreen pass.
        enableDepthIfNeeded();
        draw();
        restoreDepth();
    }

    protected void enableDepthIfNeeded() {
        if (this.depthTest) {
            this.depthWasEnabled = AppContext.gl.glIsEnabled(GL20.GL_DEPTH_TEST);
            AppContext.gl.glEnable(GL20.GL_DEPTH_TEST);
        }
    }

    protected void restoreDepth() {
        if (this.depthTest) {
            if (this.depthWasEnabled) {
                AppContext.gl.glEnable(GL20.GL_DEPTH_TEST);
            } else {
                AppContext.gl.glDisable(GL20.GL_DEPTH_TEST);
            }
        }
    }

    /**
     * Abstract method to rebuild the mesh data (vertices and indices).
     * Subclasses must implement this to generate the specific grid geometry.
     */
    protected abstract void rebuildMesh();

    protected abstract void draw();

    /**
     * Initializes the grid with the specified parameters.
     * Creates or retains the texture, initializes the FrameBuffer and Shader.
     *
     * @param node   the associated Node from which size is derived
     * @param cols   number of columns in the grid
     * @param rows   number of rows in the grid
     * @param flipY  whether to flip the texture coordinate system on the Y-axis
     * @param depth  option passed to the FrameBuffer
     * @param texture an optional pre-existing texture; if null, a new one is created
     * @return always true
     * @see #rebuildMesh()
     * @see #draw()
     */
    protected boolean init(Node node, int cols, int rows, boolean flipY, boolean depth, Texture texture) {
        this.dirty = false;
        this.pendingUpdates = 0;
        this.cols = cols;
        this.rows = rows;
        this.width = node.getWidth();
        this.height = node.getHeight();
        this.flipY = flipY;

        if (texture != null) {
            // A caller-supplied texture must match the node size exactly; otherwise construction
            // fails.
            if (texture.getWidth() != this.width || texture.getHeight() != this.height) {
                throw new UiException("Grid: The input texture size should be the same as target!");
            }
            // Marks the texture as caller-supplied so dispose() does not dispose it.
            this.pendingUpdatesFlag = true;
            this.texture = texture;
            // This retain is balanced by the release in dispose().
            if (this.texture instanceof ReferenceCounted) {
                ((ReferenceCounted) this.texture).retain();
            }
        } else {
            // The node size is truncated, so a node 100.7 wide gets a 100-pixel texture.
            this.texture = new Texture((int) this.width, (int) this.height, Pixmap.Format.RGBA8888);
        }
        this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // For example, width 200 with 4 columns gives cells 50 wide. With cols or rows of 0, float
        // division yields Infinity instead of throwing.
        this.cellWidth = this.width / cols;
        this.cellHeight = this.height / rows;

        this.frameBuffer = new FrameBuffer(depth);
        this.frameBuffer.build();
        this.frameBuffer.attach(this.texture);

        this.shader = ShaderCache.getInstance().getShader("position_texture");

        // Runs last because subclasses read the size, cell size and flipY set above.
        rebuildMesh();

        addToAutoRelease();

        return true;
    }

    protected void setupCamera(Node node) {
        UIStage stage = UIStage.getInstance();
        final Camera batch = stage.getBatch();

        // restoreCamera puts this projection back.
        this.projectionBackup.set(batch.getProjectionMatrix());
        // Ortho projection the size of the texture, so one unit maps to one texel.
        this.viewportMatrix.setToOrtho2D(0, 0, this.width, this.height);
        batch.setProjectionMatrix(this.viewportMatrix);

        CameraController camera = (CameraController) stage.getCamera();
        // Saved before the camera is resized so restoreCamera can return to the on-screen size.
        this.savedViewportWidth = camera.viewportWidth;
        this.savedViewportHeight = camera.viewportHeight;

        UIStage.setupCamera(camera, this.width, this.height);
        camera.update();

        AppContext.gl.glViewport(0, 0, (int) this.width, (int) this.height);

        // Paired with the pop in restoreCamera. Identity keeps parent transforms out of the
        // offscreen pass.
        GlMatrixStack.push();
        GlMatrixStack.loadIdentity();
    }

    protected void restoreCamera(Node node) {
        UIStage stage = UIStage.getInstance();
        final Camera batch = stage.getBatch();

        // Undoes setupCamera in reverse order.
        GlMatrixStack.pop();
        AppContext.gl.glViewport(0, 0, (int) this.savedViewportWidth, (int) this.savedViewportHeight);

        CameraController camera = (CameraController) stage.getCamera();
        UIStage.setupCamera(camera, this.savedViewportWidth, this.savedViewportHeight);
        camera.update();
        batch.setProjectionMatrix(this.projectionBackup);
    }

    protected void saveTransform(Node node) {
        this.savedIgnoreAnchor = node.isIgnoreAnchorPointForPosition();

        this.savedAnchorX = node.getAnchorPointX();
        this.savedAnchorY = node.getAnchorPointY();

        this.savedX = node.getX();
        this.savedY = node.getY();

        this.savedScaleX = node.getScaleX();
        this.savedScaleY = node.getScaleY();

        // Places the node so it fills the texture from the origin: a 200x100 node sits at (100,
        // 50) with a centre anchor and scale 1.
        node.ignoreAnchorPointForPosition(false);

        node.setAnchorPoint(0.5f, 0.5f);
        node.setPosition(0.5f * this.width, 0.5f * this.height);
        node.setScale(1.0f);
    }

    protected void restoreTransform(Node node) {
        node.ignoreAnchorPointForPosition(this.savedIgnoreAnchor);
        node.setAnchorPoint(this.savedAnchorX, this.savedAnchorY);
        node.setPosition(this.savedX, this.savedY);
        node.setScale(this.savedScaleX, this.savedScaleY);

        // Recomputes the transform from the restored values so draw() uses the on-screen
        // placement.
        node.transform();

        if (node.isTransformVisual3DDirty()) {
            float dx = node.getOriginX();
            float dy = node.getOriginY();
            float dz = node.getOriginZ();
            // The origin translation is applied only when some origin component is nonzero.
            boolean offset = dx != 0 || dy != 0 || dz != 0;

            Matrix4 transform = node.getTransformVisual3D();

            if (offset) {
                GlMatrixStack.translate(dx, dy, dz);
            }

            GlMatrixStack.loadMatrix(transform);

            if (offset) {
                GlMatrixStack.translate(-dx, -dy, -dz);
            }
        }
    }
}
