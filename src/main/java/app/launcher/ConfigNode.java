/*
 * Mutable data holder for one node of a tree: two names, two vectors, a quaternion, node parts and
 * child nodes; index starts at -1.
 */
package app.launcher;

import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class ConfigNode {
    public String name;
    public Vector3 secondary;
    public Vector3 primary;
    public ModelNodePart[] items;
    public Quaternion parent;
    public String title;
    public ConfigNode[] children;
    public int index = -1;
}
