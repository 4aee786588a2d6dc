package app.launcher;

/**
 * The launcher page's part in the activity's events: pause and resume, and the lock on its
 * gestures while the workspace is being bound or shortcuts are being installed (unlocking
 * completes what waited, the built-in folder).
 */
public interface LauncherEventListener {

    void onPause2();

    void onResume2();

    void lockGesture();

    boolean isGestureLocked();

    void unlockGesture();

}
