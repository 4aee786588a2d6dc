/*
 * Random subclass whose generator is two 64-bit state words advanced by shifts and xors in
 * nextLong. The output methods all derive from nextLong: next keeps low bits, nextDouble and
 * nextFloat scale top bits, and nextBounded rejects biased samples. setSeed fills both words by
 * mixing the seed.
 */
package app.launcher;

import java.util.Random;

/**
 * A fast pseudo-random number generator of the Xorshift128+ kind.
 */

public class XorShiftRandom extends Random {
    private long state0, state1;

    public XorShiftRandom() {
        setSeed(new Random().nextLong());
    }

    @Override
    public long nextLong() {
        final long s1 = state0;
        final long s0 = state1;
        state0 = s0;

        final long t = s1 ^ s1 << 23;
        state1 = t ^ s0 ^ (t >>> 17) ^ (s0 >>> 26);

        return state1 + s0;
    }

    protected final int next(int bits) {
        return (int) (nextLong() & (1l << bits) - 1);
    }

    @Override
    public int nextInt() {
        return (int) nextLong();
    }

    @Override
    public int nextInt(int n) {
        return (int) nextBounded(n);
    }

    public long nextBounded(long n) {
        if (n <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }

        for (;;) {
            final long bits = nextLong() >>> 1;
            final long value = bits % n;
            // Since bits is nonnegative, this sum turns negative only on overflow, which marks a
            // sample from the final incomplete block of n values; such samples are drawn again.
            if (bits - value + (n - 1) >= 0) {
                return value;
            }
        }
    }

    @Override
    public double nextDouble() {
        // The top 53 bits times 2^-53 give a double in [0, 1); nextFloat does the same with 24
        // bits.
        return (nextLong() >>> 11) * 0x1.0p-53d;
    }

    @Override
    public float nextFloat() {
        return (float) ((nextLong() >>> 40) * 0x1.0p-24d);
    }

    @Override
    public boolean nextBoolean() {
        return (nextLong() & 1) != 0;
    }

    @Override
    public void nextBytes(byte[] bytes) {
        int i = bytes.length, n = 0;

        while (i != 0) {
            n = i < 8 ? i : 8;
            for (long bits = nextLong(); n-- != 0; bits >>= 8) {
                // Fills from the array's end, lowest byte first, eight bytes per nextLong; a
                // 10-byte array takes indexes 9 to 2 from one value and 1 to 0 from the next.
                bytes[--i] = (byte) bits;
            }
        }
    }

    @Override
    public void setSeed(long seed) {
        // A zero seed becomes Long.MIN_VALUE before mixing; the second state word is the first
        // mixed once more.
        seed = mixSeed(seed == 0 ? Long.MIN_VALUE : seed);
        setState(seed, mixSeed(seed));
    }

    public void setState(long state0, long state1) {
        this.state0 = state0;
        this.state1 = state1;
    }

    /** Mixes the bits of the seed. */

    private final static long mixSeed(long state) {
        state ^= state >>> 33;
        state *= 0xff51afd7ed558ccdL;
        state ^= state >>> 33;
        state *= 0xc4ceb9fe1a85ec53L;
        return state ^ state >>> 33;
    }
}
