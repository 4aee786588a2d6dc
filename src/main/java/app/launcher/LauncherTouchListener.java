package app.launcher;

import com.evvavo.launcher.venus.VSLauncher;

class LauncherTouchListener extends GestureHandler {

    final HomeScreen host;

    LauncherTouchListener(HomeScreen screen) {
        host = screen;
    }

    @Override
    public void onTouchDown(TouchEvent event, float x, float y, int pointer, int button) {
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null && launcher.isBusy()) {
            return;
        }
    }

    /**
     * Always returns true, so the long press is consumed even when it is ignored because the
     * launcher is missing, inactive or busy, or the scene layer is missing or dragging.
     */
    @Override
    public boolean onLongPress(TouchEvent event, float x, float y) {
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        if (launcher == null || !launcher.isActive() || launcher.isBusy()
                || host.sceneLayer == null || host.sceneLayer.isDragging()) {
            return true;
        }
        launcher.dismissOverlays();
        TouchLayer layer = host.pageGestureListener.getCurrentLayer();
        if (layer instanceof CellLayout2) {
            CellLayout2 targetLayout = (CellLayout2)layer;
            CellInfo cellInfo = targetLayout.getHitResult();
            if (cellInfo != null) {
                ItemInfoNode child = (ItemInfoNode) cellInfo.view;
                if (child != null) {
                    HomeScene scene = (HomeScene)UIStage.getInstance().getCurrentScene();
                    float scale = scene.getMainScreen().getHomePages().getScale();
                    // Items are selected only at full scale, 1.0, and never while the home pages
                    // are zoomed.
                    if (scale == 1.0f) {
                        long container = child.getItemInfo().container;
                        // container ids: -100 home pages, -101 hotseat
                        if (container == -100L) {
                            host.homePages.beginDrag(cellInfo);
                        } else if (container == -101L) {
                            host.hotseat.beginDrag(cellInfo);
                        }
                    }
                } else {
                    AppContext.input.vibrate(15);
                    host.homePages.cancelTouchFocusExcept(host.pageGestureListener);
                    if (host.pickerPanel.isVisible()) {
                        // If the picker is open, hide it in simple mode, where its first page lists
                        // the apps; otherwise treat the press like the Home key.
                        if (AppContextHolder.getInstance().isSimpleMode()) {
                            host.hidePicker();
                        } else {
                            host.onHomeKeyPressed();
                        }
                    } else {
                        host.showSecondaryPanel();
                    }
                }
            }
        }
        return true;
    }
}
