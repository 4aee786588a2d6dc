package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A skeleton read by JsonLoader, posed by an animation, puts MeshAttachment's plain and weighted
 * vertices where the bones take them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SkeletonMeshTest {

    private static final String SKELETON = "{"
            + "\"bones\":[{\"name\":\"root\"},{\"name\":\"arm\",\"parent\":\"root\",\"x\":10}],"
            + "\"slots\":[{\"name\":\"body\",\"bone\":\"root\",\"attachment\":\"quad\"},"
            + "{\"name\":\"skin\",\"bone\":\"arm\",\"attachment\":\"weighted\",\"blend\":\"additive\"}],"
            + "\"skins\":{\"default\":{"
            + "\"body\":{\"quad\":{\"type\":\"mesh\",\"path\":\"img\",\"uvs\":[0,0,1,0,1,1],\"triangles\":[0,1,2],"
            + "\"vertices\":[0,0,4,0,4,4]}},"
            + "\"skin\":{\"weighted\":{\"type\":\"weightedmesh\",\"path\":\"img\",\"uvs\":[0,0,1,0,1,1],\"triangles\":[0,1,2],"
            + "\"vertices\":[1,1,2,0,1, 1,1,0,2,1, 2,0,0,0,0.5,1,0,0,0.5]}}}},"
            + "\"animations\":{\"swing\":{\"bones\":{\"arm\":{\"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":90}]}}}}"
            + "}";

    private SkeletonData load() throws Exception {
        GdxNativesLoader.load();
        Gdx.gl = Gdx.gl20 = new AndroidGlApi();
        // Texture asks the display for anisotropic filtering; this one offers no extensions.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
                new Class<?>[] {Graphics.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    return null;
                });
        TextureAtlas atlas = new TextureAtlas();
        atlas.addRegion("img", new TextureRegion(new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888))));
        File file = File.createTempFile("skeleton", ".json");
        file.deleteOnExit();
        FileHandle handle = new FileHandle(file);
        handle.writeString(SKELETON, false);
        return new JsonLoader(atlas).readSkeletonData(handle);
    }

    @Test
    public void animatedBoneMovesWeightedAndPlainVertices() throws Exception {
        SkeletonData data = load();
        Skeleton skeleton = new Skeleton(data);
        AnimationState state = new AnimationState(new AnimationStateData(data));
        state.setAnimation(0, "swing", false);
        state.update(1f);
        state.apply(skeleton);
        skeleton.setPosition(100, 50);
        skeleton.updateWorldTransform();

        // The arm, at x 10 and turned 90 degrees, maps its local (2, 0) to (0, 2) and (0, 2) to
        // (-2, 0); the last vertex is half root origin, half arm origin.
        RenderState2 skin = skeleton.getSlots().get(1);
        MeshAttachment weighted = (MeshAttachment) skin.getAttachment();
        weighted.updateVertices(skin, false);
        float[] w = weighted.getWorldVertices();
        assertEquals(110, w[0], 1e-4);
        assertEquals(52, w[1], 1e-4);
        assertEquals(108, w[6], 1e-4);
        assertEquals(50, w[7], 1e-4);
        assertEquals(105, w[12], 1e-4);
        assertEquals(50, w[13], 1e-4);
        assertTrue(skin.getData().getBlendMode());

        RenderState2 body = skeleton.getSlots().get(0);
        MeshAttachment plain = (MeshAttachment) body.getAttachment();
        plain.draw(body, true);
        float[] p = plain.getVertices();
        assertEquals(104, p[6], 1e-4);
        assertEquals(54, p[13], 1e-4);
        assertEquals(1, p[10], 1e-4);
        assertFalse(body.getData().getBlendMode());
    }

    @Test
    public void finishedTrackStopsAndLoopingTrackWraps() throws Exception {
        SkeletonData data = load();
        Skeleton skeleton = new Skeleton(data);
        AnimationState state = new AnimationState(new AnimationStateData(data));
        state.setAnimation(0, "swing", false);
        state.update(0.5f);
        assertTrue(state.isActive());
        state.update(0.5f);
        assertFalse(state.isActive());

        state.setAnimation(0, "swing", true);
        state.update(1.5f);
        state.apply(skeleton);
        assertTrue(state.isActive());
        assertEquals(45, skeleton.getBones().get(1).getRotation(), 1e-3);
    }
}
