/*
 * A touch layer that tests hits against a quad under its current 3D transform rather than a flat
 * rectangle. transform saves the model-view matrix that hitSelf later uses to move both the
 * bounding box and the four corners into world space, and sizeChanged keeps the corners in step
 * with width and height. hitSelf returns this only when the camera's pick ray crosses the box and
 * one of the two triangles, else null.
 */
package app.launcher;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.badlogic.gdx.math.collision.Ray;

public class QuadHitActor extends TouchLayer {

   /**
    * Corners stay zero until the first size change fills them.
    */
   public QuadHitActor() {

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
      // Captured here so hitSelf uses the transform from the last transform pass.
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
      // Screen y is flipped against the graphics height, as the pick ray expects y from the top.
      Ray ray = camera.getPickRay(touchPoint.x, AppContext.graphics.getHeight() - touchPoint.y);

      final FloatRect boundingRect = this.boundingRect;
      getBoundingBox(boundingRect);
      BoundingBox bounds = this.bounds;
      bounds.set(new Vector3(boundingRect.left, boundingRect.top, 0), new Vector3(boundingRect.left + boundingRect.width, boundingRect.top + boundingRect.height, 0));
      bounds.mul(transformMatrix);

      // The box test is a quick reject; only rays that pass it reach the triangle test.
      if (Intersector.intersectRayBoundsFast(ray, bounds)) {
         System.arraycopy(vertices, 0, worldVertices, 0, 12);
         // The copy keeps the local vertices intact for later hits while the four xyz triples are
         // transformed in place.
         Matrix4.mulVec(transformMatrix.getValues(), worldVertices, 0, 4, 3);
         if (!Intersector.intersectRayTriangles(ray, worldVertices, indices, 3, null))
            return null;
      } else return null;

      return this;
   }

   // Four corners of the quad as x, y, z triples.
   private void updateVertices() {
      // Guards a call that arrives before field initialization has run.
      if (vertices == null) return;
      final float w = getWidth();
      final float h = getHeight();
      vertices[0] = 0;
      vertices[1] = 0;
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
