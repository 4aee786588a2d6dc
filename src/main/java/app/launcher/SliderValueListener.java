/*
 * Copies each slider value into the preview's scrollX and recomputes the preview's transforms
 * right away.
 */
package app.launcher;

class SliderValueListener implements PropertyListener {
    final PrismPreview preview;

    SliderValueListener(PrismPreview sliderPage) {
        this.preview = sliderPage;
    }

    @Override
    public void onValueChanged(float newValue, String property, Object target) {
        preview.scrollX = newValue;
        preview.updateTransforms();
    }
}
