/*
 * Growable list of primitive floats backed by a public array that may be longer than the live
 * count in size. Only the first size slots are meaningful; add, ensureCapacity and resize replace
 * the array when it must grow, so callers holding items must re-read it afterwards.
 */
package app.launcher;

import com.badlogic.gdx.utils.StringBuilder;

public class FloatArray {
	public boolean ordered;
	public float[] items;
	public int size;

	public FloatArray() {
		this(true, 16);
	}

	public FloatArray(int paramInt) {
		this(true, paramInt);
	}

	public FloatArray(boolean paramBoolean, int paramInt) {
		this.ordered = paramBoolean;
		this.items = new float[paramInt];
	}

	public void add(float paramFloat) {
		float[] arrayOfFloat = this.items;
		// When full, capacity grows to 1.75 times the size with a floor of 8: a full 16 becomes
		// 28, and a zero-length array becomes 8.
		if (this.size == arrayOfFloat.length)
			arrayOfFloat = resize(Math.max(8, (int) (1.75F * this.size)));
		int i = this.size;
		this.size = (i + 1);
		arrayOfFloat[i] = paramFloat;
	}

	public float get(int paramInt) {
		if (paramInt >= this.size)
			throw new IndexOutOfBoundsException("index can't be >= size: "
					+ paramInt + " >= " + this.size);
		return this.items[paramInt];
	}

	/**
	 * Keeps the array, so later adds reuse the old storage.
	 */
	public void clear() {
		this.size = 0;
	}

	/**
	 * Makes room for paramInt more floats by growing to exactly size plus paramInt, at least 8,
	 * and returns the possibly new array.
	 */
	public float[] ensureCapacity(int paramInt) {
		int i = paramInt + this.size;
		if (i > this.items.length)
			resize(Math.max(8, i));
		return this.items;
	}

	protected float[] resize(int paramInt) {
		float[] arrayOfFloat = new float[paramInt];
		// Copies at most size elements; any slots past them start as zero.
		System.arraycopy(this.items, 0, arrayOfFloat, 0, Math.min(this.size,
				arrayOfFloat.length));
		this.items = arrayOfFloat;
		return arrayOfFloat;
	}

	public float[] toArray() {
		float[] arrayOfFloat = new float[this.size];
		System.arraycopy(this.items, 0, arrayOfFloat, 0, this.size);
		return arrayOfFloat;
	}

	@Override
	public boolean equals(Object paramObject) {
		if (paramObject == this)
			return true;
		if (!(paramObject instanceof FloatArray))
			return false;
		FloatArray localFloatArray = (FloatArray) paramObject;
		if (this.size != localFloatArray.size)
			return false;
		float[] arrayOfFloat1 = this.items;
		float[] arrayOfFloat2 = localFloatArray.items;
		for (int i = 0; i < this.size; i++)
			if (arrayOfFloat1[i] != arrayOfFloat2[i])
				return false;
		return true;
	}

	@Override
	public String toString() {
		if (this.size == 0)
			return "[]";
		float[] arrayOfFloat = this.items;
		StringBuilder localTextBuilder = new StringBuilder(32);
		localTextBuilder.append('[');
		localTextBuilder.append(arrayOfFloat[0]);
		for (int i = 1;; i++) {
			if (i >= this.size) {
				localTextBuilder.append(']');
				return localTextBuilder.toString();
			}
			localTextBuilder.append(", ");
			localTextBuilder.append(arrayOfFloat[i]);
		}
	}
}
