/*
 * Mutable holder of per-item scroll values; ScrollItem.applyOffset reads node and offset from it.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector3;

public class ScrollItemState {

    public boolean visible;
    public Node node;
    public int zOrder, flags;

    public float time;
    public float offset, speed, lastPosition, alpha, angle;
    public float scale;

    public Vector3 tempVec;

    public int column;
    public boolean dirty;

}
