/*
 * Holds a resource handle and closes it, swallowing any Exception that close throws.
 */
package app.launcher;

public class ResourceCloser {
    final ResourceHandle resource;

    ResourceCloser(ResourceHandle resourceHandle) {
        this.resource = resourceHandle;
    }

    public void closeQuietly() {
        try {
            this.resource.close();
        } catch (Exception ignored) {
        }
    }
}
