package app.launcher;

/**
 * When the flying copy has stopped spinning, the item in the cell takes touches again.
 */
class RotateEndListener extends Action.EmptyActionListener {
    final AutoClassifyFolder owner;
    private final ItemInfoNode item;

    RotateEndListener(AutoClassifyFolder owner, ItemInfoNode item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onStop(Action action) {
        item.enableTouch();
    }
}
