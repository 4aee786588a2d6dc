/*
 * Contract for objects that release what they hold through one dispose call.
 */
package app.launcher;

public interface Disposable {
	void dispose();
}
