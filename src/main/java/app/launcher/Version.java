/*
 * Parses the major, minor and patch numbers from a fixed version string once, when the class
 * loads, and returns them from static getters.
 */
package app.launcher;

public final class Version {

    private static final int MAJOR;
    private static final int MINOR;
    private static final int PATCH;

    static {
        try {
            // Only the first three dot-separated parts are read, so the trailing tag is ignored,
            // and a missing part becomes 0.
            final String[] numbers = "1.3.0.pre.08".split("\\.");
            MAJOR = numbers.length < 1 ? 0 : Integer.valueOf(numbers[0]);
            MINOR = numbers.length < 2 ? 0 : Integer.valueOf(numbers[1]);
            PATCH = numbers.length < 3 ? 0 : Integer.valueOf(numbers[2]);
        } catch (final Throwable t) {
            throw new UiException("Invalid version " + "1.3.0.pre.08", t);
        }
    }

    public static int getMajor() {
        return MAJOR;
    }

    public static int getMinor() {
        return MINOR;
    }

    public static int getPatch() {
        return PATCH;
    }

}
