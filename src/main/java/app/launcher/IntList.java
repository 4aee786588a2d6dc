package app.launcher;

import com.badlogic.gdx.utils.StringBuilder;

/**
 * A resizable, ordered or unordered array of ints. If unordered, this class
 * avoids a memory copy when removing elements (the last item is moved to
 * replace the removed item).
 */
public class IntList {
	public int[] items;
	public int size;
	public boolean ordered;

	/** Creates an ordered array with a capacity of 16. */
	public IntList () {
		this(true, 16);
	}

	/** Creates an ordered array with the specified capacity. */
	public IntList (int capacity) {
		this(true, capacity);
	}

	/** Creates a IntList with the specified capacity and ordering. */
	public IntList (boolean ordered, int capacity) {
		this.ordered = ordered;
		items = new int[capacity];
	}

	public void add (int value) {
		int[] items = this.items;
		// Grows by 1.75 times, at least 8: a full list of 16 grows to 28.
		if (size == items.length) items = resize(Math.max(8, (int)(size * 1.75f)));
		items[size++] = value;
	}

	public int get (int index) {
		// Only the upper bound is checked here; a negative index fails at the array access.
		if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
		return items[index];
	}

	/** Inserts the specified value at the specified index. */
	public void insert (int index, int value) {
		// index may equal size, which appends.
		if (index > size) throw new IndexOutOfBoundsException("index can't be > size: " + index + " > " + size);
		int[] items = this.items;
		if (size == items.length) items = resize(Math.max(8, (int)(size * 1.75f)));
		// Unordered insert moves the old occupant to the end instead of shifting the tail.
		if (ordered)
			System.arraycopy(items, index, items, index + 1, size - index);
		else
			items[size] = items[index];
		size++;
		items[index] = value;
	}

	/** Removes and returns the item at the specified index. */
	public int removeAt (int index) {
		if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
		int[] items = this.items;
		int value = items[index];
		size--;
		if (ordered)
			System.arraycopy(items, index + 1, items, index, size - index);
		else
			items[index] = items[size];
		return value;
	}

	public int pop () {
		return items[--size];
	}

	public void clear () {
		// Only size resets; the backing array keeps its length and old values.
		size = 0;
	}

	/** Grows the backing array, if needed, so that the specified number of additional items fit.
	 * @return {@link #items} */
	public int[] ensureCapacity (int additionalCapacity) {
		int sizeNeeded = size + additionalCapacity;
		// Grows to exactly the needed size, at least 8, unlike the 1.75 growth in add.
		if (sizeNeeded > items.length) resize(Math.max(8, sizeNeeded));
		return items;
	}

	/** Replaces the backing array with one of the given length, keeping as many items as fit.
	 * @return {@link #items} */
	protected int[] resize (int newSize) {
		int[] newItems = new int[newSize];
		System.arraycopy(items, 0, newItems, 0, Math.min(size, newItems.length));
		items = newItems;
		return items;
	}

	/** Creates a new array containing the elements in this array. If the array is unordered, the returned array has the same
	 * undefined ordering. */
	public int[] toArray () {
		int[] array = new int[size];
		System.arraycopy(items, 0, array, 0, size);
		return array;
	}

	@Override
	public boolean equals (Object object) {
		if (object == this) return true;
		if (!(object instanceof IntList)) return false;
		IntList array = (IntList)object;
		int n = size;
		// Compares only the first size items in order, so unordered lists holding the same values
		// in a different order are unequal.
		if (n != array.size) return false;
		for (int i = 0; i < n; i++)
			if (items[i] != array.items[i]) return false;
		return true;
	}

	@Override
	public int hashCode () {
		int[] items = this.items;
		int h = 1;
		for (int i = 0, n = size; i < n; i++)
			h = h * 31 + items[i];
		return h;
	}

	@Override
	public String toString () {
		if (size == 0) return "[]";
		int[] items = this.items;
		StringBuilder buffer = new StringBuilder(32);
		buffer.append('[');
		buffer.append(items[0]);
		for (int i = 1; i < size; i++) {
			buffer.append(", ");
			buffer.append(items[i]);
		}
		buffer.append(']');
		return buffer.toString();
	}
}
