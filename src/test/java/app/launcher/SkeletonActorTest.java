package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A SkeletonActor read from a JSON skeleton and an atlas, animated and drawn by stage frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkeletonActorTest {

    private static final String SKELETON = "{"
            + "\"bones\":[{\"name\":\"root\"}],"
            + "\"slots\":[{\"name\":\"body\",\"bone\":\"root\",\"attachment\":\"img\"}],"
            + "\"skins\":{\"default\":{\"body\":{\"img\":{\"width\":40,\"height\":20}}}},"
            + "\"animations\":{\"spin\":{\"bones\":{\"root\":{\"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":90}]}}}}"
            + "}";

    private static final String ATLAS = "\nskel.png\nsize: 4,4\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\n"
            + "img\n  rotate: false\n  xy: 0, 0\n  size: 4, 4\n  orig: 4, 4\n  offset: 0, 0\n  index: -1\n";

    private int renderRequests;
    private int drawnIndices;
    private UIStage stage;
    private PhysicsWorldNode scene;

    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getWidth": case "getBackBufferWidth": return 480;
                case "getHeight": case "getBackBufferHeight": return 800;
                case "getDeltaTime": return 0.25f;
                case "requestRendering": renderRequests++; return null;
                case "getType": return Application.ApplicationType.Android;
                default: break;
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            if (r.isInterface()) return fake(r);
            return null;
        });
    }

    @Before
    public void setUp() {
        GdxNativesLoader.load();
        Gdx.graphics = AppContext.graphics = fake(Graphics.class);
        Gdx.app = AppContext.app = fake(Application.class);
        Gdx.input = AppContext.input = fake(Input.class);
        AndroidGlApi gl = new AndroidGlApi() {
            @Override
            public void glDrawElements(int mode, int count, int type, Buffer indices) {
                drawnIndices += count;
                super.glDrawElements(mode, count, type, indices);
            }
        };
        Gdx.gl = Gdx.gl20 = gl;
        AppContext.gl = gl;
        stage = UIStage.getInstance();
        scene = new PhysicsWorldNode();
        stage.showScene(scene);
        stage.renderFrame(0f);
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
        ShaderCache.destroy();
    }

    @Test
    public void actorTakesItsRegionSizeAndDrawsUntilTheAnimationEnds() throws Exception {
        File dir = Files.createTempDirectory("skel").toFile();
        dir.deleteOnExit();
        FileHandle folder = new FileHandle(dir);
        folder.child("skel.json").writeString(SKELETON, false);
        folder.child("skel.atlas").writeString(ATLAS, false);
        PixmapIO.writePNG(folder.child("skel.png"), new Pixmap(4, 4, Pixmap.Format.RGBA8888));

        SkeletonActor actor = new SkeletonActor(folder.child("skel.json"), folder.child("skel.atlas"));
        assertEquals(40f, actor.getWidth(), 1e-3f);
        assertEquals(20f, actor.getHeight(), 1e-3f);
        scene.addChild(actor);

        actor.setAnimation(0, "spin", false);
        renderRequests = 0;
        drawnIndices = 0;
        stage.renderFrame(0.25f);
        // The region is one quad of two triangles, and the running animation asks for the next frame.
        assertTrue(drawnIndices >= 6);
        assertEquals(1, renderRequests);
        stage.renderFrame(0.25f);
        stage.renderFrame(0.25f);
        assertEquals(3, renderRequests);
        // At 1 s the animation has ended: the frame is drawn but no further one is asked for.
        stage.renderFrame(0.25f);
        assertEquals(3, renderRequests);
    }
}
