package app.launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs a particle effect read from a property list through its node's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParticleEmitterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        EngineTestSupport.setUpBackend(new AndroidGlApi());
        EngineTestSupport.useAssets();
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
    }

    private String writeEffect() throws IOException {
        try (InputStream png = getClass().getClassLoader().getResourceAsStream("com/example/uiengine/resource/fanlight_bg.png")) {
            Files.copy(png, new File(folder.getRoot(), "spark.png").toPath());
        }
        File plist = new File(folder.getRoot(), "spark.plist");
        String xml = "<plist><dict>"
                + "<key>maxParticles</key><integer>10</integer>"
                + "<key>duration</key><real>-1</real>"
                + "<key>particleLifespan</key><real>1</real>"
                + "<key>startParticleSize</key><real>8</real>"
                + "<key>finishParticleSize</key><real>8</real>"
                + "<key>speed</key><real>100</real>"
                + "<key>startColorAlpha</key><real>1</real>"
                + "<key>textureFileName</key><string>spark.png</string>"
                + "</dict></plist>";
        try (FileOutputStream out = new FileOutputStream(plist)) {
            out.write(xml.getBytes("UTF-8"));
        }
        return plist.getAbsolutePath();
    }

    @Test
    public void emitsAtItsRateAndParticlesDieAfterTheirLife() throws IOException {
        UIStage.getInstance();
        TexturedSprite effect = new TexturedSprite(writeEffect());

        // Ten particles a second of life: 0.55 s emits five.
        effect.onTrigger(effect, 0.55f);
        assertEquals(5, effect.count);

        // Stopped, it emits no more; the five live on until a second has passed.
        effect.stopSystem();
        effect.onTrigger(effect, 0.3f);
        assertEquals(5, effect.count);
        effect.onTrigger(effect, 0.2f);
        assertEquals(0, effect.count);
    }
}
