/*
 * Receives down and up callbacks for the back and menu keys from BackKeyDispatcher.
 */
package app.launcher;

public interface BackKeyListener 
{
	public void onKeyBackDown();
	public void onKeyBackUp();
	public void onKeyMenuDown();
	public void onKeyMenuUp();
}
