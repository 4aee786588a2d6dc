package com.evvavo.uiengine.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.evvavo.uiengine.graphics.filter.UIBlurColorFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.launcher.Color2;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIBitmapUtilsTest {

    @Before
    public void setUp() {
        GdxNativesLoader.load();
    }

    @Test
    public void averageAndTransparentCountCoverTheirPixels() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.argb(255, 255, 0, 0));
        bitmap.setPixel(1, 0, Color.argb(255, 0, 0, 255));

        Color2 average = UIBitmapUtils.getAverageColor(bitmap, 0, 0, 2, 1);
        assertEquals(0.5f, average.r, 0.01f);
        assertEquals(0.5f, average.b, 0.01f);
        assertEquals(1f, average.a, 0.01f);
        assertEquals(2, UIBitmapUtils.countTransparentPixels(bitmap));
    }

    @Test
    public void blurSpreadsAPixelOverItsRadius() {
        Pixmap pixmap = new Pixmap(9, 1, Pixmap.Format.RGBA8888);
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.drawPixel(4, 0, 0xFFFFFFFF);

        new UIBlurColorFilter(2).setPixmap(pixmap);

        // Pixels within two of the centre take a fifth of it, those further out nothing.
        assertEquals(51, pixmap.getPixel(2, 0) & 0xff);
        assertEquals(51, pixmap.getPixel(4, 0) & 0xff);
        assertEquals(0, pixmap.getPixel(1, 0) & 0xff);
    }
}
