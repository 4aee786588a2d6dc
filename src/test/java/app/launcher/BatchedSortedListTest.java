package app.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatchedSortedListTest {

    @Test
    public void removalsInsideBatchWaitForEndBatch() {
        BatchedSortedList<String> listeners = new BatchedSortedList<>(0);
        listeners.add("a");
        listeners.add("b");
        listeners.add("c");
        listeners.beginBatch();
        listeners.removeValue("b", true);
        listeners.removeIndex(0);
        assertEquals(3, listeners.size);
        listeners.endBatch();
        assertEquals(1, listeners.size);
        assertEquals("c", listeners.get(0));
    }
}
