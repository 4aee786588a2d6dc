package app.launcher;

/**
 * classes that needs to be reference counted should implement this interface.
 * 
 */
public interface ReferenceCounted {

    void release();
    
    /**
     * Returns a ReferenceCounted, so a retain can be chained with further calls.
     */
    ReferenceCounted retain();
    
    int getReferenceCount();
}
