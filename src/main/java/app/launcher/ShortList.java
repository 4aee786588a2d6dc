/*
 * A growable list of short values backed by a public array, where size, not the array length,
 * counts the valid entries. add grows the array by 1.75 times when it is full. removeIndex either
 * shifts later items down or, when ordered is false, moves the last item into the gap. clear only
 * resets size and leaves the array as it is.
 */
package app.launcher;

import com.badlogic.gdx.utils.StringBuilder;

public class ShortList {
    public short[] items;
    public boolean ordered;
    public int size;

    public ShortList() {
        this(true, 16);
    }

    public ShortList(boolean ordered, int capacity) {
        this.ordered = ordered;
        this.items = new short[capacity];
    }

    public void add(short s) {
        if (this.size == this.items.length) {
            // Example: a full list of 16 grows to 28, and a zero-capacity list grows to 8, because
            // max lifts 0 * 1.75 up to 8.
            resize(Math.max(8, (int) (((float) this.size) * 1.75f)));
        }
        short[] sArr = this.items;
        int i = this.size;
        this.size = i + 1;
        sArr[i] = s;
    }

    public short removeIndex(int i) {
        // Only the upper bound is checked here; a negative index fails on the array access
        // instead.
        if (i >= this.size) {
            throw new IndexOutOfBoundsException("index can't be >= size: " + i + " >= " + this.size);
        }
        short[] sArr = this.items;
        short s = sArr[i];
        this.size--;
        if (this.ordered) {
            System.arraycopy(sArr, i + 1, sArr, i, this.size - i);
        } else {
            // The unordered removal moves the last item into the gap, so removing index 0 from [1,
            // 2, 3, 4] gives [4, 2, 3].
            sArr[i] = sArr[this.size];
        }
        return s;
    }

    public void clear() {
        this.size = 0;
    }

    public short[] ensureCapacity(int i) {
        // The space needed is the current size plus i more items, at least 8, and the method
        // returns the array, which may be new.
        int i2 = this.size + i;
        if (i2 > this.items.length) {
            resize(Math.max(8, i2));
        }
        return this.items;
    }

    protected short[] resize(int i) {
        short[] sArr = new short[i];
        // Only the valid prefix is copied, capped at the new array's length.
        System.arraycopy(this.items, 0, sArr, 0, Math.min(this.size, sArr.length));
        this.items = sArr;
        return sArr;
    }

    public short[] toArray() {
        short[] sArr = new short[this.size];
        System.arraycopy(this.items, 0, sArr, 0, this.size);
        return sArr;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShortList)) {
            return false;
        }
        ShortList shortList = (ShortList) obj;
        int i = this.size;
        if (i != shortList.size) {
            return false;
        }
        // Only the first size entries are compared, so spare capacity and the ordered flag do not
        // affect equality.
        for (int i2 = 0; i2 < i; i2++) {
            if (this.items[i2] != shortList.items[i2]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        if (this.size == 0) {
            return "[]";
        }
        short[] sArr = this.items;
        StringBuilder textBuilder = new StringBuilder(32);
        textBuilder.append('[');
        textBuilder.append(sArr[0]);
        for (int i = 1; i < this.size; i++) {
            textBuilder.append(", ");
            textBuilder.append(sArr[i]);
        }
        textBuilder.append(']');
        return textBuilder.toString();
    }
}
