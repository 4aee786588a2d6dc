/*
 * Callback for dialog actions: a button press by index 0 to 3, a confirm, or a cancel.
 */
package app.launcher;

public interface DialogActionListener {

	public void onButtonClick(int index);

	public void onConfirm();

	public void onCancel();

}
