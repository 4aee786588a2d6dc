/*
 * A touch listener shared by an item menu's buttons, holding that menu.
 */
package app.launcher;

class ItemMenuTouchListener extends InputListenerAdapter {
  ItemMenuTouchListener(ItemMenuNode owner) {
    this.menu = owner;
  }
  
  final ItemMenuNode menu;
}
