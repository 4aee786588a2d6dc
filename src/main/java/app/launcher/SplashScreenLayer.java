/*
 * Stacks the static splash and the guide screen, which starts transparent, and cross-fades them
 * with timed actions. A libGDX Preferences flag records whether the splash should still be shown.
 */
package app.launcher;

import com.badlogic.gdx.Preferences;

public class SplashScreenLayer extends TouchLayer {

	protected static final Color2 backgroundColor = new Color2(0.94f, 0.98f, 1.0f,
			1);
	GuideScreen guideScreen;

	
	public SplashScreenLayer() {
		enableTouch();
		GuideScreen2 splashScreen = new GuideScreen2();
		addChild(splashScreen, splashScreen.getZOrder(), "splashscreen");
		setSize(splashScreen.getWidth(), splashScreen.getHeight());
		guideScreen = new GuideScreen(this);
		guideScreen.setOpacity(0.0f);
		addChild(guideScreen, guideScreen.getZOrder(), "guidescreen");
		if (splashScreen != null) {
			// The splash holds for 1.0 s, fades out by 1.8 s, then EnableTouchTask runs with this
			// layer.
			Sequence sequence = Sequence.create(

			DelayAction.forDuration(1.0f)

			, FadeOutAction.forDuration(0.8f)
					, CallbackAction2.create(new EnableTouchTask(this)));
			splashScreen.runAction(sequence);
		}

		if (guideScreen != null) {
			// The guide begins fading in at 0.8 s, while the splash is still fully shown.
			Sequence sequence = Sequence.create(
					DelayAction.forDuration(0.8f),
					FadeToAction.to(0.3f, 1.0f));
			guideScreen.runAction(sequence);
		}
	}

	public static boolean shouldShowSplash() {
		final Preferences sp = AppContext.app.getPreferences("launcher.splash_screen");
		// Defaults to true, so the splash shows until disableSplashScreen writes false; flush
		// persists that value.
		return sp.getBoolean(
				"splash_screen.show", true);
	}

	public static void disableSplashScreen() {
		final Preferences editor = AppContext.app.getPreferences("launcher.splash_screen");
		editor.putBoolean("splash_screen.show", false);
		editor.flush();
	}

	@Override
	public void dispose() {
		super.dispose();
		if(guideScreen!=null){
			guideScreen.dispose();
			guideScreen=null;
		}
	}

}
