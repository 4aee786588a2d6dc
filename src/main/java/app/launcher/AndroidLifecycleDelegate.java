package app.launcher;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Forwards show and destroy to the application's ˎ member, and hide does nothing.
 */
public class AndroidLifecycleDelegate implements StateListener2 {
    final AndroidApplication app;

    public AndroidLifecycleDelegate(AndroidApplication app) {
        this.app = app;
    }

    @Override
    public void onShow() {
        this.app.ˎ.ˊ();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDestroy() {
        this.app.ˎ.ˎ();
    }
}
