package app.launcher;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import java.nio.Buffer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

/**
 * Crystal box style flipping card for views. It uses {@link CrystalBox} to make a 3D rendered flipping card.
 */
public class CrystalFlipCard extends ScrollItem {

    /** The sideways swing distance of an item while it flips. */
    static final float swingDistance = AppContext.graphics.getWidth() / 6;

    /** The crystal texture for the front view. */
    private Texture frontTexture;

    /** The crystal texture for the top-and-bottom view. */
    private Texture topBottomTexture;

    /** The crystal texture for the side view. */
    private Texture sideTexture;

    /** The cached crystal view. */
    CrystalBox crystal;

    /** The first frame buffer texture. */
    Texture bufferA;

    /** The second frame buffer texture. */
    Texture bufferB;

    /** The inner width of the flipping card. */
    private float cardWidth;

    /** The inner height of the flipping card. */
    private float cardHeight;

    /** The grid of the front face. */
    PassThroughGrid frontGrid;

    /** The grid of the back face. */
    PassThroughGrid backGrid;

    /** Below this offset the item is fully opaque. */
    private final float fadeInLimit = 0.325F;

    /** Above this offset the item is fully transparent. */
    private final float fadeOutLimit = 0.725F;

    /** The offset added in the fade function. */
    private final float fadeOffset = 0.1F;

    /** The fade function's slope. */
    private final float fadeSlope = 10.0F;

    /** The parent for card items. */
    Node cardNode = null;

    /** The node for the front face of the depth card. */
    Node frontFace = null;

    /** The node for the back face of the depth card. */
    Node backFace = null;

    /** The current front face item information. */
    ScrollItemState frontInfo = null;

    /** The current back face item information. */
    ScrollItemState backInfo = null;

    /** The depth coordinate step rate. */
    private float zStep = 0.0F;

    /** Listens to the target view's scroll events. */
    private StateListener eventListener = new DialogDismisser(this);

    /** The depth the card node moves to while flipping. */
    private final float cardDepth = (float) (AppContext.graphics.getHeight() / 4.0);

    /**
     * Called when this item is associated with a new target view.
     * 
     * @param target the associated scrolling view
     * @param width the width of this item
     * @param height the height of this item
     */
    @Override
    public void init(PagerView target, boolean isVertical, float width, float height, float depth, int column, float secondaryPos, GridProvider current) {
        super.init(target, isVertical, width, height, depth, column, secondaryPos, current);
        // Paired with removeScrollListener in clearTarget.
        target.addScrollListener(eventListener);
        // The card node is created once and reused across init calls; only its size follows the
        // new item.
        if (cardNode == null) {
            cardNode = new Node();
            cardNode.setTag(1879048190);
        }
        cardNode.setSize(width, height);
        cardWidth = 1.0F * width;
        cardHeight = 1.0F * height;

        // Running tweens are stopped first. The crystal, grids and buffers are released only when
        // the size changed, so setupLayers rebuilds them at the new size and otherwise reuses
        // them.
        if (crystal != null) {
            crystal.stopAllActions();
            if (crystal.getHeight() != cardHeight || crystal.getWidth() != cardWidth) {
                releaseResources();
            }
        }

        setupLayers(width, height);
    }

    /**
     * Applies the current offsets to the associated node.
     * 
     * @param state the item state to apply
     */
    @Override
    public void applyOffset(ScrollItemState state) {
        super.applyOffset(state);

        float angle = state.angle;
        float absAngle = Math.abs(angle);
        Node item = state.node;

        // Past a full flip either way the item is hidden and nothing else is updated.
        if (absAngle > 1.0F) {
            item.setVisible(false);
            return;
        }
        item.setVisible(true);

        // Place onto the parent
        if (cardNode.getParent() == null) {
            // The card node joins the item's parent only once and is centered over the item. A
            // card 400 wide over an item 380 wide sits 10 left of the item's x.
            item.getParent().addChild(cardNode, -1);
            cardNode.ignoreAnchorPointForPosition(item.isIgnoreAnchorPointForPosition());
            cardNode.setAnchorPoint(item.getAnchorPointX(), item.getAnchorPointY());

            cardNode.setPosition(item.getX() - (cardNode.getWidth() - item.getWidth()) / 2.0F,
                    item.getY() - (cardNode.getHeight() - item.getHeight()) / 2.0F);
        }

        // Attach the item to the front or back face
        if (angle > 0.0F) {
            // Positive angles use the front face, which fades in through bufferA. Zero and
            // negative angles use the back face, which fades out through bufferB.
            attachFace(state, 1);
        }
        else {
            attachFace(state, 2);
        }

        // Raise or lower the card
        if (!AppContext.input.isTouched() || node.isScrolling()) {
            // Depth is driven here only once the finger is up or the view is still scrolling. In
            // the middle band the card snaps to full depth and both tweens are cancelled. Outside
            // the band the card returns only when the angle leaves on the side that matches its
            // column: below 0.3 in column -1, or above 0.7 in column 1.
            if (angle > 0.0F) {
                if (angle >= 0.3F && angle <= 0.7F) {
                    if (cardNode.getZ() != -cardDepth) {
                        cardNode.stopActionByTag(1610612718);
                        cardNode.stopActionByTag(1610612719);
                        cardNode.setToTranslationVisual3D(0, 0, -cardDepth);
                    }
                }
                else if ((angle < 0.3F && state.column == -1) || (angle > 0.7F && state.column == 1)) {
                    if (cardNode.getActionByTag(1610612718) != null) {
                        cardNode.stopActionByTag(1610612718);
                    }
                    startReturnAnimation();
                }
            }
        }
        else {
            // While touched, a running return is cancelled and a rise starts. No rise starts if
            // the card is already at full depth or a rise is already running.
            if (cardNode.getZ() != -cardDepth) {
                if (cardNode.getActionByTag(1610612719) != null) {
                    cardNode.stopActionByTag(1610612719);
                }
                if (cardNode.getActionByTag(1610612718) == null) {
                    startFlipAnimation();
                }
            }
        }

        // Flip the card along the active axis
        if (angle > 0) {
            if (vertical) {
                cardNode.setToRotationXVisual3D(-angle * 180.0F);
            }
            else {
                cardNode.setToRotationYVisual3D(180.0F * angle);
                // Only horizontal flips move the crystal through its depth. Its z is -originZ / 2
                // at angle 0, 0 at angle 0.5, and originZ / 2 at angle 1.
                if (angle > 0.5F) {
                    crystal.setZ(crystal.getOriginZ() * (angle - 0.5F));
                }
                else {
                    crystal.setZ(-crystal.getOriginZ() * (0.5F - angle));
                }
            }
        }

        // Update the crystal's flip progress
        if (absAngle <= 0.5F) {
            // Only the first half of the flip updates the texture window; past 0.5 the last value
            // set is kept.
            crystal.setFlipProgress(Math.max(Math.min(absAngle, 1.0F), 0.0F));
        }

        // Draw over for content underneath front
        if (absAngle < 0.5F) {
            // Before the halfway point the item is ordered above the card contents, and after it
            // below them.
            item.setZOrder(1);
        }
        else {
            item.setZOrder(-2);
        }

        // Position the re-used item
        if (vertical) {
            // The swing follows sin(angle * PI). There is no offset at angle 0 or 1, and the full
            // swingDistance, a sixth of the screen width, at 0.5.
            item.setToTranslationVisual3D(0, (float) (Math.sin(angle * Math.PI) * swingDistance), cardNode.getZ());
            item.rotateXVisual3D(-angle * 180.0F);
        }
        else {
            item.setToTranslationVisual3D((float) (Math.sin(angle * Math.PI) * swingDistance), 0, cardNode.getZ());
            item.rotateYVisual3D(180.0F * angle);
        }

        // Ensure it does not draw once off screen
        float fadeStart = fadeInLimit;
        if (absAngle > fadeOutLimit) {
            item.setOpacity(0);
        }
        else if (absAngle < fadeStart) {
            item.setOpacity(1.0F);
        }
        else {
            // The ramp reaches 0 at absAngle 0.725, since 1 - (0.725 - 0.725 + 0.1) * 10 = 0, and
            // it reaches 1 at 0.625.
            item.setOpacity(1F - (absAngle - fadeOutLimit + fadeOffset) * fadeSlope);
        }
    }

    /**
     * Removes sub-containers from this view and releases their meshes.
     */
    @Override
    public void clearTarget() {
        super.clearTarget();
        node.removeScrollListener(eventListener);
        // Resources go first, then the nodes are nulled so the next init builds a fresh card node.
        releaseResources();
        if (frontTexture != null) {
            frontTexture.dispose();
            frontTexture = null;
        }
        if (topBottomTexture != null) {
            topBottomTexture.dispose();
            topBottomTexture = null;
        }
        if (sideTexture != null) {
            sideTexture.dispose();
            sideTexture = null;
        }
        if (cardNode != null) {
            cardNode.removeFromParent();
            cardNode.dispose();
            cardNode = null;
        }
        if (frontFace != null) {
            frontFace.removeFromParent();
            frontFace.dispose();
            frontFace = null;
        }
        if (backFace != null) {
            backFace.removeFromParent();
            backFace.dispose();
            backFace = null;
        }
    }

    /**
     * Releases the grids, the frame buffer textures and the crystal.
     */
    private void releaseResources() {
        if (frontGrid != null) {
            frontGrid.release();
            frontGrid = null;
        }
        if (backGrid != null) {
            backGrid.release();
            backGrid = null;
        }
        if (bufferA != null) {
            bufferA.dispose();
            bufferA = null;
        }
        if (bufferB != null) {
            bufferB.dispose();
            bufferB = null;
        }
        if (crystal != null) {
            crystal.removeFromParent();
            crystal.dispose();
            crystal = null;
        }
    }

    /**
     * Initializes the background and rotating crystal layers.
     * 
     * @param width the item width
     * @param height the item height
     */
    private void setupLayers(float width, float height) {
        // Buffers are rounded up to whole pixels, so width 320.4 gives 321.
        int pxWidth = (int)Math.ceil(width);
        int pxHeight = (int)Math.ceil(height);

        // Build backing textures.
        if (bufferA == null) {
            bufferA = new Texture(pxWidth, pxHeight, Pixmap.Format.RGBA8888);
        }
        if (bufferB == null) {
            bufferB = new Texture(pxWidth, pxHeight, Pixmap.Format.RGBA8888);
        }

        // Set up the crystal object.
        if (crystal == null) {
            // The box depth scales with the item height, so height 600 gives a depth of about
            // 10.1.
            crystal = new CrystalBox(cardWidth, cardHeight, height * 0.016860F);
        }
        else {
            crystal.removeFromParent();
        }

        crystal.setVisible(true);
        // The crystal textures are loaded once per card and kept when releaseResources rebuilds
        // the crystal.
        if (topBottomTexture == null) {
            topBottomTexture = new Texture(AppContext.files.classpath("com/evvavo/uiengine/resource/crystal_tb_premulti.png"));
        }
        crystal.setTopTexture(topBottomTexture);

        if (sideTexture == null) {
            sideTexture = new Texture(AppContext.files.classpath("com/evvavo/uiengine/resource/crystal_side_premulti.png"));
        }
        // The side texture goes to setBottomTexture, which onRender uses for the left and right
        // faces.
        crystal.setBottomTexture(sideTexture);

        if (frontTexture == null) {
            frontTexture = new Texture(AppContext.files.classpath("com/evvavo/uiengine/resource/crystal_front_premulti.png"));
        }
        crystal.setRotatedTexture(frontTexture);
        crystal.setSecondaryTexture(null);
    }

    /**
     * Attaches images to the various flipping surfaces for the card.
     * 
     * @param state the active item state
     * @param face the face of the card to put it on
     */
    private void attachFace(ScrollItemState state, int face) {
        Node item = state.node;
        if (item == null) {
            return;
        }

        // The crystal is configured and added only once per crystal instance, and its z is clamped
        // to at most -originZ.
        if (crystal.getParent() == null) {
            crystal.setColor(Color2.DEFAULT_COLOR);
            crystal.setAnchorPoint(0.5F, 0.5F, 0.5F);
            crystal.setPosition(crystal.getOriginX(), crystal.getOriginY());
            if (crystal.getZ() > -crystal.getOriginZ()) {
                crystal.setZ(-crystal.getOriginZ());
            }
            cardNode.addChild(crystal, Integer.MAX_VALUE - 1);
        }

        if (face == 1) {
            // The face tag is state.flags plus a fixed base, so different flags mean a different
            // item. The old clone is detached from its grid and disposed, and a new clone is
            // tinted black at 30% alpha with cascading color.
            if (frontFace == null || frontFace.getTag() != state.flags + 1610612720) {
                if (frontFace != null) {
                    frontFace.setGrid(null);
                    frontGrid = null;
                    frontFace.removeFromParent();
                    frontFace.dispose();
                    frontFace = null;
                }
                frontGrid = null;
                frontFace = item.clone();
                frontFace.setVisible(true);
                frontFace.setCascadeColorEnabled(true);
                frontFace.setColor(new Color2(0.0F, 0.0F, 0.0F, 0.30F));
                frontFace.setTag(state.flags + 1610612720);
                cardNode.addChild(frontFace);
            }

            // A grid is made whenever the face is new or releaseResources cleared it, and it is
            // marked dirty right away.
            if (frontGrid == null) {
                frontGrid = new GridFadeInAction(this, frontFace, 1, 1, false, false, bufferA);
                frontFace.setGrid(frontGrid);
                frontFace.getGrid().setDirty(true);
            }

            frontInfo = state;
        }
        if (face == 2) {
            if (backFace == null || backFace.getTag() != state.flags + 1610612720) {
                if (backFace != null) {
                    backFace.setGrid(null);
                    backGrid = null;
                    backFace.removeFromParent();
                    backFace.dispose();
                    backFace = null;
                }

                backGrid = null;
                backFace = item.clone();
                backFace.setCascadeColorEnabled(true);
                backFace.setColor(new Color2(0.0F, 0.0F, 0.0F, 0.30F));
                backFace.setTag(state.flags + 1610612720);
                cardNode.addChild(backFace);
            }

            if (backGrid == null) {
                backGrid = new GridFadeOutAction(this, backFace, 1, 1, false, false, bufferB);
                backFace.setGrid(backGrid);
                backFace.getGrid().setDirty(true);
            }

            backInfo = state;
        }
    }

    /** Starts the flipping up card animation. */
    private void startFlipAnimation() {
        // The rate covers the distance from -originZ to -cardDepth in 0.15. With cardDepth 480 and
        // originZ 5, zStep is about -3166.7, and a rise from z 0 lasts 480 / 3166.7, about 0.152.
        // The value is kept for startReturnAnimation.
        zStep = (-cardDepth + crystal.getOriginZ()) / (0.3F / 2F);
        PropertyTween c = PropertyTween.create((-cardDepth - cardNode.getZ()) / zStep, "", null, cardNode.getZ(), -cardDepth,
                new DepthSetter(this));
        c.addListener(new FlipFrameListener(this));
        c.setTag(1610612718);
        cardNode.runAction(c);
    }

    /**
     * Returns the flipping card back down.
     */
    private void startReturnAnimation() {
        // Only one return tween runs at a time, and one already running is left to finish.
        if (cardNode.getActionByTag(1610612719) != null) {
            return;
        }

        // Uses the zStep from the last rise, so the return moves at the same rate. Before any rise
        // the rate is computed here the same way. From z -480 with zStep -3166.7 the return lasts
        // about 0.15.
        if (zStep == 0.0F) {
            zStep = (-cardDepth + crystal.getOriginZ()) / (0.3F / 2F);
        }
        PropertyTween c = PropertyTween.create((-crystal.getOriginZ() - cardNode.getZ()) / -zStep, "", null, cardNode.getZ(), 0,
                new DepthSetter(this));
        c.addListener(new FlipCleanupListener(this));
        c.setTag(1610612719);
        cardNode.runAction(c);
    }

    /**
     * The crystal box drawn inside the flipping card.
     */
    public static class CrystalBox extends Node {
        /** The packed default color for the front and back faces. */
        private static final float baseAlpha = Color2.DEFAULT_COLOR.toFloatBits();

        /**
         * The corner indices of each face: front, back, front and back again
         * for the rotated texture, top, bottom, left and right.
         */
        private static final int[][] faceIndices = {
            {
                0, 1, 2, 3
            }, {
                4, 5, 6, 7
            }, {
                0, 1, 2, 3
            }, {
                4, 5, 6, 7
            }, {
                1, 6, 5, 2
            }, {
                7, 0, 3, 4
            }, {
                3, 2, 5, 4
            }, {
                7, 6, 1, 0
            }
        };

        /** The drawing order for triangles. */
        private static final short[] indices = {
            0, 1, 2, 2, 3, 0
        };

        /** Scratch matrix receiving the model-view matrix. */
        private static final Matrix4 identity = new Matrix4();

        /** The active blending destination (GL_ONE_MINUS_SRC_ALPHA). */
        private int blendDst = 771;

        /** The active blending source (GL_ONE). */
        private int blendSrc = 1;

        /** The texture drawn over the front or back face with rotated sampling. */
        private Texture rotatedTexture;

        /** The texture for the top and bottom faces. */
        private Texture topTexture;

        /** The texture for the left and right faces. */
        private Texture bottomTexture;

        /** The texture for the front face. */
        private Texture primaryTexture;

        /** The texture for the back face. */
        private Texture secondaryTexture;

        /** The main projection for drawing the box. */
        private final Matrix4 projTrans = new Matrix4();

        /** An array of corners for quick modification. */
        private final Vector3[] corners = new Vector3[8];

        /**
         * The vertex data of each face: four vertices of six floats each, the
         * xyz position, the packed color and the uv texture coordinates.
         */
        private final float[][] vertexData = new float[8][];

        /** The array of meshes to conserve drawing. */
        private final Mesh[] meshes = new Mesh[8];

        /** The angle of the screen diagonal. */
        private float diagonalAngle = (float)Math.atan(AppContext.graphics.getHeight() /
                AppContext.graphics.getWidth());

        /**
         * Creates a new box with a standard initial size.
         * 
         * @param width the item width
         * @param height the item height
         * @param depth the item depth
         */
        public CrystalBox(float width, float height, float depth) {
            // Build the shader
            ShaderCache cache = ShaderCache.getInstance();

            // The shader is compiled once, keyed by the class's simple name, and shared by every
            // box. A failed compile throws UiException.
            String cacheKey = CrystalShaderSource.class.getSimpleName();
            if (cache.getShader(cacheKey) == null) {
                cache.addShader(CrystalShaderSource.compileShader(), cacheKey);
            }
            shader = cache.getShader(cacheKey);

            // Each mesh holds one face: four vertices of position, packed color and uv, drawn as
            // the triangles 0,1,2 and 2,3,0.
            for (int i = 0; i < meshes.length; i++) {
                // Usages: 1 position, 4 packed color, 16 texture coordinates.
                Mesh m = new Mesh(Mesh.VertexDataType.VertexArray, false, 4, indices.length, 
                        new VertexAttribute(1, 3, "a_position"),
                        new VertexAttribute(4, 4, "a_color"),
                        new VertexAttribute(16, 2, "a_texCoord0"));
                // The index buffer is rewound to position 0 with limit 6 so that render reads all
                // six indices. The calls go through Buffer so they bind to the Java 8 signatures;
                // otherwise the covariant overrides added in Java 9 fail with NoSuchMethodError on
                // older runtimes.
                m.setIndices(indices);
                ((Buffer) m.getIndicesBuffer()).position(0);
                ((Buffer) m.getIndicesBuffer()).limit(indices.length);
                meshes[i] = m;
            }
            for (int i = 0; i < corners.length; i++) {
                corners[i] = new Vector3();
            }
            for (int i = 0; i < vertexData.length; i++) {
                vertexData[i] = new float[24];
            }

            // vertexData must already be allocated here, because updateColors and updateCorners
            // write into it.
            setColor(Color2.DEFAULT_COLOR);
            setSize(width, height, depth);
            setAnchorPoint(0.5F, 0.5F, 0.5F);
        }

        /**
         * Sets the primary texture for the box face.
         * 
         * @param texture the texture to use
         */
        public void setPrimaryTexture(Texture texture) {
            primaryTexture = texture;
        }

        /**
         * Sets the secondary texture for the back face.
         * 
         * @param texture the texture to use
         */
        public void setSecondaryTexture(Texture texture) {
            secondaryTexture = texture;
        }

        /**
         * Sets the rotating texture.
         * 
         * @param texture the front texture to use
         */
        public void setRotatedTexture(Texture texture) {
            rotatedTexture = texture;
        }

        /**
         * Sets the texture for the top and bottom faces.
         * 
         * @param texture the top texture to use
         */
        public void setTopTexture(Texture texture) {
            topTexture = texture;
        }

        /**
         * Sets the texture for the left and right faces.
         * 
         * @param texture the side texture to use
         */
        public void setBottomTexture(Texture texture) {
            bottomTexture = texture;
        }

        /** Updates the vertex x,y,z locations needed after positioning. */
        private void updateCorners() {
            setCornerPositions(getWidth(), getHeight(), getDepth());
        }

        /** Updates corner positions and vertex data without other operations. */
        private void setCornerPositions(float w, float h, float d) {
            w = w * 0.5F;
            h = h * 0.5F;
            d = d * 0.5F;

            int index = 0;
            corners[index++].set(w, -h, d); // Front, bottom right.
            corners[index++].set(w, h, d); // Front, top right.
            corners[index++].set(-w, h, d); // Front, top left.
            corners[index++].set(-w, -h, d); // Front, bottom left.
            corners[index++].set(-w, -h, -d); // Back, bottom left.
            corners[index++].set(-w, h, -d); // Back, top left.
            corners[index++].set(w, h, -d); // Back, top right.
            corners[index++].set(w, -h, -d); // Back, bottom right.

            // Calculate all of the vertices here.
            for (int i = 0; i < vertexData.length; i++) {
                final int[] list = faceIndices[i];
                final float[] vertices = vertexData[i];

                Vector3 c0 = corners[list[0]];
                vertices[0] = c0.x;
                vertices[1] = c0.y;
                vertices[2] = c0.z;
                vertices[4] = 1.0F;
                vertices[5] = 0.0F;

                Vector3 c1 = corners[list[1]];
                vertices[6] = c1.x;
                vertices[7] = c1.y;
                vertices[8] = c1.z;
                vertices[10] = 1.0F;
                vertices[11] = 1.0F;

                Vector3 c2 = corners[list[2]];
                vertices[12] = c2.x;
                vertices[13] = c2.y;
                vertices[14] = c2.z;
                vertices[16] = 0.0F;
                vertices[17] = 1.0F;

                Vector3 c3 = corners[list[3]];
                vertices[18] = c3.x;
                vertices[19] = c3.y;
                vertices[20] = c3.z;
                vertices[22] = 0.0F;
                vertices[23] = 0.0F;
            }
        }

        /** Clears drawing data and removes the view. */
        @Override
        public void dispose() {
            super.dispose();
            for (int i = 0; i < meshes.length; i++) {
                if (meshes[i] != null) {
                    meshes[i].dispose();
                    meshes[i] = null;
                }
            }
            for (int i = 0; i < corners.length; i++) {
                corners[i] = null;
            }
            for (int i = 0; i < vertexData.length; i++) {
                vertexData[i] = null;
            }
            // The textures are dropped, not disposed, since the box never creates them.
            primaryTexture = null;
            rotatedTexture = null;
            secondaryTexture = null;
            topTexture = null;
            bottomTexture = null;
        }

        /**
         * Draws the box: the front or back face, whichever faces the camera,
         * with the rotated texture over it, then the top and bottom faces and
         * then the left and right faces.
         * 
         * @param camera the camera object
         */
        @Override
        public void onRender(Camera camera) {
            camera.beginCustomDraw();

            Matrix4 transform = camera.getProjectionMatrix();
            // Reads the current model-view matrix into the shared static scratch matrix. The face
            // test below also uses it.
            Matrix4 matrix = GlMatrixStack.getMatrixInto(0x1700, identity);
            matrix.translate(getOriginX(), getOriginY(), originZ);
            projTrans.set(transform).mul(matrix);

            // Bind the shader
            shader.begin();
            shader.setUniformMatrix("u_projTrans", projTrans);
            shader.setUniformi("u_texture", 0);

            // Enable premultiplied alpha blending (GL_BLEND)
            GlApi gl = AppContext.gl;
            gl.glEnable(3042);
            gl.glBlendFunc(blendSrc, blendDst);

            // Meshes are drawn as triangles (GL_TRIANGLES = 4).
            boolean isFrontFlipped = isFacingCamera(vertexData[0], matrix);
            if (isFrontFlipped) {
                // Front face.
                if (primaryTexture != null) {
                    primaryTexture.bind();
                    Mesh m = meshes[0];
                    m.setVertices(vertexData[0]);
                    m.render(shader, 4, 0, 6);
                }
                // Rotated texture over the front face.
                if (rotatedTexture != null) {
                    // -0.7854 radians is about -45 degrees; the shader turns the uv around (0.5,
                    // 0.5).
                    shader.setUniformf("u_sampleRadians", -0.7854F);
                    rotatedTexture.bind();
                    Mesh m = meshes[2];
                    m.setVertices(vertexData[2]);
                    m.render(shader, 4, 0, 6);
                }
            }
            else {
                // Back face.
                if (secondaryTexture != null) {
                    secondaryTexture.bind();
                    Mesh m = meshes[1];
                    m.setVertices(vertexData[1]);
                    m.render(shader, 4, 0, 6);
                }
                // Rotated texture over the back face.
                if (rotatedTexture != null) {
                    shader.setUniformf("u_sampleRadians", -0.7854F);
                    rotatedTexture.bind();
                    Mesh m = meshes[3];
                    m.setVertices(vertexData[3]);
                    m.render(shader, 4, 0, 6);
                }
            }
            // Reset so the top, bottom and side faces sample unrotated; the shader skips rotation
            // only when the value is exactly 0.
            shader.setUniformf("u_sampleRadians", 0.0F);

            if (topTexture != null) {
                // Top and bottom
                topTexture.bind();
                Mesh m0 = meshes[4];
                m0.setVertices(vertexData[4]);
                m0.render(shader, 4, 0, 6);
                m0 = meshes[5];
                m0.setVertices(vertexData[5]);
                m0.render(shader, 4, 0, 6);
            }

            if (bottomTexture != null) {
                // Left and right
                bottomTexture.bind();
                Mesh m1 = meshes[6];
                m1.setVertices(vertexData[6]);
                m1.render(shader, 4, 0, 6);
                m1 = meshes[7];
                m1.setVertices(vertexData[7]);
                m1.render(shader, 4, 0, 6);
            }

            // Clean up
            gl.glDisable(3042);
            shader.end();
            camera.endCustomDraw();
        }

        /**
         * Called when the displayed color changes; updates the vertex colors.
         * 
         * @param displayedColor the color that was applied
         */
        @Override
        protected void updateDisplayedColor(Color2 displayedColor) {
            super.updateDisplayedColor(displayedColor);
            updateColors();
        }

        /** Called when the size changes while drawing this item. */
        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            updateCorners();
        }

        /**
         * Sets the progress of the flipping card. This should be a value in 
         * the range (0.0-1.0) to look correct.
         * 
         * @param progress the flipping progress to use
         */
        public void setFlipProgress(float progress) {
            // The sampled window is always 0.3 wide and slides across the texture. Progress 0
            // samples 0 to 0.3, progress 0.5 samples 0.35 to 0.65, and progress 1 samples 0.7 to
            // 1.0.
            float prim = 0.7F * progress;
            float sec = 0.3F + prim;

            // Each vertex holds x, y, z, color, u, v.
            // Rotated front face.
            float[] data = vertexData[2];
            data[22] = prim;
            data[16] = prim;
            data[10] = sec;
            data[4] = sec;

            // Rotated back face.
            data = vertexData[3];
            data[22] = prim;
            data[16] = prim;
            data[10] = sec;
            data[4] = sec;

            // Top face.
            data = vertexData[4];
            data[22] = prim;
            data[16] = prim;
            data[10] = sec;
            data[4] = sec;

            // Bottom face.
            data = vertexData[5];
            data[22] = prim;
            data[16] = prim;
            data[10] = sec;
            data[4] = sec;

            // Left face.
            data = vertexData[6];
            // The side faces slide the window along v rather than u, so they write the v slots 5,
            // 11, 17 and 23.
            data[23] = prim;
            data[5] = prim;
            data[17] = sec;
            data[11] = sec;

            // Right face.
            data = vertexData[7];
            data[23] = prim;
            data[5] = prim;
            data[17] = sec;
            data[11] = sec;
        }

        /** Applies the current displayed color to the vertex data. */
        private void updateColors() {
            // Front and back faces use the default color.
            int i = 0;
            for (i = 0; i < 2; i++) {
                float[] data = vertexData[i];
                data[3] = baseAlpha;
                data[9] = baseAlpha;
                data[15] = baseAlpha;
                data[21] = baseAlpha;
            }

            // The other faces use the premultiplied displayed color.
            float r = displayedColor.r;
            float g = displayedColor.g;
            float b = displayedColor.b;
            float a = displayedColor.a;

            // Packs the color premultiplied by alpha, with alpha in the top byte, then blue, green
            // and red, to match the GL_ONE source blend. For r 1, g 0.5, b 0 and a 0.5 the bytes
            // are alpha 127, blue 0, green 63 and red 127.
            int color = (int)(255.0F * a) << 24 | (int)(255.0F * (b * a)) << 16 | (int)(255.0F * (g * a)) << 8 | (int)(255.0F * (r * a));
            float packed = NumberUtils.intToFloatColor(color);

            // The loop carries on from i = 2, so the rotated overlays share the displayed color
            // with the top, bottom and side faces. Only faces 0 and 1 keep the default color.
            for (; i < vertexData.length; i++) {
                float[] data = vertexData[i];
                data[3] = packed;
                data[9] = packed;
                data[15] = packed;
                data[21] = packed;
            }
        }

        /**
         * Determines if the given face is facing the current camera, from the
         * sign of the dot product of the face normal and the vector from the
         * face to the camera.
         * 
         * @param vertices the face vertex data
         * @param transform the current model-view matrix
         * @return true if the face is facing the camera
         */
        private boolean isFacingCamera(final float[] vertices, final Matrix4 transform) {
            Vector3 start = Pools.obtain(Vector3.class).set(vertices[0], vertices[1], vertices[2])
                    .mul(transform);
            Vector3 right = Pools.obtain(Vector3.class).set(vertices[6], vertices[7], vertices[8])
                    .mul(transform);
            Vector3 bottom = Pools.obtain(Vector3.class).set(vertices[12], vertices[13], vertices[14])
                    .mul(transform);
            Vector3 camera = Pools.obtain(Vector3.class).set(UIStage.getInstance().getCamera().position).sub(start);
            Vector3 side = Pools.obtain(Vector3.class).set(bottom).sub(start).nor();
            // The normal is the first edge crossed with the second, which for the front face
            // points along +z. The camera position comes from the UIStage camera, not the camera
            // passed to onRender.
            Vector3 normal = Pools.obtain(Vector3.class).set(right).sub(start).nor().crs(side);
            boolean result = normal.dot(camera) <= 0.0F;

            // Clear the temporaries.
            Pools.free(start);
            Pools.free(right);
            Pools.free(bottom);
            Pools.free(camera);
            Pools.free(side);
            Pools.free(normal);
            // True only when the dot product is strictly positive.
            return !result;
        }

        /**
         * The helper for loading the crystal shader.
         */
        static final class CrystalShaderSource {
            /**
             * The vertex shader source; rotates the texture coordinates by
             * u_sampleRadians when it is not zero.
             */
            static String source = "attribute vec4 a_position;\n" + 
                    "attribute vec4 a_color;\n" + 
                    "attribute vec2 a_texCoord0;\n" + "uniform mat4 u_projTrans;\n" + 
                    "uniform float u_sampleRadians;\n" + "varying vec4 v_color;\n" + 
                    "varying vec2 v_texCoords;\n" + "\n" + "void main()\n" + "{\n" + 
                    "   v_color = a_color;\n" + "   v_texCoords = a_texCoord0;\n" +
                    // Rotation using cos and sin of our angle.
                    " if (u_sampleRadians != 0.00)\n" + " {\n" +
                    "       float sinval = sin(u_sampleRadians); \n" +
                    "       float cosval = cos(u_sampleRadians); \n" +
                    "       float x = v_texCoords.s - 0.50;\n" +
                    "       float y = v_texCoords.t - 0.50;\n" +
                    "       v_texCoords.s = x * cosval - y * sinval + 0.50;\n" +
                    "       v_texCoords.t = x * sinval + y * cosval + 0.50;\n" + "   }\n" +
                    // View.
                    "   gl_Position =  u_projTrans * a_position;\n" + "}\n";

            /**
             * Compiles the flipping shader.
             * 
             * @return a shader object to use with that name
             */
            static ShaderProgram compileShader() {
                ShaderProgram shader = new ShaderProgram(source, ShaderSources.defaultFragment);
                if (!shader.isCompiled()) {
                    throw new UiException("Couldn't compile shader: " + shader.getLog());
                }
                return shader;
            }
        }
    }
}
