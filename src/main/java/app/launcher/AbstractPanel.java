/*
 * Abstract touch layer contract for panels that offset, attach, remove and select children by z
 * index, then refresh.
 */
package app.launcher;

public abstract class AbstractPanel extends TouchLayer {
    public abstract void setOffset(int x, int y);

    public abstract void attachNode(Node node, int z);

    public abstract void removeIndex(int z);

    public abstract void selectIndex(int z);

    public abstract void refresh();
}
