/*
 * Drives scale and opacity of one node from the same animated value, so 0.5 shows it half size at
 * half opacity.
 */
package app.launcher;

class ScaleOpacityAnimListener implements PropertyListener {
    final DrawerScreen owner;
    private final Node target;

    ScaleOpacityAnimListener(DrawerScreen owner, Node target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onValueChanged(float newValue, String property, Object data) {
        this.target.setScale(newValue);
        this.target.setOpacity(newValue);
    }
}
