package app.launcher;

public class ItemListHolder {
    public String label;
    /**
     * Final and created with the holder, so it is never null. The label starts null.
     */
    public final ObservableList<AnimationParams> items = new ObservableList<>();
}
