/*
 * A labelled, growable list of AnimationParams; the list object itself is never replaced.
 */
package app.launcher;

import com.badlogic.gdx.utils.Array;

public class ItemListHolder {
    public String label;
    public final Array<AnimationParams> items = new Array<>();
}
