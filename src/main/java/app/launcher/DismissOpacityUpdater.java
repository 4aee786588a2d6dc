/*
 * Applies each value of the dismiss fade tween to the flip card's root node as its opacity.
 */
package app.launcher;

/**
 * Opacity updater for dismiss fade tween.
 */
class DismissOpacityUpdater implements PropertyListener {

    final DialogDismisser owner;

    DismissOpacityUpdater(DialogDismisser owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChanged(float f, String str, Object obj) {
        // The string and object arguments go unused.
        owner.owner.cardNode.setOpacity(f);
    }
}
