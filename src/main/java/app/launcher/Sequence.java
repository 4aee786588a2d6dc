/*
 * Runs two actions one after the other over the sum of their durations; create with several
 * actions folds them into nested pairs. update maps the sequence's progress onto one child's
 * progress and makes sure a skipped child still reaches its end state. Children are retained in
 * init and released in dispose.
 */
package app.launcher;

public class Sequence extends TimedTween {
	protected Action first;
	protected Action second;
	protected float splitTime;
	protected int currentIndex;

	/// @name Creators

	public static Sequence create(Action... actions) {
		Action now;
		Action next;

		int i = 1;
		int l = actions.length;

		if (l > 0) {
			now = actions[0];
		} else {
			now = null;
		}

		// Example: (a, b, c) builds Sequence(Sequence(a, b), c); (a) builds Sequence(a,
		// zero-duration action); no actions returns null.
		boolean needsEmptyLastAction = true;
		while (now != null) {
			if (i < l) {
				next = actions[i];
				i += 1;
			} else {
				next = null;
			}

			if (next != null) {
				now = create(now, next);
				needsEmptyLastAction = false;
			} else {
				// pair a lone action with an empty one
				if (needsEmptyLastAction) {
					now = create(now, ZeroDurationAction.create(ZeroDurationAction.class));
				}
				break;
			}
		}
		return (Sequence) now;
	}

	public static Sequence create(Action one, Action two) {
		Sequence action = create(Sequence.class);
		action.init(one, two);
		return action;
	}

	/// @name Override

	@Override
	public void dispose() {
		first.release();
		second.release();
		super.dispose();
	}

	@Override
	protected void recycle() {
		first = null;
		second = null;
		super.recycle();
	}

	@Override
	public void startWithTarget(Node target) {
		super.startWithTarget(target);
		// Example: a first child lasting 1 and a second lasting 3 give a duration of 4 and a
		// splitTime of 0.25.
		splitTime = first.getDuration() / duration;
		// A value of -1 means no child has started; stop relies on this to stop only the running
		// child.
		currentIndex = -1;
	}

	@Override
	public void stop() {
		if (currentIndex != -1) {
			if (currentIndex == 0) {
				first.stop();
			} else {
				second.stop();
			}
		}
		super.stop();
	}

	@Override
	public void update(float dt) {
		int foundIndex;
		Action found;
		float newDt;

		// Continuing the example, progress 0.1 gives the first child 0.4, and progress 0.5 gives
		// the second (0.5 - 0.25) / 0.75 = 1/3; the zero and one checks avoid dividing by zero.
		if (dt < splitTime) {
			foundIndex = 0;
			found = first;
			newDt = (splitTime == 0) ? 1 : dt / splitTime;
		} else {
			foundIndex = 1;
			found = second;
			newDt = (splitTime == 1) ? 1 : (dt - splitTime) / (1 - splitTime);
		}

		// Have we started a new Action?
		if (foundIndex == 1) {
			// A jump straight into the second half with nothing started still runs the first child
			// to its end so its final state is applied.
			if (currentIndex == -1) {
				first.startWithTarget(target);
				first.update(1);
				first.stop();
			} else if (currentIndex == 0) {
				// Finish the current action and start the next one.
				first.update(1);
				first.stop();
			}
		} else if (foundIndex == 0 && currentIndex == 1) {
			// Reverse mode?
			second.update(0);
			second.stop();
		}

		if (foundIndex == currentIndex && found.isDone()) {
			// Action finished. No need to call update on it.
			super.update(dt);
		} else {
			if (foundIndex != currentIndex) {
				found.startWithTarget(target);
			}
			found.update(newDt);
			currentIndex = foundIndex;
			super.update(dt);
		}
	}

	@Override
	public Action copy() {
		return Sequence.create(first.copy(), second.copy());
	}

	@Override
	public Action reverse2() {
		return Sequence.create(second.reverse2(), first.reverse2());
	}

	/// @name Protected

	protected boolean init(Action one, Action two) {
		if (one == null || two == null) {
			throw new UiException("Actions must be non-nil.");
		}

		if (super.setDuration(one.getDuration() + two.getDuration())) {
			first = one;
			first.retain();
			second = two;
			second.retain();
			return true;
		}
		return false;
	}
}
