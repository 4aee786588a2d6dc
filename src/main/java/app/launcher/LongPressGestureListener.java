/*
 * Handles a tap dispatched in the drawer: it first lets a zoomed pager's menus close, then
 * launches tapped app shortcuts and answers widget previews with a toast. Nothing happens while
 * the pager is interacting.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.VSLauncher;

class LongPressGestureListener extends TapGestureListener {
    final DrawerScreen owner;

    LongPressGestureListener(DrawerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void dispatch(TouchLayer target, TouchEvent event) {
        if(!this.owner.pager.isInteracting()) {
            // When the pager is zoomed with its menu open, a tap only closes the topmost menu
            // layer: the submenu first, else the effect menu together with the drawer; other cases
            // fall through to the item handling below.
            if(this.owner.pager.getScale() != 1.0F && this.owner.menu.isVisible() && this.owner.menu != null && this.owner.menu.getEffectMenu() != null && this.owner.menu.getSortMenu() != null && this.owner.menu.getThemeMenu() != null) {
                if(this.owner.menu.isSubMenuVisible()) {
                    this.owner.menu.resetMenu();
                    return;
                }

                if(this.owner.menu.isEffectMenuVisible()) {
                    this.owner.closeDrawer();
                    this.owner.menu.getEffectMenu().setVisible(false);
                    this.owner.menu.resetLabels();
                    return;
                }
            }

            if(target instanceof ShortcutView) {
                VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
                if(launcher != null) {
                    ItemInfo2 itemInfo = ((ShortcutView)target).getItemInfo();
                    if(itemInfo instanceof AppInfo) {
                        float[] position = new float[2];
                        // Computes the corner used as the rect's origin: with the anchor honoured,
                        // x minus originX and y plus originY; otherwise x, and y plus height. E.g.
                        // x 100, y 200, origins 30 and 40 give 70, 240.
                        if(!target.isIgnoreAnchorPointForPosition()) {
                            position[0] = target.getX() - target.getOriginX();
                            position[1] = target.getY() + target.getOriginY();
                        } else {
                            position[0] = target.getX();
                            position[1] = target.getY() + target.getHeight();
                        }

                        // Converted to window space so the source bounds the intent carries match
                        // the screen; the rect spans the view's width and height from that corner.
                        target.getParent().convertToWindowSpace(position);
                        Intent intent = ((AppInfo)itemInfo).intent;
                        intent.setSourceBounds(new Rect((int)position[0], (int)position[1], (int)(position[0] + target.getWidth()), (int)(position[1] + target.getHeight())));
                        ComponentName componentName = ((AppInfo)itemInfo).componentName;
                        if(componentName != null) {
                            String packageName = componentName.getPackageName();
                            if(packageName != null) {
                                SdkClient.getInstance((Context)AppContext.contextHolder.getContext()).reportAppClick(packageName, "drawer");
                            }

                            AppUseFrequency frequency = AppUseFrequency.getInstance();
                            // The launch count is kept as a Float keyed by the flattened component
                            // name; a first launch reads 0 and stores 1, a later one turns 3 into
                            // 4.
                            Float count = (Float)frequency.getValue(intent.getComponent().flattenToString(), Float.valueOf(0.0F));
                            frequency.putValue(intent.getComponent().flattenToString(), Float.valueOf(count.floatValue() + 1.0F));
                        }

                        launcher.launchItem(intent, itemInfo);
                    }
                }
            } else if(target instanceof WidgetPreview) {
                HSLauncher hsLauncher = (HSLauncher)AppContext.contextHolder.getContext();
                hsLauncher.showToast(ThemeResources.getThemeString("long_press_widget_to_add"), 0);
            }

        }
    }
}
