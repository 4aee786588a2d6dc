package app.launcher;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.graphics.GL20;
import com.evvavo.launcher.framework.widget.HSSmartWidgetAsserts;
import com.evvavo.launcher.framework.widget.HSSmartWidgetRemoteView;
import com.evvavo.launcher.widget.airship.VSAirShipService;

import java.nio.Buffer;
import java.nio.IntBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The airship widget, as VSAirShipService builds it: the airship model is loaded from the assets
 * and drawn in the widget's cell each frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AirShipWidgetTest {
    private int drawnIndices;
    private int buffers;
    private UIStage stage;

    @Before
    public void setUp() {
        AndroidGlApi gl = new AndroidGlApi() {
            @Override
            public void glDrawElements(int mode, int count, int type, Buffer indices) {
                drawnIndices += count;
                super.glDrawElements(mode, count, type, indices);
            }

            @Override
            public void glDrawElements(int mode, int count, int type, int indices) {
                drawnIndices += count;
                super.glDrawElements(mode, count, type, indices);
            }

            @Override
            public void glGetIntegerv(int pname, IntBuffer params) {
                // A device with eight texture units, as ModelBatch asks.
                params.put(0, pname == GL20.GL_MAX_TEXTURE_IMAGE_UNITS ? 8 : 0);
            }

            @Override
            public int glGenBuffer() {
                return ++buffers;
            }
        };
        EngineTestSupport.setUpBackend(gl, EngineTestSupport.DENSITY_ONE);
        EngineTestSupport.useAssets();
        stage = UIStage.getInstance();
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
    }

    @Test
    public void theAirshipModelIsDrawnInTheWidget() {
        Context context = RuntimeEnvironment.getApplication();
        HSSmartWidgetAsserts assets = new HSSmartWidgetAsserts(context.getPackageManager(), context.getPackageName());
        HSSmartWidgetRemoteView widget = new VSAirShipService().createWidget(200, 200, assets);
        EngineTestSupport.showScene(stage).addChild(widget);

        drawnIndices = 0;
        stage.renderFrame(0.1f);
        // The placeholder airship is a box: 12 triangles.
        assertTrue(String.valueOf(drawnIndices), drawnIndices >= 36);
    }
}
