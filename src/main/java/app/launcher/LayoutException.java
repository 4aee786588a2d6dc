/*
 * Unchecked exception with an optional message and no cause.
 */
package app.launcher;

public class LayoutException extends RuntimeException {
	
	public LayoutException() {
		super();
	}
	
	public LayoutException(String str) {
		super(str);
	}
}
