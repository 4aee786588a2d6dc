package app.launcher;

/**
 * Provides the current time in milliseconds as a string.
 */
public final class TimeStamp {

    public static String now() {
    	// Milliseconds since the Unix epoch as decimal digits, for example "1000" one second after
    	// it.
    	return String.valueOf(System.currentTimeMillis());
    }
}
