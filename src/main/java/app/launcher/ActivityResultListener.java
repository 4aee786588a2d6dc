package app.launcher;

import android.content.Intent;

/**
 * Implementers receive results of activities started for a result and tell the requests apart by
 * requestCode. data may be null, as in Android's own callback.
 */
public interface ActivityResultListener {
    /**
     * Receives the result of an activity that was started for a result.
     *
     * @param requestCode   The request code the activity was started with.
     * @param resultCode    The result code returned by the activity.
     * @param data The result data returned by the activity.
     * @see android.app.Activity#onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
