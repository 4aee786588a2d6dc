/*
 * Disposable that empties the shared FolderView3.activeFolders collection when disposed.
 */
package app.launcher;

class CacheReleaser implements Disposable {

    CacheReleaser() {
    }

    @Override
    public void dispose() {
        FolderView3.activeFolders.clear();
    }

}
