/*
 * Poolable event state: target and current target, plus enabled, cancelled, handled,
 * propagation-stopped and ignored flags. Reset returns all of these to their starting values so a
 * pooled instance can be reused.
 */
package app.launcher;

import com.badlogic.gdx.utils.Pool;

/**
 * Base class for a user event (touches, keys, etc.)
 */
public class InputEvent implements Pool.Poolable {
	private boolean enabled = true;
	private Node target;
	private Node currentTarget;

	private boolean cancelled;
	private boolean handled;

	private boolean propagationStopped;
	private boolean ignored;

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isPropagationStopped() {
		return propagationStopped;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isHandled() {
		return handled;
	}

	public void setTarget(Node ref) {
		target = ref;
	}

	public Node getTarget() {
		return target;
	}

	public void setCurrentTarget(Node ref) {
		currentTarget = ref;
	}

	public Node getCurrentTarget() {
		return currentTarget;
	}

	/**
	 * The libGDX Pool calls this when an instance is freed; clearing the node references leaves a
	 * pooled event holding no nodes.
	 */
	@Override
	public void reset() {
		ignored = false;
		enabled = true;
		propagationStopped = false;
		cancelled = false;
		handled = false;
		target = null;
		currentTarget = null;
	}

	public void stopPropagation() {
		propagationStopped = true;
	}

}
