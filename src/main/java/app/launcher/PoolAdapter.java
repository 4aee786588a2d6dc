package app.launcher;

import com.badlogic.gdx.utils.Pool;

/**
 * Pool of PoolEntry.Item; createEntry is the hook subclasses override.
 */
class PoolAdapter extends Pool
{
	final PoolEntry outer;

	PoolAdapter(PoolEntry outer, final int initialSize, final int maxSize) {
		super(initialSize, maxSize);
		this.outer = outer;
	}

	@Override
	protected Object newObject() {
		return createEntry();
	}

	protected PoolEntry.Item createEntry() {
		return new PoolEntry.Item();
	}
}
