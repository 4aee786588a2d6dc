package app.launcher;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Pixmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoreleasePoolTest {

    static class CountingPixmapObject extends PixmapObject {
        int disposed;

        @Override
        public void setPixmap(Pixmap pixmap) {
        }

        @Override
        public void dispose() {
            disposed++;
        }
    }

    @After
    public void tearDown() {
        ReleasePoolManager.releaseInstance();
    }

    @Test
    public void drainingThePoolDisposesOnlyUnretainedObjects() {
        CountingPixmapObject dropped = new CountingPixmapObject();
        CountingPixmapObject kept = new CountingPixmapObject();
        kept.retain();

        ReleasePoolManager.getInstance().getCurrent().releaseAll();

        assertEquals(1, dropped.disposed);
        assertEquals(0, kept.disposed);
        kept.release();
        assertEquals(1, kept.disposed);
    }
}
