/*
 * Unchecked launcher error that can carry a message, a cause or both, so callers need not declare
 * it.
 */
package app.launcher;

public class LauncherRuntimeException extends RuntimeException {
    public LauncherRuntimeException(String message) {
        super(message);
    }

    public LauncherRuntimeException(Throwable error) {
        super(error);
    }

    public LauncherRuntimeException(String message, Throwable error) {
        super(message, error);
    }
}
