/*
 * Single callback that reports whether it handled an InputEvent.
 */
package app.launcher;

public interface EventHandler {
	public boolean handle(InputEvent event);
}
