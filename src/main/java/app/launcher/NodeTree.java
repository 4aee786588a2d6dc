/*
 * Two-level node model: indexed top-level nodes, each with indexed children, plus a shared
 * ColorGroup root.
 */
package app.launcher;

public interface NodeTree {

    Node getNode(int index);

    Node getChildNode(int index, int childIndex);

    Node hitTestChild(int index, int childIndex, float localX, float localY);
    
    ColorGroup getRoot();

    int getChildCount();

    int getChildCountOf(int index);

}
