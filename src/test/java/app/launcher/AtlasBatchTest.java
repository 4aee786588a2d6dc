package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Matrix4;

import java.nio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Loads the placeholder packs and draws their regions through the batch onto the device GL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AtlasBatchTest {

    /** The device GL, counting the draws and texture binds that reach it. */
    static class CountingGl extends AndroidGlApi {
        int drawCalls;
        int indices;
        int lastBoundTexture;

        @Override
        public void glDrawElements(int mode, int count, int type, Buffer buffer) {
            drawCalls++;
            indices += count;
            super.glDrawElements(mode, count, type, buffer);
        }

        @Override
        public void glBindTexture(int target, int texture) {
            lastBoundTexture = texture;
            super.glBindTexture(target, texture);
        }
    }

    private CountingGl gl;
    private Camera batch;
    private final Matrix4 identity = new Matrix4();

    @Before
    public void setUp() {
        gl = new CountingGl();
        EngineTestSupport.setUpBackend(gl);
        EngineTestSupport.useAssets();
        batch = new Camera(100, null);
    }

    @After
    public void tearDown() {
        batch.dispose();
        ResourceCache.destroy();
        ShaderCache.destroy();
    }

    @Test
    public void packRegionsResolveThroughTheCache() {
        ResourcePack pack = new ResourcePack(AppContext.files.internal("data/res/images/workspace.pack"));
        AtlasRegion frame = pack.findRegion("workspace_frame");
        assertNotNull(frame);
        assertEquals(32, frame.getRegionWidth());

        ResourceCache.getInstance().addPack(pack);
        assertSame(frame, ResourceCache.getInstance().getRegion("workspace_frame"));
        pack.dispose();
    }

    @Test
    public void classpathNinePatchPackKeepsItsSplits() {
        ResourcePack pack = new ResourcePack(AppContext.files.classpath("com/evvavo/uiengine/resource/toast_frame_holo.9.pack"));
        int[] splits = pack.findRegion("toast_frame_holo").findValue("split");
        assertEquals(8, splits[0]);
        pack.dispose();
    }

    @Test
    public void streamedPackDrawsFromTheGivenTexture() {
        ManagedTexture texture = new ManagedTexture(AppContext.files.classpath("com/evvavo/uiengine/resource/toast_frame_holo.png"));
        ResourcePack pack = new ResourcePack(new ResourcePack.Source(
                AppContext.files.classpath("com/evvavo/uiengine/resource/toast_frame_holo.9.pack").read(), texture));
        assertSame(texture, pack.findRegion("toast_frame_holo").getTexture());
        assertEquals(2, texture.getReferenceCount());

        // The pack gives its reference back instead of disposing a texture others hold.
        pack.dispose();
        assertEquals(1, texture.getReferenceCount());
    }

    @Test
    public void addedTextureIsHeldUntilRemoved() {
        ManagedTexture texture = new ManagedTexture(AppContext.files.classpath("com/evvavo/uiengine/resource/cloth_bg_scene.png"));
        ResourceCache cache = ResourceCache.getInstance();
        cache.addTexture("common_scroller_arrow", texture);
        assertEquals(2, texture.getReferenceCount());
        assertEquals(64, cache.getRegion("common_scroller_arrow").getRegionHeight());

        cache.remove("common_scroller_arrow");
        assertEquals(1, texture.getReferenceCount());
    }

    @Test
    public void regionQuadsOfOneTextureAreDrawnInOneCall() {
        ResourcePack pack = new ResourcePack(AppContext.files.classpath("com/evvavo/launcher/framework/resources/folderview_cl_background.pack"));
        AtlasRegion a = pack.findRegion("folderview_cl_black_bg");
        AtlasRegion b = pack.findRegion("folderview_cl_setting");
        float white = Color.WHITE.toFloatBits();

        batch.begin();
        batch.draw(a.getTexture(), 0, 0, 0, white, 32, 32, a.getU(), a.getV(), a.getU2(), a.getV2(), identity);
        batch.draw(b.getTexture(), 40, 0, 0, white, 32, 32, b.getU(), b.getV(), b.getU2(), b.getV2(), identity);
        batch.end();

        assertEquals(1, batch.renderCalls);
        assertEquals(1, gl.drawCalls);
        assertEquals(12, gl.indices);
        assertEquals(a.getTexture().getTextureObjectHandle(), gl.lastBoundTexture);
        pack.dispose();
    }

    @Test
    public void textureOrBlendChangeFlushesTheQuadsSoFar() {
        ResourcePack first = new ResourcePack(AppContext.files.classpath("com/evvavo/launcher/framework/resources/folderview_cl_background.pack"));
        ResourcePack second = new ResourcePack(AppContext.files.classpath("com/evvavo/launcher/framework/resources/widget_preview_background.pack"));
        Texture t1 = first.findRegion("folderview_cl_white_bg").getTexture();
        Texture t2 = second.findRegion("widget_preview_background").getTexture();
        float[] quad = new float[24];

        batch.begin();
        batch.draw(t1, quad, 0, 24, identity);
        batch.draw(t2, quad, 0, 24, identity);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.draw(t2, quad, 0, 24);
        batch.end();

        assertEquals(3, batch.renderCalls);
        first.dispose();
        second.dispose();
    }

    @Test
    public void nestedBeginDrawsTheQuadsBeforeACustomDraw() {
        ResourcePack pack = new ResourcePack(AppContext.files.classpath("com/evvavo/launcher/framework/resources/widget_preview_background.pack"));
        Texture texture = pack.findRegion("widget_preview_background").getTexture();

        batch.begin();
        batch.draw(texture, new float[24], 0, 24);
        batch.begin();
        assertEquals(1, gl.drawCalls);
        batch.end();
        batch.end();

        assertEquals(1, batch.renderCalls);
        pack.dispose();
    }

    @Test
    public void quadPositionsAreMovedByTheTransform() {
        ResourcePack pack = new ResourcePack(AppContext.files.classpath("com/evvavo/launcher/framework/resources/widget_preview_background.pack"));
        Texture texture = pack.findRegion("widget_preview_background").getTexture();
        float[] quad = new float[24];
        quad[6] = 10f;

        batch.begin();
        batch.draw(texture, quad, 0, 24, new Matrix4().translate(5f, 7f, 0f));
        batch.end();

        // The caller's vertices stay as they were.
        assertEquals(10f, quad[6], 0f);
        assertEquals(0f, quad[1], 0f);
        pack.dispose();
    }
}
