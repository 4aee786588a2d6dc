package app.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;
import com.badlogic.gdx.utils.StringBuilder;

/** An unordered map of int keys to int values. The value for key 0 is held outside the tables. */
public class IntIntMap implements Iterable<IntIntMap.Entry> {
	public int size2;

	int[] keyTable;
	int[] valueTable;
	int size;

	int stashSize;
	boolean hasZeroValue;

	private float loadFactor;
	private int threshold;

	private int shift;

	private int mask;

	private int stashCapacity;
	private int pushIterations;

	int tableSize;

	/** Creates a new map with an initial capacity of 32 and a load factor of 0.8. */
	public IntIntMap() {
		this(32, 0.8f);
	}

	/** Creates a new map with the specified initial capacity and load factor. */
	public IntIntMap(int initialCapacity, float loadFactor) {
		if (initialCapacity < 0) throw new IllegalArgumentException("initialCapacity must be >= 0: " + initialCapacity);
		if (initialCapacity > 1 << 30) throw new IllegalArgumentException("initialCapacity is too large: " + initialCapacity);
		// Power-of-two length lets mask = tableSize - 1 pick an index. Defaults give tableSize 32,
		// threshold 25, mask 31 and shift 26.
		tableSize = MathUtil.nextPowerOfTwo(initialCapacity);
		if (loadFactor <= 0) throw new IllegalArgumentException("loadFactor must be > 0: " + loadFactor);
		this.loadFactor = loadFactor;
		threshold = (int)(tableSize * loadFactor);
		mask = tableSize - 1;
		shift = 31 - Integer.numberOfTrailingZeros(tableSize);
		// Stash slots follow the main table in the same arrays: for 32 that is ceil(ln 32) * 2 =
		// 8, so both arrays hold 40.
		stashCapacity = Math.max(3, (int)Math.ceil(Math.log(tableSize)) * 2);
		pushIterations = Math.max(Math.min(tableSize, 8), (int)Math.sqrt(tableSize) / 8);
		keyTable = new int[tableSize + stashCapacity];
		valueTable = new int[keyTable.length];
	}

	/**
	 * The last stash entry fills the freed slot, so stash order is not kept; index must lie in the
	 * stash.
	 */
	void removeStashEntry(int index) {
		stashSize--;
		int lastIndex = tableSize + stashSize;
		if (index < lastIndex) {
			keyTable[index] = keyTable[lastIndex];
			valueTable[index] = valueTable[lastIndex];
		}
	}

	@Override
	public String toString() {
		if (size2 == 0) return "{}";
		StringBuilder buffer = new StringBuilder(32);
		buffer.append('{');
		int[] keyTable = this.keyTable;
		int[] valueTable = this.valueTable;
		int i = keyTable.length;
		// Key 0 marks an empty slot, so scans skip it; the zero key is printed first when
		// hasZeroValue is set.
		if (hasZeroValue) {
			buffer.append("0=");
			buffer.append(size);
		} else {
			while (i-- > 0) {
				int key = keyTable[i];
				if (key == 0) continue;
				buffer.append(key);
				buffer.append('=');
				buffer.append(valueTable[i]);
				break;
			}
		}
		// Scans from the end of the stash down to slot 0, so output follows the arrays in reverse.
		while (i-- > 0) {
			int key = keyTable[i];
			if (key == 0) continue;
			buffer.append(", ");
			buffer.append(key);
			buffer.append('=');
			buffer.append(valueTable[i]);
		}
		buffer.append('}');
		return buffer.toString();
	}

	@Override
	public Iterator<Entry> iterator() {
		return entries();
	}

	/** Returns an iterator for the entries in the map. Remove is supported. Two iterator instances are reused in turn, so
	 * only the most recently returned one is valid. Use the {@link MapIterator} constructor for nested or multithreaded
	 * iteration. */
	public MapIterator entries() {
		// The two cached iterators alternate: asking for another invalidates the previous one, so
		// a nested loop throws in hasNext or nextEntry.
		if (firstIterator == null) {
			firstIterator = new MapIterator(this);
			secondIterator = new MapIterator(this);
		}
		if (!firstIterator.valid) {
			firstIterator.reset();
			firstIterator.valid = true;
			secondIterator.valid = false;
			return firstIterator;
		}
		secondIterator.reset();
		secondIterator.valid = true;
		firstIterator.valid = false;
		return secondIterator;
	}

	private MapIterator firstIterator;

	private MapIterator secondIterator;

	/** A key/value pair of the map. */
	static public class Entry {
		public int key;
		public int value;

		@Override
		public String toString() {
			return key + "=" + value;
		}
	}

	static class BaseMapIterator {
		final IntIntMap map;

		boolean valid = true;

		int nextIndex, currentIndex;

		public boolean hasNext;

		public BaseMapIterator(IntIntMap map) {
			this.map = map;
			reset();
		}

		public void reset() {
			// -1 stands for the zero key and -2 for no current entry; findNext advances from
			// nextIndex + 1.
			currentIndex = -2;
			nextIndex = -1;
			if (map.hasZeroValue)
				hasNext = true;
			else
				findNext();
		}

		void findNext() {
			hasNext = false;
			int[] keyTable = map.keyTable;
			for (int n = map.tableSize + map.stashSize; ++nextIndex < n;) {
				if (keyTable[nextIndex] != 0) {
					hasNext = true;
					break;
				}
			}
		}

		/**
		 * A stash removal moves the last stash entry into currentIndex, so the scan resumes at
		 * that same slot. Main-table slots are only zeroed. Resetting currentIndex to -2 requires
		 * another next before the next remove.
		 */
		public void remove() {
			if (currentIndex == -1 && map.hasZeroValue)
				map.hasZeroValue = false;
			else if (currentIndex < 0) throw new IllegalStateException("next must be called before remove.");
			else if (currentIndex >= map.tableSize) {
				map.removeStashEntry(currentIndex);
				nextIndex = currentIndex - 1;
				findNext();
			} else {
				map.keyTable[currentIndex] = 0;
			}
			currentIndex = -2;
			map.size2--;
		}
	}

	static public class MapIterator extends BaseMapIterator implements Iterable<Entry>, Iterator {
		private Entry entry = new Entry();

		public MapIterator(IntIntMap map) {
			super(map);
		}

		/** Note the same entry instance is returned each time this method is called. */
		public Entry nextEntry() {
			if (!hasNext) throw new NoSuchElementException();
			// Set false once entries() hands out the other cached iterator.
			if (!valid) throw new LauncherRuntimeException("#iterator() cannot be used nested.");
			int[] keyTable = map.keyTable;
			if (nextIndex == -1) {
				entry.key = 0;
				entry.value = map.size;
			} else {
				entry.key = keyTable[nextIndex];
				entry.value = map.valueTable[nextIndex];
			}
			currentIndex = nextIndex;
			findNext();
			return entry;
		}

		@Override
		public boolean hasNext() {
			if (!valid) throw new LauncherRuntimeException("#iterator() cannot be used nested.");
			return hasNext;
		}

		@Override
		public Iterator<Entry> iterator() {
			return this;
		}

		/** Note the same entry instance is returned each time this method is called. */
		@Override
		public Object next() {
			return nextEntry();
		}
	}
}
