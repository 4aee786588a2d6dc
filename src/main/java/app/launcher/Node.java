package app.launcher;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pools;

/**
  * Base element of the scene graph. A node has a position, size, origin,
  * anchor point, scale, rotation and skew relative to its parent, an ordered
  * list of children, a color that can cascade to its children, optional
  * clipping, an optional physics body, actions, scheduled tasks and event
  * listeners.
  *
  * <p>The local-to-parent transform is cached and only recalculated when one
  * of the properties it depends on changes.
  */
 public class Node implements Cloneable, Disposable {
    /**
     * This counter is shared by all nodes. It is never reset and is incremented only by addChild
     * and reorderChild.
     */
    private static int arrivalCounter = 1;

    /** Scratch buffer for the GL matrix built in {@link #transform()}. */
    protected static final float[] tempMatrix = new float[16];

    //#region Protected fields - Basic properties

    /** Visibility of a node. Nodes are visible by default. */
    protected boolean visible = true;
    /** Position of a node relative to its parent. */
    protected float positionX, positionY, positionZ;
    /**
     * Offset from the bottom left corner of a node.
     * The origin is used in the rotation, scale and skew.
     */
    protected float originX, originY, originZ;
    /**
     * Anchor point normalized to the size of the node.
     * Changing it refreshes 'originX', 'originY' and 'originZ'.
     */
    protected float anchorPointX, anchorPointY, anchorPointZ;
    /** Width, height and depth in points of a node. */
    protected float width, height, depth;
    /** Scale for axis X */
    protected float scaleX = 1f;
    /** Scale for axis Y */
    protected float scaleY = 1f;
    /** Rotation angle in degrees. */
    protected float rotation;
    /** Angle of inclination (in degrees). */
    protected float skewX;
    /** Angle of inclination (in degrees). */
    protected float skewY;
    /** Indicates whether the anchor point must be ignored for calculating the node's position? */
    protected boolean ignoreAnchorPoint;
    /** Indicates whether the children should be cropped? */
    protected boolean clippingToBounds;
    /** Bounds of the cropping area of a node. */
    protected final FloatRect clippingRect = new FloatRect();
    //#endregion

    //#region Protected fields - Transformation cache
    /**
     * Union transform matrix: local to parent coordinate system.
     * This matrix includes {@code x}, {@code y}, {@code originX},
     * {@code originY}, {@code rotation}, {@code scaleX},
     * {@code scaleY}, {@code skewX} and {@code skewY}.
     */
    protected final Transform2D nodeToParentCache = Transform2D.identity();
    /** Union transform matrix: parent coordinate system to local. */
    protected final Transform2D parentToNodeCache = Transform2D.identity();
    /** Union transform matrix: local to the world's coordinate system. */
    protected final Transform2D nodeToWorldCache = Transform2D.identity();
    /** Union transform matrix: world coordinate system to local. */
    protected final Transform2D worldToNodeCache = Transform2D.identity();
    /** Marks the local-to-parent transform as needing recalculation. */
    protected boolean nodeToParentDirty = true;
    /** Marks the parent-to-local transform as needing recalculation. */
    protected boolean inverseDirty = true;
    /** Marks that the additional transform must be concatenated on the next recalculation. */
    protected boolean additionalTransformDirty;
    /** Indicates whether a 3D visual transform has been set. */
    protected boolean transformVisual3DDirty;
    /** Extra transform concatenated into the local-to-parent transform. */
    protected Transform2D additionalTransform;
    /** Extra 3D transform applied around the origin while rendering. */
    protected final Matrix4 transformVisual3D = new Matrix4();
    //#endregion

    //#region Protected Fields
    /** Sort order of a node. Children with a negative value are drawn before this node. */
    protected int zOrder;
    /** Order of arrival when adding children. Useful when order z is the same in several children. */
    protected int orderOfArrival;
    /** Tag designated by the programmer. */
    protected int tag = -1;
    /** Name designated by the programmer. */
    protected String name;
    /** Parent node. */
    protected Node parent;
    /** List of children. */
    protected ArrayList<Node> children;
    /** Custom object of the user. */
    protected Object userObject;
    /** Custom data of user. */
    protected IntFloatPair userData;
    /** Frame property. */
    protected Object frameProperty;
    /** Properties attached by key. */
    protected IntMap<Object> attachProperties;
    /** Indicates whether the node is running in a scene. */
    protected boolean running;
    /** Indicates whether the node has been resumed. */
    protected boolean resumed;
    /** Indicates whether the node has been disposed. */
    protected boolean disposed;
    /** Indicates that the 'children' array needs to be re-sorted. */
    protected boolean childrenOrderDirty;
    /** Shader used for this node. */
    protected ShaderProgram shader;
    /** Effect generator for this node. */
    protected GridBase grid;
    /** Schedule used for this node. */
    protected Scheduler scheduler;
    /** Action Manager used for this node. */
    protected ActionManager actionManager;
    //#endregion

    //#region Protected fields - Color properties
    /** Whether the RGB color cascades to the children. */
    protected boolean cascadeColorEnabled = true;
    /** Whether the opacity cascades to the children. */
    protected boolean cascadeOpacityEnabled = true;
    /** Own color of the node. */
    protected final Color2 color = new Color2(Color2.WHITE);
    /** Color of the node combined with the color cascaded from its parent. */
    protected final Color2 displayedColor = new Color2(Color2.WHITE);
    /** Temp Color2 used while cascading colors. */
    protected final Color2 tempColor = new Color2();
    //#endregion

    //#region Protected Fields - Physics properties
    /** The physical object associated with the node shape. */
    protected Body physicsBody;
    /** Temp point variable. */
    private Vector2 tempPoint;
    //#endregion

    //#region Protected Fields - Event handling
    /** Listeners notified in the bubble phase. */
    private final BatchedSortedList<EventHandler> listeners;
    /** Listeners notified in the capture phase. */
    private final BatchedSortedList<EventHandler> captureListeners;
    /** Scratch list of the ancestors of this node, used while firing an event. */
    private final Array<Node> eventPath;
    //#endregion

    //#region Constructors
    /**
     * Creates a node that uses the stage's scheduler and action manager.
     */
    public Node() {
        this.listeners = new BatchedSortedList<>(0);
        this.captureListeners = new BatchedSortedList<>(0);
        this.eventPath = new Array<>(0);
        
        // UIStage must already exist. Every node starts with the stage's updater as its scheduler
        // and the stage's tween manager as its action manager.
        UIStage stage = UIStage.getInstance();
        this.scheduler = stage.getStageUpdater();
        this.actionManager = stage.getTweenManager();
    }
    //#endregion

    //#region Attributes of accountability
    /** Whether or not the node has been disposed. */
    public boolean isDisposed() {
        return disposed;
    }
    //#endregion

    //#region Properties
    /**
     * Whether the node is running, i.e. it has entered a scene.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     * Decides whether a child node is visited while rendering.
     * By default, it returns true.
     */
    public boolean isChildVisitable(Node child) {
        // visit checks this for each child; returning false skips that child's subtree for the
        // frame.
        return true;
    }

    /**
     * Sets whether the anchor point is ignored when positioning the node.
     * 
     * <p>When the anchor point is ignored, the position refers to the
     * bottom-left corner of the node.
     */
    public void ignoreAnchorPointForPosition(boolean ignore) {
        if (ignore != ignoreAnchorPoint) {
            ignoreAnchorPoint = ignore;
            inverseDirty = true;
            nodeToParentDirty = true;
        }
    }

    /** Whether or not the node ignores the anchor point. */
    public boolean isIgnoreAnchorPointForPosition() {
        return ignoreAnchorPoint;
    }
    //#endregion

    //#region Display and cropping
    /**
     * Sets the visibility of a node.
     * An invisible node is neither drawn nor are its children.
     */
    public void setVisible(boolean value) {
        this.visible = value;
    }

    /** Visibility of a node. Visibility is {@code true} by default. */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns {@code true} if this node and all its ancestors are visible.
     * If the node has no parent, {@code false} is returned.
     */
    public boolean isVisibleFromRoot()
    {
        // A node without a parent returns false even if it is visible, so a root never counts as
        // visible from the root.
        if (visible && parent != null) {
            Node node = parent;
            while (node != null) {
                if (!node.visible)
                    return false;
                node = node.parent;
            }
            return true;
        }
        return false;
    }

    /**
     * Sets whether the rendering of this node and its children is clipped
     * to its bounds. Resets the clipping rectangle.
     */
    public void setClippingToBounds(boolean value) {
        this.clippingToBounds = value;
        // Sizes of -1 mark the clipping rectangle as unset; visit then clips to the node's own
        // bounds.
        clippingRect.set(-1, -1, -1, -1);
    }

    /** Whether rendering is clipped to the bounds. */
    public boolean isClippingToBounds() {
        return clippingToBounds;
    }

    /** Sets the clipping rectangle in local coordinates. */
    public void setClippingRect(float x, float y, float width, float height) {
        clippingRect.set(x, y, width, height);
    }

    /** The clipping rectangle in local coordinates. */
    public FloatRect getClippingRect() {
        return clippingRect;
    }
    //#endregion

    //#region Orders and groups z
    /** Sets the {@code zOrder} value without notifying the parent. */
    protected void setZOrderInternal(int value) {
        zOrder = value;
    }

    /** Sets the {@code zOrder} value and lets the parent reorder this node. */
    public void setZOrder(int value) {
        // The parent also gives the node a new arrival order, so it is drawn after its siblings
        // with the same z.
        setZOrderInternal(value);
        if (parent != null) {
            parent.reorderChild(this, value);
        }
    }

    /** The {@code z} order of a node. */
    public int getZOrder() {
        return zOrder;
    }

    /** Sets the order of arrival used when adding a node to a container. */
    protected void setOrderOfArrival(int value) {
        orderOfArrival = value;
    }

    /** Gets the order of arrival used when adding a node to a container. */
    protected int getOrderOfArrival() {
        return orderOfArrival;
    }

    /** Moves the node to the front. */
    public void toFront() {
        // Among siblings at Integer.MAX_VALUE, the node whose call came last is drawn last.
        setZOrder(Integer.MAX_VALUE);
    }

    /** Moves the node to the back. */
    public void toBack() {
        // A negative z also draws the node before its parent's own onRender.
        setZOrder(Integer.MIN_VALUE);
    }
    //#endregion

    //#region Positions
    /**
     * The X-axis of a node. The position of a node is relative to
     * to its parent. The default position is (0, 0, 0). Unit is point.
     */
    public void setX(float value) {
        // The update is skipped when the value is unchanged, so the caches and the physics body
        // are left alone. The other position and size setters do the same.
        if (value != positionX) {
            positionX = value;
            positionChanged();
        }
    }

    /** The X-axis of a node. */
    public float getX() {
        return positionX;
    }

    /**
     * The Y-axis of a node. The position of a node is relative to
     * to its parent. The default position is (0, 0, 0). Unit is point.
     */
    public void setY(float value) {
        if (value != positionY) {
            positionY = value;
            positionChanged();
        }
    }

    /** The Y-axis of a node. */
    public float getY() {
        return positionY;
    }

    /**
     * Updates the Z-axis of a node. The position of a node is relative to
     * to its parent. The default position is (0, 0, 0). Unit is point.
     */
    public void setZ(float value) {
        if (value != positionZ) {
            positionZ = value;
            positionChanged();
        }
    }

    /** The Z-axis of a node. */
    public float getZ() {
        return positionZ;
    }

    /**
     * Sets both the X and Y axes of a node. The position of a node is relative to
     * to its parent. The default position is (0, 0, 0). Unit is point.
     */
    public void setPosition(float x, float y) {
        if (x != positionX || y != positionY) {
            positionX = x;
            positionY = y;
            positionChanged();
        }
    }

    /**
     * Sets both the X, Y and Z axes of a node. The position of a node is relative to
     * to its parent. The default position is (0, 0, 0). Unit is point.
     */
    public void setPosition(float x, float y, float z) {
        if (x != positionX || y != positionY || z != positionZ) {
            positionX = x;
            positionY = y;
            positionZ = z;
            positionChanged();
        }
    }

    /**
     * Updates both X and Y axes of a node from a Vector2. The position of a node is relative to
     * to its parent. The default position is (0, 0, 0). Unit is point.
     */
    public void setPosition(Vector2 point) {
        setPosition(point.x, point.y);
    }

    /**
     * Updates the X, Y and Z axes of a node from a Vector3. The position of a node is relative to
     * to its parent. The default position is (0, 0, 0). Unit is point.
     */
    public void setPosition(Vector3 vector) {
        setPosition(vector.x, vector.y, vector.z);
    }

    /** Get both X and Y axes of a node and store them in a Vector2. */
    public void getPosition(Vector2 point) {
        point.set(positionX, positionY);
    }

    /** Get both X, Y and Z axes of a node and store them in a Vector3. */
    public void getPosition(Vector3 vector) {
        vector.set(positionX, positionY, positionZ);
    }

    /** Both X and Y of the node in a new Vector2. */
    public Vector2 getPoisition2D() {
        return new Vector2(positionX, positionY);
    }

    /** X, Y and Z of the node in a new Vector3. */
    public Vector3 getPosition() {
        return new Vector3(positionX, positionY, positionZ);
    }

    /** Translates both the X and Y axes of a node by values. */
    public void moveBy(float x, float y) {
        // Zero offsets change nothing and skip the update.
        if (x != 0 || y != 0) {
            positionX += x;
            positionY += y;
            positionChanged();
        }
    }

    /** Translates both the X, Y and Z axes of a node by values. */
    public void moveBy(float x, float y, float z) {
        if (x != 0 || y != 0 || z != 0) {
            positionX += x;
            positionY += y;
            positionZ += z;
            positionChanged();
        }
    }

    /** Translates both the X and Y axes of a node by a Vector2. */
    public void moveBy(Vector2 point) {
        moveBy(point.x, point.y);
    }

    /** Translates both the X, Y and Z axes of a node by a Vector3. */
    public void moveBy(Vector3 vector) {
        moveBy(vector.x, vector.y, vector.z);
    }
    //#endregion

    //#region Sizes
    /** Updates the width of a node. Unit is point. */
    public void setWidth(float value) {
        if (value != width) {
            width = value;
            sizeChanged();
        }
    }

    /** The width of a node. Unit is point. */
    public float getWidth() {
        return width;
    }

    /** Updates the height of a node. Unit is point. */
    public void setHeight(float value) {
        if (value != height) {
            height = value;
            sizeChanged();
        }
    }

    /** The height of a node. Unit is point. */
    public float getHeight() {
        return height;
    }

    /** Updates the depth of a node. Unit is point. */
    public void setDepth(float value) {
        if (value != depth) {
            depth = value;
            sizeChanged();
        }
    }

    /** The depth of a node. Unit is point. */
    public float getDepth() {
        return depth;
    }

    /** Updates both the width and the height of a node. Unit is point. */
    public void setSize(float width, float height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            sizeChanged();
        }
    }

    /** Updates both the width, height and depth of a node. Unit is point. */
    public void setSize(float width, float height, float depth) {
        if (width != this.width || height != this.height || depth != this.depth) {
            this.width = width;
            this.height = height;
            this.depth = depth;
            sizeChanged();
        }
    }

    /** Updates both the width and the height of a node from a Vector2. Unit is point. */
    public void setSize(Vector2 point) {
        setSize(point.x, point.y);
    }

    /** Updates both the width, height and depth of a node from a Vector3. Unit is point. */
    public void setSize(Vector3 vector) {
        setSize(vector.x, vector.y, vector.z);
    }

    /** Gets, both, the width and the height of a node and stores them into a point. Unit is point. */
    public void getSize(Vector2 point) {
        point.set(width, height);
    }

    /** Gets, both, the width, height and depth of a node and stores them into a Vector3. Unit is point. */
    public void getSize(Vector3 vector) {
        vector.set(width, height, depth);
    }

    /** The width and height of a node in a new Vector2. */
    public Vector2 getSize2D() {
        return new Vector2(width, height);
    }

    /** The width, height and depth of a node in a new Vector3. */
    public Vector3 getSize() {
        return new Vector3(width, height, depth);
    }

    /** Resizes, both, the width and the height of a node by a value. Unit is point. */
    public void sizeBy(float delta) {
        if (delta != 0) {
            width += delta;
            height += delta;
            sizeChanged();
        }
    }

    /** Resizes, both, the width and the height of a node by values. Unit is point. */
    public void sizeBy(float deltaWidth, float deltaHeight) {
        if (deltaWidth != 0 || deltaHeight != 0) {
            width += deltaWidth;
            height += deltaHeight;
            sizeChanged();
        }
    }

    /** Resizes, both, width, height and depth of a node by values. Unit is point. */
    public void sizeBy(float deltaWidth, float deltaHeight, float deltaDepth) {
        if (deltaWidth != 0 || deltaHeight != 0 || deltaDepth != 0) {
            width += deltaWidth;
            height += deltaHeight;
            depth += deltaDepth;
            sizeChanged();
        }
    }
    //#endregion

    //#region Boundaries
    /** Sets the position and the size of a node. */
    public void setBounds(float x, float y, float width, float height) {
        // Position and size are checked separately, so only the part that changed runs its hook.
        if (x != positionX || y != positionY) {
            positionX = x;
            positionY = y;
            positionChanged();
        }
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            sizeChanged();
        }
    }

    /** Get the top position of a node: Y plus height. */
    public float getTop() {
        return positionY + height;
    }

    /** Get the right position of a node: X plus width. */
    public float getRight() {
        return positionX  + width;
    }

    /** Node local bounding-box. */
    public FloatRect getBoundingBox() {
        // This is the local box, always at (0, 0); origin, anchor and transform are not applied to
        // it.
        return new FloatRect(0, 0, width, height);
    }

    /** Stores the node local bounding-box in the given rectangle. */
    public void getBoundingBox(FloatRect rect) {
        rect.set(0, 0, width, height);
    }

    /** Node bounding-box transformed into its parent's coordinates. */
    public FloatRect getBoundingBoxRelativeToParent() {
        // A new rectangle is made on each call and mapped through the parent transform; the other
        // overload fills the caller's rectangle instead.
        FloatRect boundingBox = getBoundingBox();
        nodeToParentTransform().transformRect(boundingBox);
        return boundingBox;
    }

    /** Stores the node bounding-box transformed into its parent's coordinates. */
    public void getBoundingBoxRelativeToParent(FloatRect rect) {
        getBoundingBox(rect);
        nodeToParentTransform().transformRect(rect);
    }

    /** Node bounding-box transformed into world coordinates. */
    public FloatRect getBoundingBoxRelativeToWorld() {
        FloatRect boundingBox = getBoundingBox();
        nodeToWorldTransform().transformRect(boundingBox);
        return boundingBox;
    }

    /** Stores the node bounding-box transformed into world coordinates. */
    public void getBoundingBoxRelativeToWorld(FloatRect rect) {
        getBoundingBox(rect);
        nodeToWorldTransform().transformRect(rect);
    }
    //#endregion

    //#region Deviate points (Origins)

    /** Updates the X-axis of the origin point of a node. */
    public void setOriginX(float value) {
        if (value != originX) {
            originX = value;
            // The anchor is the origin divided by the width, computed in double. Example: origin
            // 50 on width 200 gives 0.25. A width of 0 gives an infinite anchor, or NaN when the
            // origin is also 0.
            anchorPointX = (float)((double)value / width);

            inverseDirty = true;
            nodeToParentDirty = true;
        }
    }

    /** The X-axis of the origin point of a node. */
    public float getOriginX() {
        return originX;
    }

    /** Updates the Y-axis of the origin point of a node. */
    public void setOriginY(float value) {
        if (value != originY) {
            originY = value;
            anchorPointY = (float)((double)value / height);

            inverseDirty = true;
            nodeToParentDirty = true;
        }
    }

    /** The Y-axis of the origin point of a node. */
    public float getOriginY() {
        return originY;
    }

    /** Updates the Z-axis of the origin point of a node. */
    public void setOriginZ(float value) {
        if (value != originZ) {
            originZ = value;
            // A depth of 0 sets the anchor to 0 instead of dividing. No dirty flags are set
            // because originZ is not part of the 2D cache; transform reads it directly.
            if (depth != 0) {
                anchorPointZ = (float)((double)value / depth);
            }
            else
                anchorPointZ = 0;
        }
    }

    /** The Z-axis of the origin point of a node. */
    public float getOriginZ() {
        return originZ;
    }

    /**
     * Set both the X and Y axes of the origin point of the node. Also
     * updates the anchor point.
     */
    public void setOrigin(float x, float y) {
        if (x != originX || y != originY) {
            originX = x;
            originY = y;
            anchorPointX = (float)((double)x / width);
            anchorPointY = (float)((double)y / height);

            inverseDirty = true;
            nodeToParentDirty = true;
        }
    }

    /**
     * Set both the X, Y and Z axes of the origin point of the node. Also
     * updates the anchor point.
     */
    public void setOrigin(float x, float y, float z) {
        setOrigin(x, y);
        setOriginZ(z);
    }

    /**
     * Update both the X and Y axes of the origin point of a node by a point.
     * The anchor point is also updated.
     */
    public void setOrigin(Vector2 point) {
        setOrigin(point.x, point.y);
    }

    /**
     * Updates both the X, Y and Z axes of the origin point of a node by
     * a Vector3. The anchor point is also updated.
     */
    public void setOrigin(Vector3 vector) {
        setOrigin(vector.x, vector.y, vector.z);
    }

    /** Gets both the X and Y axes of the origin point of a node. */
    public void getOrigin(Vector2 point) {
        point.set(originX, originY);
    }

    /** Gets both the X, Y and Z axes of the origin point of a node. */
    public void getOrigin(Vector3 vector) {
        vector.set(originX, originY, originZ);
    }

    /** The X and Y axes of the origin point of a node in a new Vector2. */
    public Vector2 getOrigin2D() {
        return new Vector2(originX, originY);
    }

    /** The X, Y and Z axes of the origin point of a node in a new Vector3. */
    public Vector3 getOrigin() {
        return new Vector3(originX, originY, originZ);
    }
    //#endregion

    //#region Anchors points

    /** Updates the anchor point of X-axis. */
    public void setAnchorPointX(float value) {
        if (value != anchorPointX) {
            anchorPointX = value;
            // Example: width 200 and anchor 0.5 give origin 100.
            originX = width * value;

            inverseDirty = true;
            nodeToParentDirty = true;
        }
    }

    /** The anchor point of X-axis. */
    public float getAnchorPointX() {
        return anchorPointX;
    }

    /** Updates the anchor point of Y-axis. */
    public void setAnchorPointY(float value) {
        if (value != anchorPointY) {
            anchorPointY = value;
            originY = height * value;

            inverseDirty = true;
            nodeToParentDirty = true;
        }
    }

    /** The anchor point of Y-axis. */
    public float getAnchorPointY() {
        return anchorPointY;
    }

    /** Updates the anchor point of Z-axis. */
    public void setAnchorPointZ(float anchorPointZ) {
        if (anchorPointZ != this.anchorPointZ) {
            this.anchorPointZ = anchorPointZ;
            // Z is not part of the cached 2D transform, so no flags are set.
            originZ = depth * anchorPointZ;
        }
    }

    /** The anchor point of Z-axis. */
    public float getAnchorPointZ() {
        return anchorPointZ;
    }

    /**
     * Updates both the X and Y axes of the anchor point. The anchor point
     * is normalized to the size of the node. The origin is also updated.
     */
    public void setAnchorPoint(float x, float y) {
        if (x != anchorPointX || y != anchorPointY) {
            anchorPointX = x;
            anchorPointY = y;
            originX = width * x;
            originY = height * y;

            inverseDirty = true;
            nodeToParentDirty = true;
        }
    }

    /**
     * Updates both the X, Y and Z axes of the anchor point. The anchor point
     * is normalized to the size of the node. The origin is also updated.
     */
    public void setAnchorPoint(float x, float y, float z) {
        setAnchorPoint(x, y);
        setAnchorPointZ(z);
    }

    /** Updates the anchor point by the coordinates of a Vector2. */
    public void setAnchorPoint(Vector2 point) {
        setAnchorPoint(point.x, point.y);
    }

    /** Updates the anchor point by the coordinates of a Vector3. */
    public void setAnchorPoint(Vector3 vector) {
        setAnchorPoint(vector.x, vector.y, vector.z);
    }

    /** Stores the anchor point of a node in a Vector2. */
    public void getAnchorPoint(Vector2 point) {
        point.set(anchorPointX, anchorPointY);
    }

    /** Stores the anchor point of a node in a Vector3. */
    public void getAnchorPoint(Vector3 vector) {
        vector.set(anchorPointX, anchorPointY, anchorPointZ);
    }

    /** The anchor point of a node in a new Vector2. */
    public Vector2 getAnchorPoint2D() {
        return new Vector2(this.anchorPointX, this.anchorPointY);
    }

    /** The anchor point of a node in a new Vector3. */
    public Vector3 getAnchorPoint() {
        return new Vector3(this.anchorPointX, this.anchorPointY, this.anchorPointZ);
    }
    //#endregion

    //#region Scale

    /** Updates the scale for axis X. */
    public void setScaleX(float value) {
        // There is no equality check, so the caches are always marked stale.
        this.scaleX = value;
        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }

    /** The scale for axis X. */
    public float getScaleX() {
        return scaleX;
    }

    /** Updates the scale for axis Y. */
    public void setScaleY(float value) {
        this.scaleY = value;
        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }

    /** The scale for axis Y. */
    public float getScaleY() {
        return scaleY;
    }

    /** Sets the same scale for both axis X and Y. */
    public void setScale(float value) {
        scaleX = value;
        scaleY = value;

        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }

    /** Sets the scale for axis X and Y. */
    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;

        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }

    /**
     * The scale of the node when both axes are scaled equally.
     * 
     * @throws UiException if ScaleX != ScaleY.
     */
    public float getScale() {
        if (scaleX != scaleY)
            throw new UiException("getScale: ScaleX != ScaleY. Don't know which one to return");

        return scaleX;
    }

    /** Adds a value to the scale of both axes. */
    public void scaleBy(float delta) {
        scaleX += delta;
        scaleY += delta;

        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }

    /** Adds values to the scale of axis X and Y. */
    public void scaleBy(float deltaX, float deltaY) {
        scaleX += deltaX;
        scaleY += deltaY;

        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }
    //#endregion

    //#region Rotations

    /** Sets the rotation of the node. Unit is degree. */
    public void setRotation(float value) {
        // The body receives the new angle at once.
        rotation = value;
        inverseDirty = true;
        nodeToParentDirty = true;

        if (physicsBody != null) {
            updateToPhysics(positionX, positionY, rotation);
        }
    }

    /** The rotation of the node. Unit is degree. */
    public float getRotation() {
        return rotation;
    }

    /** Adds a value to the rotation of the node. Unit is degree. */
    public void rotateBy(float delta) {
        rotation += delta;
        inverseDirty = true;
        nodeToParentDirty = true;

        if (physicsBody != null) {
            updateToPhysics(this.positionX, this.positionY, rotation);
        }
    }
    //#endregion

    //#region Inclinations (Skews)

    /** Updates the skew along the X-axis. Unit is degree. */
    public void setSkewX(float value) {
        this.skewX = value;
        inverseDirty = true;
        nodeToParentDirty = true;
    }

    /** The skew along the X-axis. Unit is degree. */
    public float getSkewX() {
        return skewX;
    }

    /** Updates the skew along the Y-axis. Unit is degree. */
    public void setSkewY(float value) {
        this.skewY = value;
        inverseDirty = true;
        nodeToParentDirty = true;
    }

    /** The skew along the Y-axis. Unit is degree. */
    public float getSkewY() {
        return skewY;
    }

    /** Sets the same skew on both the X and Y axes. Unit is degree. */
    public void setSkew(float skewX) {
        this.skewX = skewX;
        skewY = skewX;

        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }

    /** Sets the skew on the X and Y axes. Unit is degree. */
    public void setSkew(float skewX, float skewY) {
        this.skewX = skewX;
        this.skewY = skewY;

        this.inverseDirty = true;
        this.nodeToParentDirty = true;
    }

    /** Adds a value to the skew on both the X and Y axes. Unit is degree. */
    public void skew(float delta) {
        setSkew(skewX + delta, skewY + delta);
    }

    /** Adds values to the skew on the X and Y axes. Unit is degree. */
    public void skew(float deltaX, float deltaY) {
        setSkew(skewX + deltaX, skewY + deltaY);
    }
    //#endregion

    //#region Tag and Name

    /** Sets the custom tag of a node. */
    public void setTag(int value) {
        tag = value;
    }

    /** The custom tag of a node. */
    public int getTag() {
        return tag;
    }

    /** Sets the name of a node. */
    public void setName(String value) {
        name = value;
    }

    /** The name of a node. */
    public String getName() {
        return name;
    }
    //#endregion

    //#region Parent

    /** Set the parent node of a node. */
    @Deprecated
    protected void setParentNode(Node node) {
        parent = node;
    }

    /** The parent node of a node. */
    @Deprecated
    public Node getParentNode() {
        return parent;
    }

    /** Set the parent node of a node. */
    protected void setParent(Node node) {
        parent = node;
    }

    /** The parent node of a node. */
    public Node getParent() {
        return parent;
    }

    /** The topmost ancestor of the node, or the node itself if it has no parent. */
    public Node getAncestor() {
        Node node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }
        return node;
    }
    //#endregion

    //#region Children

    /** First child node, {@code null} if there is no children list. */
    public Node getFirstChild() {
        // The list stays non-null after all children are removed, so an empty list also gives
        // null.
        return children != null && !children.isEmpty() ? children.get(0) : null;
    }

    /** Children of a node, {@code null} if none were ever added. */
    public ArrayList<Node> getChildren() {
        // This is the live list, not a copy. Changing it directly bypasses the sort flag and the
        // parent links.
        return children;
    }

    /** The number of children of a node. */
    public int getChildrenCount() {
        return children != null ? children.size() : 0;
    }
    //#endregion

    //#region Color2 and the opacity of the node

    /** Enables or disables cascading of the RGB color to the children. */
    public void setCascadeColorEnabled(boolean value) {
        if (value != cascadeColorEnabled) {
            cascadeColorEnabled = value;
            // Turning cascading on pulls the color from the parent again and cascades it. Turning
            // it off sends white RGB with this node's displayed alpha to the children.
            if (cascadeColorEnabled)
                updateCascadeColor();
            else
                disableCascadeColor();
        }
    }

    /** Whether the RGB color cascades to the children. */
    public boolean isCascadeColorEnabled() {
        return cascadeColorEnabled;
    }

    /** Enables or disables cascading of the opacity to the children. */
    public void setCascadeOpacityEnabled(boolean value) {
        if (value != cascadeOpacityEnabled) {
            cascadeOpacityEnabled = value;
            // Turning cascading on recomputes the color from the parent. Turning it off sends this
            // node's displayed RGB with full alpha to the children.
            if (cascadeOpacityEnabled)
                updateCascadeColor();
            else
                disableCascadeOpacity();
        }
    }

    /** Whether the opacity cascades to the children. */
    public boolean isCascadeOpacityEnabled() {
        return cascadeOpacityEnabled;
    }

    /** Sets the color of a node. */
    public void setColor(Color2 tint) {
        setColor(tint.r, tint.g, tint.b, tint.a);
    }

    /** Sets the color of a node from separate R, G, B and A values. */
    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
        // The displayed color first takes the node's own color; updateCascadeColor then multiplies
        // in the parent's and cascades the result down.
        displayedColor.set(r, g, b, a);
        
        updateCascadeColor();
    }

    /** The Color2 of the node. */
    public Color2 getColor() {
        return color;
    }

    /** The displayed Color2 of a node. */
    public Color2 getDisplayedColor() {
        return displayedColor;
    }

    /** Sets the opacity of a node, the alpha of its color. */
    public void setOpacity(float value) {
        // This keeps the RGB and replaces the alpha; it goes through setColor so the change
        // cascades.
        setColor(color.r, color.g, color.b, value);
    }

    /** The alpha value (opacity) of the node. */
    public float getOpacity() {
        return this.color.a;
    }

    /** The displayed alpha value (opacity) of the node. */
    public float getDisplayedOpacity() {
        return this.displayedColor.a;
    }

    /** Does nothing by default. */
    public void setOpacityModifyRGB(boolean value) {
    }

    /** Always {@code false} by default. */
    public boolean isOpacityModifyRGB() {
        return false;
    }
    //#endregion

    //#region Additional transforms

    /**
     * Sets an additional transform that is concatenated into the result of
     * {@link #nodeToParentTransform()}.
     */
    public void setAdditionalTransform(Transform2D transform) {
        // The transform is copied into a node-owned instance, so later changes to the argument
        // have no effect.
        if (additionalTransform == null)
            additionalTransform = Transform2D.identity();
        
        additionalTransform.setFrom(transform);
        // The flag makes the next rebuild concatenate the transform, and both transform caches are
        // marked stale.
        additionalTransformDirty = true;
        inverseDirty = true;
        nodeToParentDirty = true;
    }
    //#endregion

    //#region Shader, Grid, Physics and UserData

    /** Set Shader in this node. */
    public void setShaderProgram(ShaderProgram shader) {
        this.shader = shader;
    }

    /** The Shader is used for a node. */
    public ShaderProgram getShaderProgram() {
        return shader;
    }

    /** Sets the grid of this node, releasing the previous one. */
    public void setGrid(GridBase gridBase) {
        // The new grid is attached before the old one is released, so passing the current grid
        // again does not release it first.
        if (gridBase != null) {
            gridBase.retain();
        }

        if (grid != null) {
            grid.release();
        }

        grid = gridBase;
    }

    /** The grid of this node. */
    public GridBase getGrid() {
        return grid;
    }

    /**
     * Set physicsBody in this node. The previous body is destroyed.
     * 
     * <p>Note: sets the anchor point to {@code (0.5, 0.5)} when a body is given.
     */
    public void setPhysicsBody(Body body) {
        // Passing the current body again does nothing. Passing null destroys the old body and
        // leaves the node without one.
        if (body != physicsBody) {
            if (body != null) {
                // The body's user data points back to this node.
                body.setUserData(this);

                // Attaching a body forces the anchor point to the center, with a warning when it
                // had to change. This also moves the origin to half the size.
                if (anchorPointX != 0.5f || anchorPointY != 0.5f) {
                    AppContext.app.error("Node", "Node warning: setPhysicsBody sets anchor point to (0.50f, 0.50f).");
                    setAnchorPoint(0.5f, 0.5f);
                }
            }

            // The old body is destroyed in its own world before the new one is stored.
            if (physicsBody != null)
                physicsBody.getWorld().destroyBody(physicsBody);

            physicsBody = body;

            if (body != null) {
                // updateToPhysics writes into tempPoint, so the point is created before the first
                // sync.
                if (tempPoint == null)
                    tempPoint = new Vector2();

                updateToPhysics(positionX, positionY, rotation);
            }
        }
    }

    /** The physics body of the node. */
    public Body getPhysicsBody() {
        return physicsBody;
    }

    /** Bind user data. */
    public void setUserData(IntFloatPair data) {
        userData = data;
    }

    /** The user data. */
    public IntFloatPair getUserData() {
        return userData;
    }

    /** Bind User Object. */
    public void setUserObject(Object value) {
        this.userObject = value;
    }

    /** User object. */
    public Object getUserObject() {
        return userObject;
    }

    /** Sets the frame property. */
    public void setFrameProperty(Object value) {
        this.frameProperty = value;
    }

    /** The frame property. */
    public Object getFrameProperty() {
        return frameProperty;
    }

    /** Sets an attached property; a {@code null} value removes it. */
    public void setAttachProperty(int key, Object value) {
        if (value == null) {
            if (attachProperties != null) {
                attachProperties.remove(key);
                // The map is dropped when its last entry goes, so getAttachProperty returns null
                // without a lookup.
                if (attachProperties.size == 0) {
                    attachProperties.clear();
                    attachProperties = null;
                }
            }
        }
        else {
            if (attachProperties == null)
                attachProperties = new IntMap<>(4);

            attachProperties.put(key, value);
        }
    }

    /** Attached property by key. */
    public Object getAttachProperty(int key) {
        return attachProperties == null ? null : attachProperties.get(key);
    }

    /**
     * Attached property by key, or {@code defaultValue} if it is missing.
     * Returns {@code null} if there are no attached properties at all.
     */
    public Object getAttachProperty(int key, Object defaultValue) {
        return attachProperties == null  ? null : attachProperties.get(key, defaultValue);
    }
    //#endregion

    //#region Find and check
    /**
     * Returns the index of the child, or {@code -1} if there is no children list.
     */
    public int indexOfChild(Node child) {
        return children == null ? -1 : children.indexOf(child);
    }

    /**
     * Get child by index, {@code null} if there is no children list.
     */
    public Node getChildAt(int index) {
        // An index out of range throws from ArrayList.get.
        return children != null ? children.get(index) : null;
    }

    /**
     * Get the first child with the given tag, or {@code null}.
     */
    public Node getChildByTag(int tagValue) {
        if (children != null) {
            for (Node child : children) {
                if (child.tag == tagValue)
                    return child;
            }
        }
        return null;
    }

    /**
     * Get the first child with the given name, or {@code null}.
     */
    public Node getChildByName(String childName) {
        if (children != null) {
            for (Node child : children) {
                if ((child.name != null) && (child.name.equals(childName)))
                    return child;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns true if this node is the given node or one of its descendants.
     * 
     * @param node
     *        The node we want to compare to.
     * 
     * @return {@code true} if the given node is this node or one of its ancestors.
     */
    public boolean isDescendantOf(Node node) {
        // This walks up from this node, and it is also true when the given node is this node
        // itself.
        if (node == null)
            throw new UiException("Node cannot be null.");

        Node currentNode = this;
        while (currentNode != null) {
            if (currentNode == node)
                return true;
            currentNode = currentNode.getParent();
        }
        return false;
    }

    /**
     * Returns true if this node is the given node or one of its ancestors.
     * 
     * @param ancestor
     *        The node we want to compare to.
     * 
     * @return {@code true} if this node is the given node or one of its ancestors.
     */
    public boolean isAscendantOf(Node ancestor) {
        if (ancestor == null)
            throw new UiException("Node cannot be null.");

        // This walks up from the given node, and it is true when this node is that node or one of
        // its ancestors.
        Node currentNode = ancestor;
        while (currentNode != null) {
            if (currentNode == this)
                return true;
            currentNode = currentNode.getParent();
        }
        return false;
    }
    //#endregion

    //#region Schedulors and Actions

    /** Sets the Action Manager for this node, stopping all current actions. */
    public void setActionManager(ActionManager manager) {
        if (actionManager != manager) {
            // Actions are stopped in the old manager before the swap; the new manager starts with
            // none for this node.
            stopAllActions();
            actionManager = manager;
        }
    }

    /** The ActionManager used by the node. */
    public ActionManager getActionManager() {
        return actionManager;
    }

    /** Gets an action of this node by name. */
    public Action getActionByName(String actionName) {
        return actionManager.getActionByName2(this, actionName);
    }

    /** Gets an action of this node by tag. */
    public Action getActionByTag(int actionTag) {
        return actionManager.getActionByTag2(this, actionTag);
    }

    /** The number of running actions of this node. */
    public int getNumberOfRunningActions() {
        return actionManager.getNumberOfRunningActions(this);
    }

    /** Sets the scheduler for this node, unscheduling all current tasks. */
    public void setScheduler(Scheduler value) {
        if (scheduler != value) {
            // Tasks are unscheduled from the old scheduler before the swap.
            unscheduleAllTasks();
            scheduler = value;
        }
    }

    /** The scheduler of this node. */
    public Scheduler getScheduler() {
        return scheduler;
    }

    /** Whether the callback is scheduled for this node. */
    public boolean isScheduled(TimerCallback callback) {
        return scheduler.isScheduled(this, callback);
    }
    //#endregion

    //#region Projection (Projection)

    /** Whether a 3D visual transform has been set. */
    public boolean isTransformVisual3DDirty() {
        return transformVisual3DDirty;
    }

    /** Sets the 3D visual transform from a {@code Matrix3}. */
    public void setTransformVisual3D(Matrix3 matrix) {
        transformVisual3D.set(matrix);
        transformVisual3DDirty = true;
    }

    /** Sets the 3D visual transform from a {@code Matrix4}. */
    public void setTransformVisual3D(Matrix4 matrix) {
        transformVisual3D.set(matrix);
        transformVisual3DDirty = true;
    }

    /** The 3D visual transform. */
    public Matrix4 getTransformVisual3D() {
        return transformVisual3D;
    }

    /** Sets the 3D visual transform to a translation. */
    public void setToTranslationVisual3D(float x, float y, float z) {
        transformVisual3D.setToTranslation(x, y, z);
        transformVisual3DDirty = true;
    }

    /** Sets the 3D visual transform to a translation. */
    public void setToTranslationVisual3D(Vector3 vector) {
        transformVisual3D.setToTranslation(vector);
        transformVisual3DDirty = true;
    }

    /** Sets the 3D visual transform to a scaling. */
    public void setToScalingVisual3D(float x, float y, float z) {
        transformVisual3D.setToScaling(x, y, z);
        transformVisual3DDirty = true;
    }

    /** Sets the 3D visual transform to a scaling. */
    public void setToScalingVisual3D(Vector3 vector) {
        transformVisual3D.setToScaling(vector);
        transformVisual3DDirty = true;
    }

    /**
     * Sets the 3D visual transform to a translation and scaling;
     * tx, ty, tz is the translation and sx, sy, sz the scale.
     */
    public void setToTranslationAndScalingVisual3D(float tx, float ty, float tz, float sx, float sy, float sz) {
        transformVisual3D.setToTranslationAndScaling(tx, ty, tz, sx, sy, sz);
        transformVisual3DDirty = true;
    }

    /** Sets the 3D visual transform to a translation and scaling. */
    public void setToTranslationAndScalingVisual3D(Vector3 translation, Vector3 scaling) {
        transformVisual3D.setToTranslationAndScaling(translation, scaling);
        transformVisual3DDirty = true;
    }

    /** Sets the 3D visual transform to a rotation around the X axis. */
    public void setToRotationXVisual3D(float degrees) {
        setToRotationVisual3D(1, 0, 0, degrees);
    }

    /** Sets the 3D visual transform to a rotation around the Y axis. */
    public void setToRotationYVisual3D(float degrees) {
        setToRotationVisual3D(0, 1, 0, degrees);
    }

    /** Sets the 3D visual transform to a rotation around the Z axis. */
    public void setToRotationZVisual3D(float degrees) {
        setToRotationVisual3D(0, 0, 1, degrees);
    }

    /** Sets the 3D visual transform to a rotation around the axis (x, y, z). */
    public void setToRotationVisual3D(float x, float y, float z, float degrees) {
        transformVisual3D.setToRotation(x, y, z, degrees);
        transformVisual3DDirty = true;
    }

    /** Sets the 3D visual transform to a rotation around the given axis. */
    public void setToRotationVisual3D(Vector3 axis, float degrees) {
        transformVisual3D.setToRotation(axis, degrees);
        transformVisual3DDirty = true;
    }

    /** Translates the 3D visual transform. */
    public void translateVisual3D(float x, float y, float z) {
        transformVisual3D.translate(x, y, z);
        transformVisual3DDirty = true;
    }

    /** Translates the 3D visual transform. */
    public void translateVisual3D(Vector3 vector) {
        transformVisual3D.translate(vector);
        transformVisual3DDirty = true;
    }

    /** Scales the 3D visual transform. */
    public void scaleVisual3D(float x, float y, float z) {
        transformVisual3D.scale(x, y, z);
        transformVisual3DDirty = true;
    }

    /** Scales the 3D visual transform. */
    public void scaleVisual3D(Vector3 vector) {
        scaleVisual3D(vector.x, vector.y, vector.z);
    }

    /** Rotates the 3D visual transform around the X axis. */
    public void rotateXVisual3D(float degrees) {
        transformVisual3D.rotate(1, 0, 0, degrees);
        transformVisual3DDirty = true;
    }

    /** Rotates the 3D visual transform around the Y axis. */
    public void rotateYVisual3D(float degrees) {
        transformVisual3D.rotate(0, 1, 0, degrees);
        transformVisual3DDirty = true;
    }

    /** Rotates the 3D visual transform around the Z axis. */
    public void rotateZVisual3D(float degrees) {
        transformVisual3D.rotate(0, 0, 1, degrees);
        transformVisual3DDirty = true;
    }

    /** Rotates the 3D visual transform by the given rotation. */
    public void rotateVisual3D(Quaternion rotation) {
        transformVisual3D.rotate(rotation);
        transformVisual3DDirty = true;
    }

    /** Rotates the 3D visual transform around the given axis. */
    public void rotateVisual3D(Vector3 axis, float degrees) {
        transformVisual3D.rotate(axis, degrees);
        transformVisual3DDirty = true;
    }

    /**
     * This rotates the 3D visual transform around the axis (x, y, z) by the given degrees. It
     * takes effect only while no grid is active.
     */
    public void rotateVisual3D(float x, float y, float z, float degrees) {
        transformVisual3D.rotate(x, y, z, degrees);
        transformVisual3DDirty = true;
    }
    //#endregion

    //#region support for event mechanics
    /** Listeners added through {@link #addListener(EventHandler)}. */
    public Array<EventHandler> getListeners() {
        return listeners;
    }

    /** Listeners added through {@link #addCaptureListener(EventHandler)}. */
    public Array<EventHandler> getCaptureListeners() {
        return captureListeners;
    }
    //#endregion

    //#region System interfaces
    /**
     * The name of the node, or its simple class name if it has none.
     */
    @Override
    public String toString() {
        // Without a name, the class name after the last dot is used.
        String s = name;
        if (s == null) {
            s = getClass().getName();
            int lastIndexOf = s.lastIndexOf('.');
            if (lastIndexOf != -1) s = s.substring(lastIndexOf + 1);
        }
        return s;
    }

    /**
     * Called when the node enters a running scene. Calls the children
     * first, then resumes the scheduler and actions.
     */
    public void onEnter()
    {
        // resumed is reset here and onResume sets it again. Children enter before this node's
        // scheduler and actions resume, and running becomes true last, so during their onEnter
        // this node is still not running.
        resumed = false;
        if (children != null && children.size() > 0)
        {
            for (Node child : children)
                child.onEnter();
        }

        resumeSchedulerAndActions();
        running = true;
    }

    /**
     * Called when the node leaves a running scene. Pauses the scheduler and
     * actions, then calls the children.
     */
    public void onExit() {
        // This mirrors onEnter: the node is paused and marked as not running before its children
        // exit.
        pauseSchedulerAndActions();
        running = false;

        if (children != null && children.size() > 0) {
            for (Node child : children)
                child.onExit();
        }
    }

    /**
     * Called when the node is resumed. Also calls the children.
     */
    public void onResume() {
        resumed = true;

        if (children != null && children.size() > 0) {
            for (Node child : children)
                child.onResume();
        }
    }

    /**
     * Called when the node is paused. Also calls the children.
     */
    public void onPause() {
        if (children != null && children.size() > 0) {
            for (Node child : children)
                child.onPause();
        }
    }

    /**
     * Draws the node itself. Does nothing by default.
     */
    public void onRender(Camera camera) {
    }

    /**
     * Copies the state of this node into the node held by the context, or into
     * a new node, and adds copies of all children.
     */
    public Object copyWithZone(ValueHolder context) {
        // A node passed in the context is filled in instead of a new one, so a subclass can create
        // its own instance and reuse this copy. Parent, running state, listeners, grid and physics
        // body are not copied. Shader, scheduler, action manager, user object, user data and frame
        // property are shared, not duplicated.
        Node copy = (context != null && context.value != null) ? (Node)context.value : new Node();

        copy.visible = visible;
        copy.ignoreAnchorPoint = ignoreAnchorPoint;
        copy.clippingToBounds = clippingToBounds;
        copy.cascadeColorEnabled = cascadeColorEnabled;
        copy.cascadeOpacityEnabled = cascadeOpacityEnabled;
        copy.childrenOrderDirty = childrenOrderDirty;
        // The dirty flags are copied along with the caches below, so the copy recomputes exactly
        // when the source would.
        copy.nodeToParentDirty = nodeToParentDirty;
        copy.inverseDirty = inverseDirty;
        copy.additionalTransformDirty = additionalTransformDirty;
        copy.transformVisual3DDirty = transformVisual3DDirty;

        // This goes through setZOrder, so a reused copy that already has a parent is reordered
        // there as well.
        copy.setZOrder(zOrder);
        copy.tag = this.tag;
        copy.name = name;

        copy.positionX = positionX;
        copy.positionY = positionY;
        copy.positionZ = positionZ;

        copy.originX = originX;
        copy.originY = originY;
        copy.originZ = originZ;

        copy.anchorPointX = anchorPointX;
        copy.anchorPointY = anchorPointY;
        copy.anchorPointZ = anchorPointZ;

        copy.width = width;
        copy.height = height;
        copy.depth = depth;

        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.rotation = rotation;
        copy.skewX = skewX;
        copy.skewY = skewY;

        // The world caches are not copied because they are rebuilt on every call.
        copy.nodeToParentCache.setFrom(nodeToParentCache);
        copy.parentToNodeCache.setFrom(parentToNodeCache);

        if (additionalTransform != null) {
            if (copy.additionalTransform == null)
                copy.additionalTransform = Transform2D.identity();
            copy.additionalTransform.setFrom(additionalTransform);
        }

        copy.transformVisual3D.set(transformVisual3D);

        copy.color.set(color);
        copy.displayedColor.set(displayedColor);
        copy.clippingRect.set(clippingRect.left, clippingRect.top, clippingRect.width, clippingRect.height);

        copy.shader = shader;
        copy.scheduler = scheduler;
        copy.actionManager = actionManager;

        copy.userObject = userObject;
        copy.userData = userData;
        copy.frameProperty = frameProperty;

        // This makes a new map with the same entries; the values themselves are shared.
        if (attachProperties != null) {
            copy.attachProperties = new IntMap<>(attachProperties.size);
            copy.attachProperties.putAll(attachProperties);
        }

        // Children are copied depth first and added through addChild. That gives each one a parent
        // and a new arrival order, and enters it if the copy is running.
        if (children != null && children.size() > 0) {
            for (Node child : children)
                copy.addChild((Node)child.copyWithZone(null));
        }

        return copy;
    }

    /**
     * Copy of this node and its children, see {@link #copyWithZone(ValueHolder)}.
     */
    @Override
    public Node clone() {
        // This returns a copy of the whole subtree through copyWithZone.
        return (Node)copyWithZone(null);
    }

    /**
     * Releases all resources used by a node, such as actions, scheduled tasks,
     * grid, physics body, listeners and children.
     */
    @Override
    public void dispose() {
        // The guard makes a second call do nothing. Actions and tasks are stopped before their
        // managers are nulled, because both calls go through them. Afterwards, methods that use
        // the action manager or the scheduler throw NullPointerException.
        if (disposed == false) {
            // Set first, so a dispose reached again from a child's dispose also does nothing.
            disposed = true;
            EventDispatcher2.getInstance().unregisterTarget(this);
            stopAllActions();
            actionManager = null;
            unscheduleAllTasks();
            scheduler = null;

            if (grid != null) {
                grid.release();
                grid = null;
            }

            shader = null;
            // This destroys the current body in its world.
            setPhysicsBody(null);
            tempPoint = null;
            name = null;
            userObject = null;
            userData = null;
            frameProperty = null;

            if (attachProperties != null) {
                attachProperties.clear();
                attachProperties = null;
            }

            if (children != null && children.size() > 0) {
                for (Node child : children) {
                    // The child's parent link is cleared before the child is disposed, and the
                    // child treats its own children the same way.
                    child.parent = null;
                    child.dispose();
                }
                children.clear();
                children = null;
            }

            parent = null;
            additionalTransform = null;

            transformVisual3D.idt();

            listeners.clear();
            captureListeners.clear();
            eventPath.clear();
        }
    }
    //#endregion

    //#region visual
    /** Resets the 3D visual transform to identity and disables it. */
    public void disableTransformVisual3D() {
        // Clearing the flag makes transform stop applying the 3D visual transform.
        transformVisual3D.idt();
        transformVisual3DDirty = false;
    }

    /**
     * Begins clipping to the bounds of the node. Returns {@code true}
     * if the clipping is activated.
     */
    public boolean clipBegin()
    {
        return clipBegin(0, 0, width, height);
    }

    /**
     * Begins clipping to the given local rectangle. Returns {@code true} if the clipping is activated.
     */
    public boolean clipBegin(float x, float y, float width, float height)
    {
        // The rectangle comes from the pool. On success the scissor stack keeps it and clipEnd
        // frees it when popped; on failure it is freed here. x and y go into left and top, and the
        // rectangle is then mapped into world coordinates.
        FloatRect rect = Pools.obtain(FloatRect.class);

        rect.left = x;
        rect.top = y;
        rect.width = width;
        rect.height = height;
        
        nodeToWorldTransform().transformRect(rect);
        if (ScissorStack.push(rect))
            return true;

        Pools.free(rect);
        return false;
    }

    /**
     * Ends the clipping started by {@link #clipBegin()}.
     */
    public void clipEnd()
    {
        // This must pair with a clipBegin that returned true. The popped rectangle is the pooled
        // one taken in clipBegin.
        Pools.free(ScissorStack.pop());
    }

    /**
     * Renders this node and its children. Children with a negative z order
     * are drawn before the node itself, the others after it.
     */
    public void visit(Camera camera) {
        // An invisible node skips its whole subtree, including onRender, beforeRender and
        // afterRender.
        if (!visible)
            return;

        // This push is paired with the pop at the end; there is no return between them.
        GlMatrixStack.push();

        // The grid captures the rendering of the whole subtree. It is prepared before the
        // transform and rendered after afterRender, between the camera's save and restore.
        if (grid != null && grid.isDirty()) {
            camera.save();
            grid.prepareRender(this);
        }

        transform();

        boolean clipped;
        if (clippingToBounds) {
            camera.save();

            // A negative width or height in clippingRect, as setClippingToBounds leaves it, means
            // clipping to the node's own bounds.
            clipped = clippingRect.width < 0 || clippingRect.height < 0 ? clipBegin() :
                    clipBegin(clippingRect.left, clippingRect.top, clippingRect.width, clippingRect.height);
        }
        else
            clipped = false;

        beforeRender();

        if (children != null && children.size() > 0) {
            // sort the children array
            sortAllChildren();

            // The split below relies on the sorted order. Children with a negative z come first
            // and are drawn before onRender, the rest after it.
            int i, n = children.size();
            // The loop stops at the first child with z >= 0. i carries over into the second loop,
            // so every child is visited exactly once.
            for (i = 0; i < n; i++) {
                Node child = children.get(i);
                if (child.zOrder >= 0)
                    break;

                if (isChildVisitable(child))
                    child.visit(camera);
            }
            onRender(camera);

            for (; i < n; i++) {
                Node child = children.get(i);
                if (isChildVisitable(child))
                    children.get(i).visit(camera);
            }
        }
        else {
            // self draw
            onRender(camera);
        }

        // This resets the node's arrival order once it has been drawn. Children already visited
        // then tie among equal z, and the stable sort keeps their current order, so a child added
        // or reordered later, with a fresh counter value, sorts after them.
        orderOfArrival = 0;
        afterRender();

        // clipEnd pops the scissor stack, so it runs only when clipBegin actually pushed onto it.
        if (clippingToBounds) {
            camera.restore();
            if (clipped)
                clipEnd();
        }

        if (grid != null && grid.isDirty()) {
            camera.flush();

            grid.render(this);
            camera.restore();
        }

        GlMatrixStack.pop();
    }

    /**
     * Called while visiting, before the children and {@link #onRender(Camera)}.
     */
    public void beforeRender() {
    }

    /**
     * Called while visiting, after the children and {@link #onRender(Camera)}.
     */
    public void afterRender() {
    }
    //#endregion

    public void cleanup() {
        // This stops actions and tasks in the whole subtree without detaching anything or clearing
        // parent links.
        stopAllActions();
        unscheduleAllTasks();
        if (children != null && children.size() > 0) {
            for (Node child : children)
                child.cleanup();
        }
    }

    /**
     * Removes the {@code child} from the list of children, cleaning it up
     * if {@code cleanup} is {@code true}.
     */
    protected void detachChild(Node child, boolean cleanup)
    {
        // Only a running parent has entered its children, so pause and exit run only then, pause
        // before exit.
        if (running) {
            child.onPause();
            child.onExit();
        }

        // The body stays in the physics world but is inactive while the node is detached; addChild
        // activates it again.
        if (child.physicsBody != null && child.physicsBody.isActive())
            child.physicsBody.setActive(false);

        if (cleanup)
            child.cleanup();

        child.setParent(null);
        // ArrayList.remove keeps the remaining children in order, so no re-sort is needed.
        children.remove(child);

        childrenChanged();
    }

    /** Insert a child into the list. */
    protected void insertChild(Node child, int z)
    {
        // The child is appended at the end; sortAllChildren restores the order at the next visit.
        childrenOrderDirty = true;
        children.add(child);
        child.setZOrderInternal(z);
    }

    /**
     * Changes the z order of a child and marks the children for re-sorting.
     */
    protected void reorderChild(Node child, int z)
    {
        childrenOrderDirty = true;
        // A fresh arrival value puts the child last among siblings with the same z. The counter is
        // shared by all nodes and only grows.
        child.setOrderOfArrival(arrivalCounter++);
        child.setZOrderInternal(z);
    }

    /** Insertion sort of the children by z order, then by order of arrival. */
    protected void sortAllChildren()
    {
        // The sort runs only after an insert or a reorder set the flag. Removing a child keeps the
        // rest sorted and does not set it.
        if (childrenOrderDirty)
        {
            int size = children.size();

            // This is a stable insertion sort. Its strict comparisons never move a child past an
            // equal key, and a nearly sorted list, the usual case after one insert, costs about
            // one pass. Example: z [0, -1, 0] with arrival [1, 2, 3] becomes z [-1, 0, 0] with
            // arrival [2, 1, 3].
            for (int i = 1; i < size; i++)
            {
                Node tempChild = children.get(i);

                int j = i - 1;
                // tempItem always holds children[j]. It is refreshed only while j stays at 0 or
                // above, so the loop ends without reading index -1.
                Node tempItem = children.get(j);

                // insert value into the right position
                while (j >= 0 && (tempChild.zOrder < tempItem.zOrder || tempChild.zOrder == tempItem.zOrder && tempChild.orderOfArrival < tempItem.orderOfArrival))
                {
                    children.set(j + 1, tempItem);
                    if (--j >= 0)
                        tempItem = children.get(j);
                }
                children.set(j + 1, tempChild);
            }

            childrenOrderDirty = false;
        }
    }

    /**
     * Adds a child with its own z order and name.
     * @param child
     *        The child node; it is entered if this node is running.
     */
    public void addChild(Node child)
    {
        // The child keeps its current z order and its current name.
        addChild(child, child.getZOrder(), child.getName());
    }

    /**
     * Adds a child with the given z order and its own name.
     * @param child
     *        The child node.
     * @param z
     *        z order.
     */
    public void addChild(Node child, int z)
    {
        addChild(child, z, child.getName());
    }

    /**
     * Adds a child with the given z order and name. If this node is
     * running, the child is entered as well.
     * 
     * @param child
     *        The child to be added.
     * @param z
     *        z order of the child.
     * @param childName
     *        the name to be set.
     */
    public void addChild(Node child, int z, String childName)
    {
        // A node has at most one parent, so it must be removed before it is added elsewhere.
        if (child == null)
            throw new UiException("Argument must be non-nil");

        if (child.getParent() != null)
            throw new UiException("Child already added. It can't be added again");

        if (children == null)
            lazyInitializeChildren();

        insertChild(child, z);
        // The given name replaces the child's own name, also when it is null.
        child.setName(childName);
        child.setParent(this);
        child.setOrderOfArrival(arrivalCounter++);

        // A child added to a running node is entered at once, and resumed too if this node is
        // resumed, so that it matches its siblings' state.
        if (running) {
            child.onEnter();

            if (resumed)
                child.onResume();
        }

        // This recomputes this node's displayed color, which cascades down to every child, the new
        // one included.
        if (cascadeColorEnabled || cascadeOpacityEnabled)
            updateCascadeColor();

        // This reactivates a body that a previous removal deactivated.
        if (child.physicsBody != null && !child.physicsBody.isActive())
            child.physicsBody.setActive(true);

        childrenChanged();
    }

    /**
     * Removes a child node and cleans it up.
     * 
     * @param child
     *        Child node to be removed.
     */
    public void removeChild(Node child) {
        removeChild(child, true);
    }

    /**
     * Removes a child node.
     * 
     * @param child
     *        Child node to be removed.
     * @param cleanup
     *        Whether the actions and scheduled tasks of the child are stopped.
     */
    public void removeChild(Node child, boolean cleanup)
    {
        // Removing a node that is not a child does nothing.
        if (children != null && children.contains(child))
            detachChild(child, cleanup);
    }

    /**
     * Removes the child with the given name and cleans it up.
     */
    public void removeChildByName(String childName) {
        removeChildByName(childName, true);
    }

    /** Removes the child with the given name. */
    public void removeChildByName(String childName, boolean cleanup)
    {
        // A null name throws; a name with no matching child only logs.
        if (childName == null)
            throw new UiException("Invalid name.");

        Node child = getChildByName(childName);
        if (child != null)
            removeChild(child, cleanup);
        else
            AppContext.app.log("Node", "RemoveChildByName: (name = " + childName + ") child not found!");
    }

    /**
     * Removes the child with the given tag and cleans it up.
     * 
     * @param tagValue
     *        Tag of the child to be removed.
     */
    public void removeChildByTag(int tagValue) {
        removeChildByTag(tagValue, true);
    }

    /** Removes the child with the given tag. */
    public void removeChildByTag(int tagValue, boolean cleanup)
    {
        // -1 is the default tag of every node, so it cannot select a particular child.
        if (tagValue == -1)
            throw new UiException("Invalid tag.");

        Node child = getChildByTag(tagValue);
        if (child != null)
            removeChild(child, cleanup);
    }

    /**
     * Removes this node from its parent and cleans it up.
     */
    public void removeFromParent() {
        removeFromParentAndCleanup(true);
    }

    /** Removes this node from its parent. */
    public void removeFromParentAndCleanup(boolean cleanup)
    {
        if (parent != null)
            parent.removeChild(this, cleanup);
    }

    /** Removes all children and cleans them up. */
    public void removeAllChildren() {
        removeAllChildrenWithCleanup(true);
    }

    public void removeAllChildrenWithCleanup(boolean cleanup)
    {
        if (children != null && children.size() > 0)
        {
            // All children are processed first and the list is cleared once afterwards, so nothing
            // is removed from the list while it is iterated.
            for (Node child : children) {
                if (running) {
                    child.onPause();
                    child.onExit();
                }

                if (child.physicsBody != null && child.physicsBody.isActive())
                    child.physicsBody.setActive(false);

                if (cleanup)
                    child.cleanup();

                child.setParent(null);
            }
            children.clear();
            childrenChanged();
        }
    }

    /**
     * This takes the same steps as removeAllChildrenWithCleanup, always with cleanup, and then
     * disposes of each child.
     */
    public void removeAllChildrenWithDispose()
    {
        if (children != null && children.size() > 0)
        {
            for (Node child : children) {
                if (running) {
                    child.onPause();
                    child.onExit();
                }

                if (child.physicsBody != null && child.physicsBody.isActive())
                    child.physicsBody.setActive(false);

                child.cleanup();
                child.setParent(null);
                child.dispose();
            }
            children.clear();
            childrenChanged();
        }
    }

    /** Whether the node has a parent. */
    public boolean hasParent() {
        return parent != null;
    }

    /**
     * Multiplies the local-to-parent transform onto the matrix stack, and
     * the 3D visual transform around the origin if it is set and no grid is active.
     */
    public void transform() {
        // This multiplies onto the current GL matrix; visit brackets the call with a push and a
        // pop of the matrix stack.
        Transform2D transform = nodeToParentTransform();
        transform.toGlMatrix(tempMatrix);
        // Index 14 is the Z translation of the column-major 4x4 GL matrix. The 2D transform
        // carries no Z, so the depth offset is written here as positionZ minus originZ.
        tempMatrix[14] = positionZ - originZ;

        GlMatrixStack.multMatrix(tempMatrix);

        // The 3D visual transform is skipped while a grid effect is active. It is applied around
        // the origin: move to the origin, apply, move back. Example: origin (50, 50, 0) with a Z
        // rotation turns the node about its point (50, 50) instead of about its corner.
        if (transformVisual3DDirty && (grid == null || !grid.isDirty()))
        {
            // apply the 3D transform around the origin
            boolean translate = originX != 0 || originY != 0 || originZ != 0;
            if (translate)
                GlMatrixStack.translate(originX, originY, originZ);

            GlMatrixStack.multMatrix(transformVisual3D.val);

            if (translate)
                GlMatrixStack.translate(-originX, -originY, -originZ);
        }
    }

    /** Applies the transforms of all ancestors, from the root down. */
    public void transformAncestors()
    {
        if (parent != null) {
            // The recursion comes first, so the root's transform is multiplied onto the stack
            // before any descendant's.
            parent.transformAncestors();
            parent.transform();
        }
    }

    /**
     * This only recurses; the base class does no work per node.
     */
    protected void updateTransform()
    {
        // Recursively iterate over children
        if (children != null) {
            for (Node child : children)
                child.updateTransform();
        }
    }

    /**
     * A 2D affine transform from local into parent coordinates.
     * This contains rotation, scale, skewing and translation around the
     * origin.
     */
    public Transform2D nodeToParentTransform() {
        if (nodeToParentDirty) {
            float x = this.positionX;
            float y = this.positionY;

            float anchorPointInPointsX = originX;
            float anchorPointInPointsY = originY;

            // When the anchor point is ignored, the origin is added here so that the subtraction
            // below cancels it, and the position then names the bottom-left corner. Example:
            // origin (50, 25), position (100, 100), no rotation or scale: the translation ends at
            // (100, 100). Without the flag it is (50, 75), which puts the anchor point at the
            // position.
            if (ignoreAnchorPoint) {
                x += anchorPointInPointsX;
                y += anchorPointInPointsY;
            }

            float [] cx = { 1f, 1f }; // cos
            float [] sx = { 0f, 0f }; // sin
            if (rotation != 0f) {
                // The angle is negated before the matrix is built, so a positive rotation turns
                // the node clockwise when Y points up.
                float radians = rotation * -0.017453292f; // 0.017453292 is PI/180
                cx[0] = cx[1] = MathUtil.cos(radians);
                sx[0] = sx[1] = MathUtil.sin(radians);
            }

            boolean needsSkewMatrix = (skewX != 0f || skewY != 0f);
            float scaleX = this.scaleX;
            float scaleY = this.scaleY;

            // optimization:
            // inline anchor point calculation if skew is not needed
            if (!needsSkewMatrix && (anchorPointInPointsX != 0 || anchorPointInPointsY != 0))
            {
                // This is the shortcut for the case without skew. It moves the translation by the
                // origin after the origin has been rotated and scaled, which equals translating by
                // minus the origin before the linear part. Example: origin (10, 0), scaleX 2 and
                // no rotation lower x by 20.
                x += cx[1] * -anchorPointInPointsX * scaleX + -sx[0] * -anchorPointInPointsY * scaleY;
                y += sx[1] * -anchorPointInPointsX * scaleX + cx[0] * -anchorPointInPointsY * scaleY;
            }

            // The layout is a, b, c, d, tx, ty. A point maps as x' = a*x + c*y + tx and y' = b*x +
            // d*y + ty, which matches the inline anchor arithmetic above.
            nodeToParentCache.set(
                cx[0] * scaleX, sx[1] * scaleX,   // a=cos(rotation)   b=sin(rotation)
                -sx[0] * scaleY, cx[1] * scaleY, // c=-sin(rotation)  d=cos(rotation)
                x, y);                           // x,  y

            if (needsSkewMatrix) {
                // identityScratch is a shared instance. It holds the skew only until its value is
                // copied back into the cache below, so nothing else may use it in between.
                Transform2D skewTransform = Transform2D.identityScratch;
                skewTransform.set(
                    1.0F, (float)Math.tan(skewY * 0.017453292f), // tan(skewY)
                    (float)Math.tan(skewX * 0.017453292f), 1.0F, // tan(skewX)
                    0.0f, 0.0f);

                skewTransform.concat(nodeToParentCache);
                nodeToParentCache.setFrom(skewTransform);

                // adjust anchor point
                if (anchorPointInPointsX != 0 || anchorPointInPointsY != 0)
                {
                    // With skew the inline shortcut above is skipped, so the origin offset is
                    // applied here to the combined matrix instead.
                    nodeToParentCache.translate(-anchorPointInPointsX, -anchorPointInPointsY);
                }
            }

            // The extra transform is concatenated last, after rotation, scale, skew and the anchor
            // offset.
            if (additionalTransform != null)
            {
                nodeToParentCache.concat(additionalTransform);
                additionalTransformDirty = false;
            }

            // The flag is cleared only after the whole matrix is rebuilt. Every setter marks both
            // this flag and inverseDirty, so the inverse is never older than this cache.
            nodeToParentDirty = false;
        }
        return nodeToParentCache;
    }

    /**
     * The inverse of {@link #nodeToParentTransform()}: from parent into
     * local coordinates.
     */
    public Transform2D parentToNodeTransform() {
        // This has its own flag, so the inverse is recomputed only when it is asked for.
        // nodeToParentTransform rebuilds the forward matrix first if that one is stale too.
        if (inverseDirty) {
            parentToNodeCache.setFrom(nodeToParentTransform());
            parentToNodeCache.invert();
            inverseDirty = false;
        }
        return parentToNodeCache;
    }

    /**
     * A 2D affine transform from local into world coordinates,
     * combining the transforms of all ancestors.
     */
    public Transform2D nodeToWorldTransform() {
        // Nothing is cached across calls, because a change in an ancestor never marks this node
        // dirty; the chain is concatenated afresh every time. The returned object is this node's
        // cache and is overwritten by the next call, so copy it to keep the value.
        Transform2D transform = nodeToParentTransform();
        nodeToWorldCache.setFrom(transform);

        Node p = parent;
        while (p != null) {
            nodeToWorldCache.concat(p.nodeToParentTransform());
            p = p.getParent();
        }
        return nodeToWorldCache;
    }

    /**
     * A 2D affine transform from world into local coordinates.
     */
    public Transform2D worldToNodeTransform() {
        // This is recomputed and inverted on every call, for the same reason as
        // nodeToWorldTransform. The returned object is overwritten by the next call.
        Transform2D transform = nodeToWorldTransform();

        worldToNodeCache.setFrom(transform);
        worldToNodeCache.invert();

        return worldToNodeCache;
    }

    /** Transforms a point from the parent's into this node's coordinate system. */
    public float[] convertParentToNodeSpace(float x, float y) {
        return parentToNodeTransform().transformPoint(x, y);
    }

    /** Transform an array of points from the parent to this node's coordinate system. */
    public void convertParentToNodeSpace(float[] points) {
        parentToNodeTransform().transformPoints(points);
    }

    /** Transforms a point from the parent's into this node's coordinate system. */
    public void convertParentToNodeSpace(Vector2 point) {
        parentToNodeTransform().transformVector2(point);
    }

    /** Transforms a point from world into this node's coordinate system. */
    public float[]convertToNodeSpace(float x, float y) {
        return worldToNodeTransform().transformPoint(x, y);
    }

    /** Transforms an array of points from world into this node's coordinate system. */
    public void convertToNodeSpace(float[] points) {
        worldToNodeTransform().transformPoints(points);
    }

    /** Transforms a point from world into this node's coordinate system. */
    public void convertToNodeSpace(Vector2 point) {
        worldToNodeTransform().transformVector2(point);
    }

    /** Transforms a point from this node's into world coordinates. */
    public float[]convertToWorldSpace(float x, float y) {
        return nodeToWorldTransform().transformPoint(x, y);
    }

    /** Transforms an array of points from this node's into world coordinates. */
    public void convertToWorldSpace(float[] points) {
        nodeToWorldTransform().transformPoints(points);
    }

    /** Transforms a point from this node's into world coordinates. */
    public void convertToWorldSpace(Vector2 point) {
        nodeToWorldTransform().transformVector2(point);
    }

    /** Transforms a point into window coordinates, with Y pointing down. */
    public float[]convertToWindowSpace(float x, float y) {
        float[] result = convertToWorldSpace(x, y);
        // World Y is flipped against the display height. Example: height 600 and world y 100 give
        // 500.
        result[1] = AppContext.graphics.getHeight() - result[1];
        return result;
    }

    /** Transforms a point array into window coordinates, with Y pointing down. */
    public void convertToWindowSpace(float[] value) {
        convertToWorldSpace(value);
        value[1] = AppContext.graphics.getHeight() - value[1];
    }

    /** Transforms a point into window coordinates, with Y pointing down. */
    public void convertToWindowSpace(Vector2 value) {
        convertToWorldSpace(value);
        value.y = AppContext.graphics.getHeight() - value.y;
    }

    public boolean isPointInside(float x, float y) {
        // The input is in world coordinates. It is mapped into local space and tested against (0,
        // 0, width, height), and both pooled objects are freed before the result is returned.
        Vector2 point2 = Pools.obtain(Vector2.class);
        point2.set(x, y);
        convertToNodeSpace(point2);

        FloatRect rect = Pools.obtain(FloatRect.class);
        rect.set(0, 0, width, height);
        boolean result = rect.contains(point2.x, point2.y);

        Pools.free(point2);
        Pools.free(rect);
        return result;
    }

    /**
     * Runs an action on this node. It starts paused if the node is not running.
     * @param action
     *        The action to run.
     */
    public Action runAction(Action action)
    {
        if (action == null) {
            throw new UiException("Argument must be non-nil.");
        }

        // Actions added while the node is not running start paused; onEnter resumes them.
        actionManager.addAction(action, this, !running);
        return action;
    }

    /** Stops the given action. */
    public void stopAction(Action action)
    {
        actionManager.removeAction(action);
    }

    /** Remove action by a specific name. */
    public void stopActionByName(String actionName)
    {
        actionManager.removeActionByName(this, actionName);
    }

    /** Remove the action of a specific tag. */
    public void stopActionByTag(int actionTag)
    {
        actionManager.removeActionByTag(this, actionTag);
    }

    /** Stops all actions of this node. */
    public void stopAllActions()
    {
        actionManager.removeAllActionsFromTarget(this);
    }

    public void schedule(TimerCallback callback) {
        schedule(callback, 0, Integer.MAX_VALUE - 1, 0);
    }

    public void schedule(TimerCallback callback, float interval) {
        schedule(callback, interval, Integer.MAX_VALUE - 1, 0);
    }

    public void schedule(TimerCallback callback, float interval, int repeat, float delay) {
        // Tasks scheduled while the node is not running start paused.
        scheduler.schedule(callback, this, interval, repeat, delay, !running);
    }

    public void scheduleOnce(TimerCallback callback, float delay) {
        // This uses a repeat count of 0 and a zero interval, after the given delay.
        schedule(callback, 0, 0, delay);
    }

    /**
     * Unschedules the callback for this node. Does nothing for {@code null}.
     */
    public void unschedule(TimerCallback callback)
    {
        // A null callback does nothing.
        if (callback != null)
            this.scheduler.unschedule(callback, this);
    }

    /** Unschedules all tasks of this node. */
    public void unscheduleAllTasks()
    {
        scheduler.unscheduleAllForTarget(this);
    }

    /**
     * Resumes the scheduled tasks and actions of this node.
     */
    public void resumeSchedulerAndActions() {
        scheduler.resumeTarget(this);
        actionManager.resumeTarget(this);
    }

    /**
     * Pauses the scheduled tasks and actions of this node.
     */
    public void pauseSchedulerAndActions()
    {
        scheduler.pauseTarget(this);
        actionManager.pauseTarget(this);
    }

    /**
     * Unlike resumeSchedulerAndActions, this walks the whole subtree.
     */
    public void resumeSchedulerAndActionsRecursion() {
        scheduler.resumeTarget(this);
        actionManager.resumeTarget(this);

        if (children != null) {
            for (Node node : children)
                node.resumeSchedulerAndActionsRecursion();
        }
    }

    public void pauseSchedulerAndActionsRecursion() {
        scheduler.pauseTarget(this);
        actionManager.pauseTarget(this);

        if (children != null) {
            for (Node node : children)
                node.pauseSchedulerAndActionsRecursion();
        }
    }

    /**
     * Adds a bubble-phase listener.
     * @return false if the handler was already added.
     */
    public boolean addListener(EventHandler handler)
    {
        // A handler already in the list is not added twice.
        if (!listeners.contains(handler, true))
        {
            listeners.add(handler);
            return true;
        }
        return false;
    }

    /** Removes a bubble-phase listener. */
    public boolean removeListener(EventHandler handler)
    {
        return listeners.removeValue(handler, true);
    }

    /**
     * Adds a capture-phase listener.
     * @return false if the handler was already added.
     */
    public boolean addCaptureListener(EventHandler handler)
    {
        if (!captureListeners.contains(handler, true)) {
            captureListeners.add(handler);
            return true;
        }

        return false;
    }

    /** Removes a capture-phase listener. */
    public boolean removeCaptureListener(EventHandler handler)
    {
        return captureListeners.removeValue(handler, true);
    }

    /**
     * Fires an event with this node as target: capture from the root down
     * to this node, then bubble from this node up to the root.
     * @param event
     *        The event to fire.
     * 
     * @return whether the event was handled.
     */
    public boolean fire(InputEvent event)
    {
        event.setTarget(this);
        // eventPath is a scratch list owned by this node. It is cleared in the finally block, so
        // an early return or an exception leaves it empty.
        Array<Node> eventPath = this.eventPath;

        // Collect ancestors, nearest first
        Node parent = this.parent;
        // Ancestors are collected nearest first: index 0 is the parent and the last index is the
        // root.
        while (parent != null) {
            eventPath.add(parent);
            parent = parent.parent;
        }

        try {
            // items is the backing array, read directly by index up to size. The order is capture
            // from the root down to this node, then bubble from this node back up.
            Object[] pathArray = eventPath.items;

            // Capture, from the root down
            for (int i = eventPath.size - 1; i >= 0; i--) {
                ((Node)pathArray[i]).notify(event, true);
                // Capture stops as soon as a listener cancels, and the handled state is returned
                // as it is.
                if (event.isCancelled())
                    return event.isHandled();
            }

            // Capture
            notify(event, true);
            if (event.isCancelled())
                return event.isHandled();

            // Bubble
            notify(event, false);
            // A disabled event stops after this node's own bubble listeners and never reaches the
            // ancestors.
            if (!event.isEnabled())
                return event.isHandled();

            if (event.isCancelled())
                return event.isHandled();

            // Bubbling goes nearest ancestor first, the reverse of capture.
            for (int i = 0, n = eventPath.size; i < n; i++) {
                ((Node)pathArray[i]).notify(event, false);
                if (event.isCancelled())
                    return event.isHandled();
            }
            return event.isHandled();
        }
        finally {
            eventPath.clear();
        }
    }

    /**
     * Notifies the capture or bubble listeners of this node.
     * 
     * @param event
     *        The event.
     * @param capture
     *        {@code true} to notify the capture listeners.
     * 
     * @throws UiException
     *         When the event target is {@code null}.
     * 
     * @return whether the event was handled.
     */
    public boolean notify(InputEvent event, boolean capture)
    {
        if (event.getTarget() == null)
            throw new UiException("The event target cannot be null.");

        // obtain the listener
        BatchedSortedList<EventHandler> listeners = capture ? captureListeners : this.listeners;
        // With no listeners the event is left untouched, including its current target.
        if (listeners.size == 0)
            return event.isHandled();

        // The current target and the phase are set before any handler runs.
        event.setCurrentTarget(this);
        event.setIgnored(capture);
        // beginBatch and endBatch bracket the iteration, and n is read once before the loop.
        listeners.beginBatch();

        for (int i = 0, n = listeners.size; i < n; i++)
        {
            EventHandler handler = listeners.get(i);
            // A handler that returns true stops propagation to other nodes, but this loop still
            // calls this node's remaining listeners.
            if (handler.handle(event))
            {
                event.stopPropagation();

                if (event instanceof TouchEvent)
                {
                    TouchEvent touchEvent = (TouchEvent)event;
                    // On touch down the stage records the handler together with this node, the
                    // target, the pointer and the button.
                    if (touchEvent.getType() == TouchEvent.EventType.touchDown)
                    {
                        // register the handler for the touch that went down
                        UIStage.getInstance().addListener(
                            handler,
                            this,
                            touchEvent.getTarget(),
                            touchEvent.getPointer(),
                            touchEvent.getButton()
                            );
                    }
                }
            }
        }

        listeners.endBatch();
        return event.isHandled();
    }
    //#endregion

    //#region Protected methods
    /** RGB Cascading */
    protected void updateCascadeColor()
    {
        // This starts from white. The parent's displayed RGB counts only if the parent cascades
        // color, and its alpha only if it cascades opacity. A node without a parent therefore
        // shows its own color.
        Color2 parentColor = tempColor.set(Color2.WHITE);
        if (parent != null) {
            Color2 tmp = parent.getDisplayedColor();
            if (parent.isCascadeColorEnabled()) {
                parentColor.r = tmp.r;
                parentColor.g = tmp.g;
                parentColor.b = tmp.b;
            }
            if (parent.isCascadeOpacityEnabled())
                parentColor.a = tmp.a;
        }

        updateDisplayedColor(parentColor);
    }

    protected void disableCascadeColor()
    {
        if (children != null)
        {
            // Children get white RGB with this node's displayed alpha.
            tempColor.set(1.0f, 1.0f, 1.0f, displayedColor.a);
            for (Node child : children)
                child.updateDisplayedColor(tempColor);
        }
    }

    protected void disableCascadeOpacity()
    {
        if (children != null)
        {
            // Children get this node's displayed RGB with alpha 1.
            tempColor.set(displayedColor.r, displayedColor.g, displayedColor.b, 1.0f);
            for (Node child : children)
                child.updateDisplayedColor(tempColor);
        }
    }
    /**
     * Called after the displayed color changed. Does nothing by default.
     */
    protected void updateColor() {
    }

    /**
     * Combines the own color with the given parent color into the displayed
     * color and cascades the result to the children.
     */
    protected void updateDisplayedColor(Color2 parentColor)
    {
        // This is a componentwise product, then clamped. Example: own (1, 0.5, 1, 1) with parent
        // (0.5, 1, 1, 0.5) gives (0.5, 0.5, 1, 0.5).
        displayedColor.r = color.r * parentColor.r;
        displayedColor.g = color.g * parentColor.g;
        displayedColor.b = color.b * parentColor.b;
        displayedColor.a = color.a * parentColor.a;
        displayedColor.clamp();

        // Subclasses react here, after the displayed color is final and before the children are
        // updated.
        updateColor();

        if (children != null)
        {
            // Children receive the full displayed color, only its RGB, or only its alpha. With
            // both cascades off they are not updated at all.
            if (cascadeColorEnabled && cascadeOpacityEnabled) {
                for (Node node : children)
                    node.updateDisplayedColor(displayedColor);
            }
            else if (cascadeColorEnabled) {
                tempColor.set(displayedColor.r, displayedColor.g, displayedColor.b, 1.0f);
                for (Node node : children)
                    node.updateDisplayedColor(tempColor);
            }
            else if (cascadeOpacityEnabled) {
                tempColor.set(1.0f, 1.0f, 1.0f, displayedColor.a);
                for (Node node : children)
                    node.updateDisplayedColor(tempColor);
            }
        }
    }

    /**
     * Called when the position changed. Marks the transforms dirty and
     * updates the physics body.
     */
    protected void positionChanged()
    {
        // This also pushes the new position to the physics body.
        inverseDirty = true;
        nodeToParentDirty = true;

        if (physicsBody != null) {
            updateToPhysics(positionX, positionY, rotation);
        }
    }

    /**
     * Called when the size changed. Recomputes the origin from the anchor point.
     */
    protected void sizeChanged()
    {
        // The origin follows the anchor point. Example: anchor 0.5 and a new width of 100 give
        // origin 50.
        originX = anchorPointX * width;
        originY = anchorPointY * height;
        originZ = anchorPointZ * depth;

        inverseDirty = true;
        nodeToParentDirty = true;
    }

    /** Called when children are added or removed. */
    protected void childrenChanged()
    {
    }

    /**
     * The fields are set directly, without positionChanged, so a position read from the body is
     * not written back to it.
     */
    protected void updateFromPhysics(float x, float y, float angle)
    {
        positionX = x;
        positionY = y;
        rotation = angle;

        inverseDirty = true;
        nodeToParentDirty = true;
    }

    /**
     * The parent chain is expected to reach the current scene, since the walk stops only there.
     * The position is converted to world space through the parent, unless the parent is the scene,
     * and scaled by the world scale; parent rotations up to the scene are added to the angle.
     */
    final void updateToPhysics(float x, float y, float angle)
    {
        if (physicsBody != null) {
            Node parent = this.parent;
            PhysicsWorldNode scene = UIStage.getInstance().getCurrentScene();

            float radians;
            if (scene != null && scene.getWorld() != null)
            {
                tempPoint.set(x, y);
                if (parent != scene)
                    parent.convertToWorldSpace(tempPoint);

                tempPoint.scl(scene.getWorldScale());

                while (parent != scene) {
                    angle += parent.getRotation();
                    parent = parent.getParent();
                }

                // Degrees are converted to radians here without the negation used in
                // nodeToParentTransform.
                radians = angle * 0.017453292f; // 0.017453292 is PI/180
            }
            else {
                tempPoint.set(x, y).scl(scene.getWorldScale());
                radians = angle * 0.017453292f;
            }

            physicsBody.setTransform(tempPoint.x, tempPoint.y, radians);
        }
    }
    //#endregion

    private void lazyInitializeChildren() {
        children = new ArrayList<>(4);
    }
}
