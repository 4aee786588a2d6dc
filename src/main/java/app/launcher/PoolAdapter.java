package app.launcher;

import com.badlogic.gdx.utils.Pool;

/**
 * Pool of ItemPoolOwner.Item; createEntry is the hook subclasses override.
 */
class PoolAdapter extends Pool
{
	final ItemPoolOwner outer;

	PoolAdapter(ItemPoolOwner outer, final int initialSize, final int maxSize) {
		super(initialSize, maxSize);
		this.outer = outer;
	}

	@Override
	protected Object newObject() {
		return createEntry();
	}

	protected ItemPoolOwner.Item createEntry() {
		return new ItemPoolOwner.Item();
	}
}
