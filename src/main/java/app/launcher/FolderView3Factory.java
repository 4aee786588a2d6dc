package app.launcher;

/**
 * Makes blank folder icons, filled in later by copyWithZone or setup.
 */
class FolderView3Factory implements ObjectRegistry.Factory {

    @Override
    public Class<?> getType() {
        return FolderView3.class;
    }

    @Override
    public Object create() {
        return new FolderView3();
    }
}
