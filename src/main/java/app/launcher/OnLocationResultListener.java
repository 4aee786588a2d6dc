/*
 * Callback pair: one method gets each located result, the other each error.
 */
package app.launcher;

public interface OnLocationResultListener {
	/**
	 * 定位成功后回调函数
	 */
	public void onLocationChanged(LocationResult loc);

	/**
	 * 返回定位错误的回调函数
	 */
	public abstract void onLocationError(LocationError error);
}
