/*
 * Creates AirShipWidget instances that all share one 3D model loaded from a binary g3db asset. The
 * first call to createWidget or createWidgetPreview loads the model and registers modelListener
 * with UIStage's disposables. Later calls reuse the loaded model.
 */
package com.evvavo.launcher.widget.airship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.utils.UBJsonReader;
import com.evvavo.launcher.framework.widget.HSSmartWidgetAsserts;
import com.evvavo.launcher.framework.widget.HSSmartWidgetRemoteView;
import com.evvavo.launcher.framework.widget.HSSmartWidgetService;

import app.launcher.Disposable;
import app.launcher.UIStage;

public class VSAirShipService implements HSSmartWidgetService {
    /**
     * The model stays null until the first create call and is then handed to every widget and
     * preview.
     */
    Model model = null;

    /**
     * A single listener instance is built with this service and is registered each time the model
     * is loaded.
     */
    private final Disposable modelListener = new AirShipModelListener(this);

    @Override
    public HSSmartWidgetRemoteView createWidget(float width, float height, HSSmartWidgetAsserts environment) {
        // The null check means the asset is loaded and the listener registered only once while the
        // model is set.
        if (model == null) {
            FileHandle fh = Gdx.files.internal("data/res/images/airship.g3db");
            model = new G3dModelLoader(new UBJsonReader()).loadModel(fh);
            UIStage.getInstance().addDisposable(modelListener);
        }
        return new AirShipWidget(width, height, environment,model);
    }

    @Override
    public HSSmartWidgetRemoteView createWidgetPreview(float width, float height, HSSmartWidgetAsserts environment) {
        // Same lazy load as createWidget, so whichever method runs first loads the model.
        if (model == null) {
            FileHandle fh = Gdx.files.internal("data/res/images/airship.g3db");
            model = new G3dModelLoader(new UBJsonReader()).loadModel(fh);
            UIStage.getInstance().addDisposable(modelListener);
        }
        return new AirShipWidget(width, height, environment,model);
    }
}
