package com.evvavo.launcher.widget.airship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.evvavo.launcher.framework.widget.HSSmartWidgetAsserts;
import com.evvavo.launcher.framework.widget.HSSmartWidgetRemoteView;

import app.launcher.AppContext;
import app.launcher.Camera;

/**
 * The airship widget: the airship model, lit from above, turning slowly about its vertical axis
 * inside the widget's cell.
 */
public class AirShipWidget extends HSSmartWidgetRemoteView {
    /** Degrees per second. */
    private static final float TURN_SPEED = 20.0f;

    private final ModelInstance airship;
    private final PerspectiveCamera camera3d;
    private final Environment environment = new Environment();
    private ModelBatch modelBatch;
    private float angle;

    public AirShipWidget(float width, float height, HSSmartWidgetAsserts assets, Model model) {
        airship = new ModelInstance(model);
        // The camera stands back far enough to see the whole model, whatever its size.
        BoundingBox bounds = airship.calculateBoundingBox(new BoundingBox());
        Vector3 center = bounds.getCenter(new Vector3());
        float radius = Math.max(bounds.getDimensions(new Vector3()).len() / 2.0f, 0.001f);
        camera3d = new PerspectiveCamera(40.0f, width, height);
        camera3d.position.set(center.x, center.y + radius * 0.6f, center.z + radius * 3.0f);
        camera3d.lookAt(center);
        camera3d.near = radius * 0.1f;
        camera3d.far = radius * 10.0f;
        camera3d.update();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.5f, 0.5f, 0.5f, 1.0f));
        environment.add(new DirectionalLight().set(0.8f, 0.8f, 0.8f, -0.3f, -1.0f, -0.4f));
        setSize(width, height);
    }

    @Override
    public void updateWidgetSize(float width, float height) {
        setSize(width, height);
        camera3d.viewportWidth = width;
        camera3d.viewportHeight = height;
        camera3d.update();
    }

    @Override
    public void onRender(Camera camera) {
        // The 2D batch is drawn first; the model then draws into the widget's own screen rectangle.
        camera.beginCustomDraw();
        if (modelBatch == null) {
            modelBatch = new ModelBatch();
        }
        angle = (angle + TURN_SPEED * AppContext.graphics.getDeltaTime()) % 360.0f;
        airship.transform.setToRotation(Vector3.Y, angle);

        float[] origin = convertToWorldSpace(0.0f, 0.0f);
        float[] corner = convertToWorldSpace(getWidth(), getHeight());
        Gdx.gl.glViewport((int) origin[0], (int) origin[1], (int) (corner[0] - origin[0]), (int) (corner[1] - origin[1]));
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        modelBatch.begin(camera3d);
        modelBatch.render(airship, environment);
        modelBatch.end();
        Gdx.gl.glViewport(0, 0, AppContext.graphics.getBackBufferWidth(), AppContext.graphics.getBackBufferHeight());
        camera.endCustomDraw();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The model itself is shared by every airship widget and stays with the service.
        if (modelBatch != null) {
            modelBatch.dispose();
            modelBatch = null;
        }
    }
}
