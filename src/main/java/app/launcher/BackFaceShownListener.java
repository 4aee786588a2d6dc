/*
 * Runs when the flip to the back face ends: it drops both faces' 3D transforms and leaves only the
 * back face visible, at full opacity.
 */
package app.launcher;

class BackFaceShownListener extends Action.EmptyActionListener {
    final WeatherWidget panel;

    BackFaceShownListener(WeatherWidget panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onStop(Action action) {
        panel.frontFace.disableTransformVisual3D();
        panel.backFace.disableTransformVisual3D();
        panel.backFace.setOpacity(1.0F);
        panel.backFace.setVisible(true);
        panel.frontFace.setOpacity(0.0F);
        panel.frontFace.setVisible(false);
    }
}
