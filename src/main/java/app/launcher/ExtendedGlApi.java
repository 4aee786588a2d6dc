/*
 * Extends GlApi and adds no methods, so an implementer offers exactly the GlApi calls.
 */
package app.launcher;

public interface ExtendedGlApi extends GlApi {
}
