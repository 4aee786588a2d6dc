package app.launcher;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.LauncherStart;
import com.evvavo.launcher.venus.VSLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A widget resized with its frame's handles: the widget's view on the widget pages (Workspace2)
 * takes the new bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class WidgetResizeTest {
    private HSLauncher launcher;
    private Workspace2 pages;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(VSLauncher.class).setup().get();
        pages = launcher.getWorkspace2();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void resizedWidgetTakesItsNewBounds() {
        ViewLayout layout = (ViewLayout) pages.addScreen();
        WidgetHostView view = new WidgetHostView(launcher, null);
        pages.addWidget(view, pages.indexOfChild(layout), 0, 0, 1, 1);

        new WidgetLayoutRunnable(null, view, 300, 150, 20, 40).run();
        layOut(layout);

        assertEquals(20, view.getLeft());
        assertEquals(40, view.getTop());
        assertEquals(300, view.getWidth());
        assertEquals(150, view.getHeight());
    }
}
