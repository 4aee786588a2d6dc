/*
 * Holds one lazily created shared instance whose sort forwards to a RangeSorter made on the first
 * call and reused for later calls.
 */
package app.launcher;

import java.util.Comparator;

public class ArraySorter {
	private static ArraySorter instance;
	private RangeSorter sorter;

	public <T> void sort(T[] items, Comparator<? super T> comparator, int off, int len) {
		if (sorter == null) {
			sorter = new RangeSorter<>();
		}
		sorter.sort(items, comparator, off, len);
	}

	public static ArraySorter getInstance() {
		if (instance == null) {
			instance = new ArraySorter();
		}
		return instance;
	}
}
