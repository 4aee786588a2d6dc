/*
 * Keeps AnimatorRegistry.activeAnimators in step with running animators: each one is added when it
 * starts and removed when it ends or is cancelled, while repeats change nothing.
 */
package app.launcher;

import android.animation.Animator;

class AnimatorTracker implements Animator.AnimatorListener
{
	@Override
	public void onAnimationStart (Animator animator)
	{
		AnimatorRegistry.activeAnimators.add(animator);
	}

	@Override
	public void onAnimationRepeat (Animator animation)
	{

	}

	@Override
	public void onAnimationEnd (Animator animation)
	{
		AnimatorRegistry.activeAnimators.remove(animation);
	}

	@Override
	public void onAnimationCancel (Animator animation)
	{
		AnimatorRegistry.activeAnimators.remove(animation);
	}
}
