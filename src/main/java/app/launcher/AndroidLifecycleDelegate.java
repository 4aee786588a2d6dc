package app.launcher;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidAudio;

/**
 * Forwards show and destroy to the application's audio (resume, dispose), and hide does nothing.
 */
public class AndroidLifecycleDelegate implements StateListener2 {
    final AndroidApplication app;

    public AndroidLifecycleDelegate(AndroidApplication app) {
        this.app = app;
    }

    @Override
    public void onShow() {
        ((AndroidAudio) this.app.getAudio()).resume();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDestroy() {
        ((AndroidAudio) this.app.getAudio()).dispose();
    }
}
