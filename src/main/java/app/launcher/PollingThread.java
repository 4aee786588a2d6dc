/*
 * Background loop that, while the host's running flag stays true, records the host's samples with
 * a count of 1 and the current time, then sleeps for the host's interval. Exceptions thrown by
 * sleep are ignored and the loop goes on, while any other exception silently ends the thread.
 */
package app.launcher;

public final class PollingThread extends Thread {
    private ResourceHandle host;

    PollingThread(ResourceHandle host) {
        this.host = host;
    }

    @Override
    public final void run() {
        try {
            while (this.host.running) {
                this.host.record(this.host.samples, 1, System.currentTimeMillis());
                try {
                    Thread.sleep(this.host.interval);
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
        }
    }
}
