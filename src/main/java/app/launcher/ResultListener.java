package app.launcher;

/**
 * Follows one queued download: onEvent when it is queued (with its tag), then the progress count,
 * the downloaded file's path, or the failure reason.
 */
public abstract class ResultListener {

    public void onEvent(String tag) {
    }

    public abstract void onEventCount(String tag, int count);

    public abstract void onEventText(String tag, String result);

    public abstract void onFailure(String tag, int reason);
}
