/*
 * Interface exposing a length and a copy of count ints into an array.
 */
package app.launcher;

public interface IntArrayAccessor {
	void copyInto(int index, int[] values, int count);

	int getLength();
}
