/*
 * Wraps each scan result string, ignoring the request id, in a ScanResultRunnable posted to
 * AppContext.app.
 */
package app.launcher;

class ScanCallback implements IndexedTextCallback {
    final ScanTask task;
    ScanCallback(ScanTask task) {
        this.task = task;
    }
    @Override
    public void onItemSelected(int requestId, String result) {
        AppContext.app.postRunnable(new ScanResultRunnable(this, result));
    }
}
