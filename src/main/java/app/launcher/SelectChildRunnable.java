/*
 * Walks every page of the theme grid, setting focus on each DrawerMenuItem that equals the target
 * layer and clearing it on all other DrawerMenuItems, so focus follows the target across pages.
 */
package app.launcher;

import java.util.ArrayList;

class SelectChildRunnable implements Runnable {
    
    final LauncherHost owner;
    private final TouchLayer target;
    
    SelectChildRunnable(LauncherHost host, TouchLayer layer)
    {
        owner = host;
        target = layer;
    }
    
    @Override
    public void run()
    {
        int pageCount = owner.panel.themeGrid.getPageCount();
        for(int i = 0; i < pageCount; i++)
        {
            // Every page must be a CellLayout2, or this cast throws.
            CellLayout2 layerView = (CellLayout2)owner.panel.themeGrid.getPage(i);
            CellLayout container = layerView.getContainer();
            ArrayList<Node> children = container.getChildren();
            // A null child list is skipped rather than iterated.
            if(children == null || children.size() == 0)
                continue;
            // Children that are not DrawerMenuItem keep their focus state.
            for(int k = 0; k < children.size(); k++)
                if(children.get(k) instanceof DrawerMenuItem)
                {
                    DrawerMenuItem item = (DrawerMenuItem)children.get(k);
                    // If the target is on no page, every DrawerMenuItem ends up unfocused.
                    if(item.equals(target))
                        item.setFocused(true);
                    else
                        item.setFocused(false);
                }
        }

    }
}
