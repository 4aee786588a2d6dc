package app.launcher;

/**
 * Receives the touches a {@link TouchInterceptor} dispatches.
 */
public interface TouchCallback {
}
