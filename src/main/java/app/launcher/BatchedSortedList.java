/*
 * Extends a libGDX Array so removals can be deferred. Between beginBatch and endBatch, removeValue
 * and removeIndex only record the item's index, and the outermost endBatch removes every recorded
 * item at once. Batches nest through a depth counter. While any batch is open, insert, pop, clear
 * and sort throw, since they would move items and make the recorded indices stale.
 */
package app.launcher;

import java.util.Comparator;
import com.badlogic.gdx.utils.Array;

public class BatchedSortedList<T> extends Array<T>
{
    private int batchDepth;
    /**
     * Indices of items awaiting removal, kept in ascending order with no duplicates by
     * insertSorted.
     */
    private IntList pendingIndices = new IntList(0);

    public BatchedSortedList()
    {

    }

    public BatchedSortedList(int capacity)
    {
        super(capacity);
    }

    public void beginBatch()
    {
        batchDepth++;
    }

    public void endBatch()
    {
        if (batchDepth == 0) throw new IllegalStateException("begin must be called before end.");
        batchDepth--;
        if (batchDepth == 0)
        {
            // The size is read before the loop because each pop shrinks the list while the loop
            // runs.
            int size = pendingIndices.size;
            for (int i = 0; i < size; i++)
                removeIndex(pendingIndices.pop());
        }
    }

    /**
     * A linear scan that returns on a duplicate, inserts before the first larger value, or else
     * appends. For example, pending 2 and 5 with index 3 becomes 2, 3, 5.
     */
    private void insertSorted(int index)
    {
        int size = pendingIndices.size;
        for (int i = 0; i < size; i++)
        {
            int value = pendingIndices.get(i);
            if (index == value)
                return;
            if (index < value)
            {
                pendingIndices.insert(i, index);
                return;
            }
        }
        pendingIndices.add(index);
    }

    @Override
    public boolean removeValue(T object, boolean identity)
    {
        if (batchDepth > 0)
        {
            int index = indexOf(object, identity);
            if (index == -1) return false;
            insertSorted(index);
            return true;
        }
        return super.removeValue(object, identity);
    }

    @Override
    public T removeIndex(int index) 
    {
        if (batchDepth > 0)
        {
            insertSorted(index);
            // Nothing has been removed yet, so the item is still at this index and is returned as
            // the removed value.
            return this.get(index);
        }
        return super.removeIndex(index);
    }

    @Override
    public void insert(int index, T item)
    {
        if (batchDepth > 0) throw new IllegalStateException("Invalid between begin/end.");
        super.insert(index, item);
    }

    @Override
    public T pop() 
    {
        if (batchDepth > 0) throw new IllegalStateException("Invalid between begin/end.");
        return super.pop();
    }

    @Override
    public void clear() 
    {
        if (batchDepth > 0) throw new IllegalStateException("Invalid between begin/end.");
        super.clear();
    }

    @Override
    public void sort(Comparator<? super T> comparator)
    {
        if (batchDepth > 0) throw new IllegalStateException("Invalid between begin/end.");
        super.sort(comparator);
    }
}
