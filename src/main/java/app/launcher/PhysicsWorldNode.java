/*
 * Advances a Box2D world by one fixed step each time this node is visited, then copies the
 * position and angle of every active, awake dynamic body onto the node stored as that body's user
 * data. The step happens before the children are drawn, so they render at their new positions, and
 * a render is requested only when at least one body was synced. Hit testing looks only at running,
 * visible, touch-enabled TouchLayer children and returns this node when none of them claims the
 * point.
 */
package app.launcher;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class PhysicsWorldNode extends Node {

    /**
     * Scratch point shared by every instance and overwritten on each hitTest call, so its value is
     * only meaningful inside that call.
     */
    private static final Vector2 tmpPoint = new Vector2();

    private World world;
    private Array<Body> bodies;
    private Vector2 tmpPosition;
    private float pixelsPerMeter;
    private float worldScale;
    private int velocityIterations;
    private int positionIterations;

    public PhysicsWorldNode() {
        // The node is centred on its anchor and sized to the full screen.
        ignoreAnchorPoint = true;
        setAnchorPoint(0.5f, 0.5f);
        setSize(AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
    }

    public final World getWorld() {
        return world;
    }

    public final float getWorldScale() {
        return worldScale;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (world != null) {
            world.dispose();
            world = null;
        }
        if (bodies != null) {
            bodies.clear();
            bodies = null;
        }
        tmpPosition = null;
    }

    @Override
    public void visit(Camera camera) {
        if (isVisible()) {
            if (world != null) {
                stepWorld();
            }
            super.visit(camera);
        }
    }

    /**
     * Children are checked from last to first, and the loop stops at the first layer that reports
     * a hit. Each child is given the point converted into its own space.
     */
    public Node hitTest(float x, float y, boolean recursive) {
        Node returnValue = this;

        int size = getChildrenCount();
        if (size > 0) {
            ArrayList<Node> children = getChildren();
            for (int i = size - 1; i >= 0; i--) {
                Node child = children.get(i);
                if (child instanceof TouchLayer) {
                    if (child.isRunning() && child.isVisible()) {
                        TouchLayer layer = (TouchLayer) child;
                        if (layer.isTouchEnabled()) {
                            Vector2 point = tmpPoint.set(x, y);
                            child.convertParentToNodeSpace(point);
                            layer = layer.hit(point.x, point.y, recursive);
                            if (layer != null) {
                                returnValue = layer;
                                break;
                            }
                        }
                    }
                }
            }
        }

        return returnValue;
    }

    final void stepWorld() {
        boolean requestRender = false;
        // The step is always 1/60 second, whatever the real frame time was.
        world.step(1 / 60f, velocityIterations, positionIterations);
        world.clearForces();
        // World.getBodies refills the reused bodies array rather than allocating a new one.
        world.getBodies(bodies);
        for (Body i : bodies) {
            if (i != null && i.isActive() && i.isAwake() &&
                i.getType() == BodyDef.BodyType.DynamicBody) {
                syncBody(i);
                requestRender = true;
            }
        }
        if (requestRender) {
            UIStage.getInstance().requestRender();
        }
    }

    final void syncBody(Body body) {
        Node node = (Node) body.getUserData();
        if (node != null) {
            Node possibleSheet = node.getParent();
            // Body positions are in meters. For example, (2, 3) with 32 pixels per meter becomes
            // (64, 96) and is then moved into the parent's space unless the parent is this node.
            tmpPosition.set(body.getPosition()).scl(pixelsPerMeter);
            if (possibleSheet != this) {
                possibleSheet.convertToNodeSpace(tmpPosition);
            }
            // The body angle is turned into degrees, and the rotation of each ancestor from the
            // parent up to this node is subtracted. For example, an angle of π/2 gives 90°, and
            // under one parent rotated 30° the node gets 60°. This loop requires this node to be
            // among the node's ancestors.
            float possibleSheetRotation = body.getAngle() * MathUtils.radiansToDegrees;
            Node i = possibleSheet;
            while (i != this) {
                possibleSheetRotation -= i.getRotation();
                i = i.getParent();
            }
            node.updateFromPhysics(tmpPosition.x, tmpPosition.y, possibleSheetRotation);
        }
    }
}
