/*
 * libGDX Array that can lend out its backing array: acquire returns items and records it as the
 * snapshot, and each mutating override first calls ensureUnique, so changes go to a separate array
 * while the snapshot is still items. release lowers the count and forgets the snapshot; if items
 * had been replaced and the count reached zero, the old array is nulled out and kept for reuse.
 */
package app.launcher;

import java.util.Comparator;
import com.badlogic.gdx.utils.Array;

public class PooledArray<T> extends Array<T> {
	/**
	 * Counts outstanding acquire calls; release never lets it drop below zero.
	 */
	private int refCount;
	private T[] recycled;
	private T[] snapshot;

	public PooledArray() {
	}

	public PooledArray(boolean ordered, int capacity, Class arrayType) {
		super(ordered, capacity, arrayType);
	}

	public T[] acquire() {
		ensureUnique();
		snapshot = items;
		refCount++;
		return items;
	}

	public void release() {
		refCount = Math.max(0, refCount - 1);
		if (snapshot == null) {
			return;
		}
		if (!(snapshot == items || refCount != 0)) {
			recycled = snapshot;
			int length = recycled.length;
			for (int i = 0; i < length; i++) {
				recycled[i] = null;
			}
		}
		snapshot = null;
	}

	// Copies the backing array away while a snapshot still references it.
	private void ensureUnique() {
		if (snapshot == null || snapshot != items) {
			return;
		}
		// Reuses the recycled array when it holds at least size elements; otherwise resize at the
		// same length makes a fresh copy.
		if (recycled != null && recycled.length >= size) {
			System.arraycopy(items, 0, recycled, 0, size);
			items = recycled;
			recycled = null;
			return;
		}
		resize(items.length);
	}

	@Override
	public void insert(int index, T t) {
		ensureUnique();
		super.insert(index, t);
	}

	@Override
	public boolean removeValue(T t, boolean identity) {
		ensureUnique();
		return super.removeValue(t, identity);
	}

	@Override
	public T removeIndex(int index) {
		ensureUnique();
		return super.removeIndex(index);
	}

	@Override
	public T pop() {
		ensureUnique();
		return super.pop();
	}

	@Override
	public void clear() {
		ensureUnique();
		super.clear();
	}

	@Override
	public void sort(Comparator<? super T> comparator) {
		ensureUnique();
		super.sort(comparator);
	}

	@Override
	public void set(int index, T value) {
		ensureUnique();
		super.set(index, value);
	}

	@Override
	public void swap(int first, int second) {
		ensureUnique();
		super.swap(first, second);
	}

	@Override
	public void reverse() {
		ensureUnique();
		super.reverse();
	}

	@Override
	public void shuffle() {
		ensureUnique();
		super.shuffle();
	}

	@Override
	public void truncate(int newSize) {
		ensureUnique();
		super.truncate(newSize);
	}
}
