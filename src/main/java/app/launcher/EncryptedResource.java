package app.launcher;

/**
 * The engine's decrypted hidden resources, released when the application listener is disposed.
 * This build decodes none of them (see UIEncryption), so there is never anything held to release.
 */
final class EncryptedResource {
    private EncryptedResource() {
    }

    static void release() {
    }
}
