/*
 * Shows the panel's content view, then plays a short shake followed by a 0.3-second fade-in.
 */
package app.launcher;

class ShowFadeRunnable implements Runnable {
	final WeatherPanel owner;

	ShowFadeRunnable(final WeatherPanel ownerp) {
		owner = ownerp;
	}

	public void run() {
		owner.contentView.setVisible(true);
		SequenceAction sequence = SequenceAction.sequence(
				ShakeAction.create(0.3f, 2), FadeInAction.forDuration(0.3f));
		// Any running actions are stopped first, so an earlier fade or shake cannot run alongside
		// the new sequence.
		owner.contentView.stopAllActions();
		owner.contentView.runAction(sequence);
	}
}
