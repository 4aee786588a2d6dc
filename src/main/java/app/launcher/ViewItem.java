package app.launcher;

/**
 * A grid cell that shows one node, such as a wallpaper preview in the picker's wallpaper grid.
 * The cell takes the node's size and centres it.
 */
public class ViewItem extends GridCellView {
    protected Node node;

    public void setNode(Node node) {
        if (this.node != null) {
            this.node.removeFromParent();
        }
        this.node = node;
        setSize(node.getWidth(), node.getHeight());
        node.setPosition(getWidth() * 0.5f, getHeight() * 0.5f);
        addChild(node);
    }

    @Override
    public void dispose() {
        super.dispose();
        node = null;
    }
}
