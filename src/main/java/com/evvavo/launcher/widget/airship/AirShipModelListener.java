package com.evvavo.launcher.widget.airship;

import app.launcher.Disposable;

/**
 * Registered with the stage when the airship model is loaded: frees the model when the stage's
 * resources go, so the service loads it again on its next widget.
 */
class AirShipModelListener implements Disposable {
    final VSAirShipService service;

    AirShipModelListener(VSAirShipService service) {
        this.service = service;
    }

    @Override
    public void dispose() {
        if (service.model != null) {
            service.model.dispose();
            service.model = null;
        }
    }
}
