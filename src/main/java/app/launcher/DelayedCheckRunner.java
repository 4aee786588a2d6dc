package app.launcher;

import android.content.Context;

/**
 * Posted once the home screen is back in front: asks the SDK, unprompted, whether a newer
 * version of the launcher is out (it says nothing when there is none).
 */
class DelayedCheckRunner implements Runnable {
    final HomeScene owner;

    DelayedCheckRunner(HomeScene owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Context context = (Context) AppContext.contextHolder.getContext();
        if (context != null) {
            SdkClient.getInstance(context).checkUpdate(false);
        }
    }
}
