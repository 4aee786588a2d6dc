/*
 * Holds one public, replaceable listener that is given a resource loader, a URL and a class type.
 */
package app.launcher;

public class CallbackHolder<T> {
	public OnResultListener listener;

	public static interface OnResultListener {
		public abstract void onResult(ResourceLoader resourceLoader, String url, Class<?> type);
	}

}
