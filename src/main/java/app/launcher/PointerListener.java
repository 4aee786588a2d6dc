/*
 * Callback contract over ItemInfoNode: one method removes a node's view, the other takes a node
 * plus six ints and returns a boolean.
 */
package app.launcher;

public interface PointerListener {
   void removeItemView(ItemInfoNode node);

   boolean handleTouch(ItemInfoNode node, int first, int second, int third, int fourth, int fifth, int sixth);
}
