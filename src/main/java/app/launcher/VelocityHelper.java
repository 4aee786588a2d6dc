package app.launcher;

/**
 * Measures how fast a drag moves.
 */
class VelocityHelper {

    /**
     * Averages the last ten moves of a drag. Times are event times in nanoseconds; velocities
     * come out in pixels per second.
     */
    static class DragTracker {
        private static final int SAMPLES = 10;

        private final float[] movesX = new float[SAMPLES];
        private final float[] movesY = new float[SAMPLES];
        private final long[] moveTimes = new long[SAMPLES];
        private int moveCount;
        private float lastX;
        private float lastY;
        private long lastTime;

        void start(float x, float y, long time) {
            lastX = x;
            lastY = y;
            lastTime = time;
            moveCount = 0;
        }

        void track(float x, float y, long time) {
            // The oldest move is overwritten once ten are stored.
            int slot = moveCount % SAMPLES;
            movesX[slot] = x - lastX;
            movesY[slot] = y - lastY;
            moveTimes[slot] = time - lastTime;
            moveCount++;
            lastX = x;
            lastY = y;
            lastTime = time;
        }

        float getVelocityX() {
            return velocityOf(movesX);
        }

        float getVelocityY() {
            return velocityOf(movesY);
        }

        private float velocityOf(float[] moves) {
            int count = Math.min(moveCount, SAMPLES);
            float distance = 0;
            long time = 0;
            for (int i = 0; i < count; i++) {
                distance += moves[i];
                time += moveTimes[i];
            }
            return time == 0 ? 0 : distance / (time / 1000000000.0f);
        }
    }
}
