/*
 * A menu node drawn as a flat quad whose touch test follows its 3D transform. transform records
 * the current model-view matrix, sizeChanged rebuilds the four corner vertices, and hitSelf casts
 * a camera pick ray through the touch point, accepting it only if it passes the transformed bounds
 * and then one of the quad's two triangles. transform must have run before a hit test for the
 * saved matrix to be current.
 */
package app.launcher;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

public class FactoryQuadActor extends ItemMenuNode {

   public FactoryQuadActor(Node parent) {
      super(parent);
      // Builds the corners from the size at construction time.
      updateVertices();
   }

   @Override
   public TouchLayer createButton() {
      // Buttons are Product instances, which inherit QuadHitActor's ray-based picking unchanged.
      return new Product();
   }

   public class Product extends QuadHitActor {

   }

   /** The page's turn about the prism axis, 0 facing the viewer, in [0, 360). */
   private float angle;

   public void setAngle(float angle) {
      this.angle = angle;
   }

   private final short[] indices = {
         0, 1, 2,
         2, 3, 0};

   private final float[] vertices = new float[12];
   private final float[] worldVertices = new float[12];

   private final Vector2 touchPoint = new Vector2();
   private final Matrix4 transformMatrix = new Matrix4();
   private final FloatRect boundingRect = new FloatRect();
   private final BoundingBox bounds = new BoundingBox();

   @Override
   public void transform() {
      super.transform();
      transformMatrix.set(GlMatrixStack.getModelView());
   }

   @Override
   protected void sizeChanged() {
      super.sizeChanged();
      updateVertices();
   }

   // Picks with a ray from the camera: first against the transformed bounds, then against the two quad triangles.
   @Override
   protected TouchLayer hitSelf(float localX, float localY, boolean touchable) {
      final Vector2 touchPoint = this.touchPoint.set(localX, localY);
      convertToWorldSpace(touchPoint);

      final com.badlogic.gdx.graphics.Camera camera = UIStage.getInstance().getCamera();
      // The world y is flipped against the graphics height, since the pick ray measures y from the
      // top.
      Ray ray = camera.getPickRay(touchPoint.x, AppContext.graphics.getHeight() - touchPoint.y);

      final FloatRect boundingRect = this.boundingRect;
      getBoundingBox(boundingRect);
      BoundingBox bounds = this.bounds;
      bounds.set(new Vector3(boundingRect.left, boundingRect.top, 0), new Vector3(boundingRect.left + boundingRect.width, boundingRect.top + boundingRect.height, 0));
      // Moves the local rectangle into world space so the cheap box test can reject misses before
      // the triangle test.
      bounds.mul(transformMatrix);

      if (Intersector.intersectRayBoundsFast(ray, bounds)) {
         System.arraycopy(vertices, 0, worldVertices, 0, 12);
         // Transforms the four xyz corners in place, stride 3, into world space.
         Matrix4.mulVec(transformMatrix.getValues(), worldVertices, 0, 4, 3);
         // Indices split the quad into triangles 0-1-2 and 2-3-0; the null output skips computing
         // the hit point.
         if (!Intersector.intersectRayTriangles(ray, worldVertices, indices, 3, null))
            return null;
      } else return null;

      return this;
   }

   // Four corners of the quad as x, y, z triples.
   private void updateVertices() {
      // vertices is still null if this runs before field initializers, as during a superclass
      // constructor.
      if (vertices == null) return;
      final float w = getWidth();
      final float h = getHeight();
      vertices[0] = 0;
      vertices[1] = 0;
      // Every corner uses positionZ, so the quad lies flat at one depth.
      vertices[2] = positionZ;
      vertices[3] = w;
      vertices[4] = 0;
      vertices[5] = positionZ;
      vertices[6] = w;
      vertices[7] = h;
      vertices[8] = positionZ;
      vertices[9] = 0;
      vertices[10] = h;
      vertices[11] = positionZ;
   }

}
