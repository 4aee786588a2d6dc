package app.launcher;

/**
 * Moves, shrinks and fades the icon flying into a stacked folder preview. The tween runs from 0
 * to 1; each delta is start minus target, so value 0 is the start and 1 the stack slot.
 */
class StackItemTweenUpdater implements PropertyListener {
    final FolderView3 host;
    private final Sprite sprite;
    private final float toW, deltaW, toH, deltaH;
    private final float toX, deltaX, toY, deltaY;
    private final float toOpacity, deltaOpacity;

    StackItemTweenUpdater(FolderView3 host, Sprite sprite, float toW, float deltaW, float toH, float deltaH,
            float toX, float deltaX, float toY, float deltaY, float toOpacity, float deltaOpacity) {
        this.host = host;
        this.sprite = sprite;
        this.toW = toW;
        this.deltaW = deltaW;
        this.toH = toH;
        this.deltaH = deltaH;
        this.toX = toX;
        this.deltaX = deltaX;
        this.toY = toY;
        this.deltaY = deltaY;
        this.toOpacity = toOpacity;
        this.deltaOpacity = deltaOpacity;
    }

    @Override
    public void onValueChanged(float value, String key, Object target) {
        float left = 1.0f - value;
        sprite.setSize(toW + deltaW * left, toH + deltaH * left);
        sprite.setPosition(toX + deltaX * left, toY + deltaY * left);
        sprite.setOpacity(toOpacity + deltaOpacity * left);
    }
}
