/*
 * Posted by TimeChangeReceiver, so the clock's updateTime runs from the app's runnable queue
 * instead of inside the broadcast callback.
 */
package app.launcher;

class ClockUpdateTask implements Runnable {
    final TimeChangeReceiver receiver;

    ClockUpdateTask(TimeChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.clock.updateTime();
    }
}
