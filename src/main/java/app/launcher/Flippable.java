package app.launcher;

/**
 * A screen transition that flips around an anchor point.
 */
public interface Flippable {
    void setAnchor(float anchorX, float anchorY, float effectiveRatio);
}
