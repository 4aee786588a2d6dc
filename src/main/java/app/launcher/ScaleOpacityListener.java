/*
 * Applies each animated value to both the node's scale and its opacity; a value of 0 shrinks it
 * away and hides it.
 */
package app.launcher;

class ScaleOpacityListener implements PropertyListener {
    final DrawerScreen owner;
    private final Node target;

    ScaleOpacityListener(DrawerScreen owner, Node target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onValueChanged(float newValue, String property, Object data) {
        this.target.setScale(newValue);
        this.target.setOpacity(newValue);
    }
}
