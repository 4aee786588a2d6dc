package app.launcher;

/**
 * Receives the category of one newly installed app from SdkClient and hands it to the UI thread,
 * where AddItemRunnable puts the app into the folder of that category.
 */
class ModelHost implements TripleTextCallback {
    final SaveJsonRunnable owner;
    private final FolderItemInfo info;

    ModelHost(SaveJsonRunnable owner, FolderItemInfo info) {
        this.owner = owner;
        this.info = info;
    }

    /**
     * groupName is the folder's title, mainType and subType its category, as in loadFolders.
     */
    @Override
    public void onCompleted(String groupName, String mainType, String subType) {
        AppContext.app.postRunnable(new AddItemRunnable(this, mainType, subType, groupName, info));
    }
}
