package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

import java.io.File;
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

    @Before
    public void setUp() {
        AndroidGlApi gl = new AndroidGlApi() {
            @Override
            public void glDrawElements(int mode, int count, int type, Buffer indices) {
                drawnIndices += count;
                super.glDrawElements(mode, count, type, indices);
            }
        };
        EngineTestSupport.setUpBackend(gl, method -> {
            switch (method.getName()) {
                case "getDeltaTime": return 0.25f;
                // Counted, then answered null as a void call.
                case "requestRendering": renderRequests++; return null;
                default: return null;
            }
        });
        stage = UIStage.getInstance();
        scene = EngineTestSupport.showScene(stage);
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
