package app.launcher;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Draws stage frames of a scene holding an atlas sprite and a text label onto the device GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SceneRenderTest {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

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

    /** A stand-in for a backend interface: answers the screen size and defaults elsewhere. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getWidth": case "getBackBufferWidth": return WIDTH;
                case "getHeight": case "getBackBufferHeight": return HEIGHT;
                case "getType": return Application.ApplicationType.Android;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: break;
            }
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return method.getName().equals("getDensity") ? 1f : 0f;
            if (r.isInterface()) return fake(r);
            return null;
        });
    }

    private RecordingGl gl;

    @Before
    public void setUp() {
        GdxNativesLoader.load();
        gl = new RecordingGl();
        Gdx.gl = Gdx.gl20 = gl;
        AppContext.gl = gl;
        Gdx.app = AppContext.app = fake(Application.class);
        Gdx.graphics = AppContext.graphics = fake(Graphics.class);
        Gdx.input = AppContext.input = fake(Input.class);
        Gdx.files = AppContext.files = new AssetFileResolver(RuntimeEnvironment.getApplication().getAssets(), "");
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
