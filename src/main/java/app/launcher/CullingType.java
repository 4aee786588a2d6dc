package app.launcher;

/**
 * Selects which polygon faces are culled; each constant is explained by the comment after it.
 */
public enum CullingType 
{
    CULLING_TYPE_NONE,
    // Don't do culling
    
    CULLING_TYPE_BACK,
    // Culling back faces
    
    CULLING_TYPE_FRONT,
    // Culling front faces
    
    CULLING_TYPE_BOTH
    // Culling both front and back faces
}
