package app.launcher;

class WidthTweenListener implements PropertyListener {
    final PrismPreview preview;
    private final float start;
    private final float delta;
    private final FactoryQuadActor host;

    WidthTweenListener(PrismPreview proxy, float start, float delta, FactoryQuadActor host) {
        this.preview = proxy;
        this.start = start;
        this.delta = delta;
        this.host = host;
    }

    @Override
    public void onValueChanged(float newValue, String property, Object target) {
        // With three faces or fewer the radius stays fixed, as in computeRadius. Otherwise it moves
        // linearly: start 10, delta 5, value 0.4 gives 12.
        if (preview.pageCount > 3) {
            preview.radius = start + delta * newValue;
        }

        // The width shrinks to 0 as the value goes to 1. A value of 0.25 gives 75% of the page
        // width.
        host.setWidth(preview.pageWidth * (1 - newValue));
        preview.layoutPages();
    }
}
