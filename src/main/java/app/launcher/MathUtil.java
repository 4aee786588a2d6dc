/*
 * Fast lookup-table trigonometry and random helpers. Sine and cosine read one precomputed
 * 16384-entry table. atan2 folds any input into the first quadrant, reads a 128 by 128 grid of
 * angles, then restores sign and quadrant. Both tables sit in nested holder classes, so each is
 * built on first use of its class. The random helpers share one XorShiftRandom, held in a public
 * field that can be replaced.
 */
package app.launcher;

import java.util.Random;

public final class MathUtil {

    /**
     * The square root of 16384 is 128, so the atan2 grid fills the same 16384 entries as the sine
     * table.
     */
    final static int TABLE_SIDE = (int) Math.sqrt(16384.0);

    /**
     * Equals 1/127; the lookup divides by the larger coordinate times this step, mapping that
     * coordinate onto 127, the last grid index.
     */
    private static final float STEP = 1f / (TABLE_SIDE - 1);

    public static Random random = new XorShiftRandom();

    static class SinTable {
        static final float[] SIN_TABLE = new float[16384];
        static {
            for (int i = 0; i < 16384; i++) {
                // Each entry samples sine at the middle of its slot: entry i covers angle (i +
                // 0.5) / 16384 of a full turn.
                SIN_TABLE[i] = (float) Math.sin((i + 0.5f) / 16384.0f * 6.2831855f);
            }
            // exact values at the multiples of 90 degrees
            for (int i = 0; i < 360; i += 90) {
                // 45.511112 is 16384 / 360 slots per degree, so 90 degrees lands on index 4096 and
                // 180 on 8192.
                SIN_TABLE[(int) (i * 45.511112f) & 0x3fff] = (float) Math.sin(i
                        * 0.017453292f);
            }
        }
    }

    static class AtanTable {
        static final float[] ATAN2_TABLE = new float[16384];
        static {
            for (int x = 0; x < TABLE_SIDE; x++) {
                for (int y = 0; y < TABLE_SIDE; y++) {
                    float fx = (float) x / TABLE_SIDE;
                    float fy = (float) y / TABLE_SIDE;
                    // Row y holds the angles for one y ratio; at x = y = 0 the entry is atan2 of
                    // zero and zero, which is 0.
                    ATAN2_TABLE[x + TABLE_SIDE * y] = (float) Math.atan2(fy, fx);
                }
            }
        }
    }

    public static float sin(float rad) {
        // 2607.5945 is 16384 / 2π slots per radian; the 0x3fff mask wraps both negative angles and
        // angles beyond one turn into 0..16383, e.g. π maps to 8192.
        return SinTable.SIN_TABLE[(int) (rad * 2607.5945f) & 0x3fff];
    }

    public static float cos(float rad) {
        // Cosine is read as sine shifted forward by π/2.
        return SinTable.SIN_TABLE[(int) ((1.5707964f + rad) * 2607.5945f)
                & 0x3fff];
    }

    public static float sinDegrees(float degrees) {
        return SinTable.SIN_TABLE[(int) (degrees * 45.511112f) & 0x3fff];
    }

    public static float cosDegrees(float degrees) {
        // Adds 90 degrees; for example, cosDegrees(0) reads index 4096, the slot that holds sin
        // 90.
        return SinTable.SIN_TABLE[(int) ((degrees + 90) * 45.511112f) & 0x3fff];
    }

    public static float atan2(float y, float x) {
        // mulOut and add undo the folding: for x = -1, y = 1 the lookup gives π/4, and (π/4 - π) *
        // -1 yields 3π/4.
        float mulOut = 1, add = 0;
        if (x < 0) {
            add = -3.1415927f;
            x = -x;
            if (y < 0) {
                y = -y;
                mulOut = 1;
            } else {
                mulOut = -1;
            }
        } else if (y < 0) {
            y = -y;
            mulOut = -1;
            add = 0;
        }
        // For x = 3, y = 4, invDiv is 127/4, so xi becomes 95 and yi 127.
        float invDiv = 1f / ((x < y ? y : x) * STEP);

        // both coordinates are zero: the table cannot be indexed
        if (invDiv == Float.POSITIVE_INFINITY) {
            return ((float) Math.atan2(y, x) + add) * mulOut;
        }

        int xi = (int) (x * invDiv);
        int yi = (int) (y * invDiv);
        return (AtanTable.ATAN2_TABLE[xi + TABLE_SIDE * yi] + add) * mulOut;
    }

    public static int randomUpTo(int value) {
        // Inclusive bound: randomUpTo(5) returns 0 to 5; a value of -1 or less makes nextInt
        // throw.
        return random.nextInt(value + 1);
    }

    public static int randomRange(int min, int max) {
        // Both ends inclusive, e.g. randomRange(2, 4) yields 2, 3 or 4; max below min makes
        // nextInt throw.
        return min + random.nextInt(max - min + 1);
    }

    public static float nextFloat() {
        return random.nextFloat();
    }

    public static float randomFloatUpTo(float value) {
        return random.nextFloat() * value;
    }

    public static float randomFloatRange(float min, float max) {
        // Result lies in [min, max) because nextFloat stays below 1.
        return min + random.nextFloat() * (max - min);
    }

    public static int nextPowerOfTwo(int value) {
        // Zero is handled apart because the decrement would turn it into -1, and the rest would
        // then return 0.
        if (value == 0)
            return 1;
        // Decrementing first keeps exact powers unchanged: 8 becomes 7, smears to 7, returns 8; 9
        // becomes 8, smears to 15, returns 16.
        value--;
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        value |= value >> 16;
        return value + 1;
    }

    public static boolean isPowerOfTwo(int value) {
        // A power of two has one set bit, which value - 1 clears, e.g. 8 & 7 is 0.
        return value != 0 && (value & value - 1) == 0;
    }

    public static int clampInt(int value, int min, int max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    public static float clampFloat(float value, float min, float max) {
        if (value < min)
            return min;
        if (value > max)
            return max;
        return value;
    }

    public static boolean approxEquals(float a, float b) {
        // The tolerance is absolute, not relative to the size of a and b.
        return Math.abs(a - b) <= 1e-6f;
    }
}
