/*
 * Wraps a Future so callers block for its value without handling checked exceptions.
 */
package app.launcher;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FutureResult<T> {
    
    private final Future<T> future;
    FutureResult(Future<T> source)
    {
        future = source;
    }
    
    public boolean isDone()
    {
        return future.isDone();
    }
    
    /**
     * Blocks until done; an interrupt yields null, and a failure inside the task is rethrown
     * unchecked with its original cause.
     */
    public T getResult()
    {
        T result;
        try
        {
            result = future.get();
        }
        catch(InterruptedException e)
        {
            result = null;
        }
        catch(ExecutionException e)
        {
            throw new LauncherRuntimeException(e.getCause());
        }
        return result;
    }
}
