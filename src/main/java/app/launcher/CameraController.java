/*
 * Perspective camera on the libGDX Camera base: each update rebuilds the projection from
 * fieldOfView, the viewport aspect and the absolute near and far values, then the view from
 * position, direction and up, then combined as projection times view. The no-argument update also
 * refreshes the inverse matrix and the frustum.
 */
package app.launcher;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class CameraController extends Camera {
    public float fieldOfView = 67;
    final Vector3 matrixHelper = new Vector3();

    @Override
    public void update() {
        update(true);
    }

    @Override
    public void update(boolean updateFrustum) {
        float aspect = viewportWidth / viewportHeight;
        float near = Math.abs(this.near);
        float far = Math.abs(this.far);
        projection.setToProjection(near, far, this.fieldOfView, aspect);
        // matrixHelper is reused as scratch for the look-at target position + direction, so no
        // Vector3 is allocated per update.
        view.setToLookAt(position, matrixHelper.set(position).add(direction), up);
        combined.set(projection);
        // Matrix4.mul writes into its first array, so combined becomes projection * view.
        Matrix4.mul(combined.val, view.val);
        if (updateFrustum) {
            // The inverse and frustum are rebuilt only when asked, which saves a matrix
            // inversion per update.
            invProjectionView.set(combined);
            Matrix4.inv(invProjectionView.val);
            frustum.update(invProjectionView);
        }
    }
}
