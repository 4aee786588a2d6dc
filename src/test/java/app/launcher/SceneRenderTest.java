package app.launcher;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Draws stage frames of a scene holding an atlas sprite and a text label onto the device GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SceneRenderTest {
    /** The device GL, recording the textures bound for each draw. */
    static class RecordingGl extends AndroidGlApi {
        final List<Integer> drawnTextures = new ArrayList<>();
        int boundTexture;

        @Override
        public void glBindTexture(int target, int texture) {
            boundTexture = texture;
            super.glBindTexture(target, texture);
        }

        @Override
        public void glDrawElements(int mode, int count, int type, java.nio.Buffer indices) {
            drawnTextures.add(boundTexture);
            super.glDrawElements(mode, count, type, indices);
        }
    }

    private RecordingGl gl;

    @Before
    public void setUp() {
        gl = new RecordingGl();
        EngineTestSupport.setUpBackend(gl, EngineTestSupport.DENSITY_ONE);
        EngineTestSupport.useAssets();
        AppContext.textRenderer = new BitmapFontRenderer();
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
    }

    @Test
    public void atlasSpriteAndLabelAreDrawnThroughTheBatch() {
        UIStage stage = UIStage.getInstance();
        PhysicsWorldNode scene = new PhysicsWorldNode();
        stage.showScene(scene);

        ResourcePack pack = new ResourcePack("data/res/images/workspace.pack");
        Sprite sprite = new Sprite(pack.findRegion("workspace_frame"));
        sprite.setPosition(100f, 100f);
        scene.addChild(sprite);
        TextLabel label = new TextLabel("Home", 20f);
        label.setPosition(100f, 200f);
        scene.addChild(label);

        stage.renderFrame(0f);
        stage.renderFrame(0.016f);

        Texture atlasPage = pack.findRegion("workspace_frame").getTexture();
        Texture labelTexture = label.getTexture();
        assertNotEquals(atlasPage.getTextureObjectHandle(), labelTexture.getTextureObjectHandle());
        // Each frame draws the sprite's page and the label's texture, one call each.
        assertTrue(gl.drawnTextures.contains(atlasPage.getTextureObjectHandle()));
        assertTrue(gl.drawnTextures.contains(labelTexture.getTextureObjectHandle()));
        assertTrue(gl.drawnTextures.size() >= 4);
        pack.dispose();
    }
}
