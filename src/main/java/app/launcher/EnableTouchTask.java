/*
 * Runnable that turns touch back on for the splash layer's guide screen.
 */
package app.launcher;

class EnableTouchTask implements Runnable {

	final SplashScreenLayer
		host;

	EnableTouchTask(SplashScreenLayer splash) {
		host = splash;
	}

	@Override
	public void run() {
		host.guideScreen.enableTouch();
	}

}
