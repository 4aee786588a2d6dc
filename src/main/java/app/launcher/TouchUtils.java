package app.launcher;

/**
 * Touch helpers for the pagers.
 */
public final class TouchUtils {

    private TouchUtils() {
    }

    /**
     * Velocity of a touch in pixels per second, the mean over the last 10 moves. Times are the
     * input's event times in nanoseconds.
     */
    public static class VelocityTracker {
        private static final int SAMPLES = 10;

        private final float[] deltaX = new float[SAMPLES];
        private final float[] deltaY = new float[SAMPLES];
        private final long[] deltaTime = new long[SAMPLES];
        private int count;
        private float lastX;
        private float lastY;
        private long lastTime;

        public void start(float x, float y, long time) {
            lastX = x;
            lastY = y;
            lastTime = time;
            count = 0;
        }

        public void move(float x, float y, long time) {
            int i = count % SAMPLES;
            deltaX[i] = x - lastX;
            deltaY[i] = y - lastY;
            deltaTime[i] = time - lastTime;
            count++;
            lastX = x;
            lastY = y;
            lastTime = time;
        }

        public float getXVelocity() {
            return velocity(deltaX);
        }

        public float getYVelocity() {
            return velocity(deltaY);
        }

        private float velocity(float[] deltas) {
            int n = Math.min(count, SAMPLES);
            float distance = 0.0f;
            long time = 0L;
            for (int i = 0; i < n; i++) {
                distance += deltas[i];
                time += deltaTime[i];
            }
            if (time == 0L) {
                return 0.0f;
            }
            return distance / (time / 1000000000.0f);
        }
    }
}
