/*
 * Unchecked exception type whose constructors take an optional message and cause.
 */
package app.launcher;

public final class UiException extends RuntimeException {
  public UiException() {
    super();
  }

  public UiException(String message) {
    super(message);
  }

  public UiException(String message, Throwable error) {
    super(message, error);
  }
}
