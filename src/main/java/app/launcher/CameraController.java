package app.launcher;

import com.badlogic.gdx.math.Matrix4;

public class CameraController extends ViewportPicker {
    public float fieldOfView = 67;
    final Vec3 matrixHelper = new Vec3();

    @Override
    public void update() {
        updateMatrices(true);
    }

    public void updateMatrices(boolean updateFrustum) {
        // Aspect ratio comes from the viewport extents.
        float aspect = viewportX / viewportY;
        float near = Math.abs(this.near);
        // Absolute values keep both clip planes positive even when the fields are negative.
        float far = Math.abs(this.far);
        projection.setToProjection(near, far, this.fieldOfView, aspect);
        view.setToLookAt(position, matrixHelper.set(position).add(direction), up);
        combined.set(projection);
        // combined = projection × view.
        Matrix4.mul(combined.val, view.val);
        if (updateFrustum) {
            // The inverse and picking ray are rebuilt only when asked, which saves a matrix
            // inversion per update.
            inverseCombined.set(combined);
            Matrix4.inv(inverseCombined.val);
            ray.set(inverseCombined);
        }
    }
}
