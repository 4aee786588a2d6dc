/*
 * Runs when the flip to the front face ends: it clears both faces' 3D transforms, shows the front
 * face fully opaque and hides the back face.
 */
package app.launcher;

class FrontFaceShownListener extends Action.EmptyActionListener {
    final WeatherWidget panel;

    FrontFaceShownListener(WeatherWidget panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onStop(Action action) {
        panel.frontFace.disableTransformVisual3D();
        panel.backFace.disableTransformVisual3D();
        panel.frontFace.setOpacity(1.0F);
        panel.frontFace.setVisible(true);
        panel.backFace.setOpacity(0.0F);
        panel.backFace.setVisible(false);
    }
}
