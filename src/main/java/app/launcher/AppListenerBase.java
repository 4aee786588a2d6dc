/*
 * Base application listener that sets up the engine in create. It stores the debug-stats
 * preference, sets the log level, turns off continuous rendering, captures the back and menu keys,
 * loads locale strings and shows the scene returned by the subclass's createFirstScene. Later
 * lifecycle calls forward to the UIStage singleton held in scene. render, pause and resume use
 * scene without a null check, so they need create to have run and dispose not yet. Objects added
 * through addDisposable are disposed once in dispose, before the singleton is dropped.
 */
package app.launcher;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.SerializationException;
import java.util.ArrayList;

public abstract class AppListenerBase implements ApplicationListener {
    private UIStage scene;
    private final ArrayList<Disposable> disposables = new ArrayList<>();

    @Override
    public void create() {
        Preferences preferences = AppContext.app.getPreferences("ui.engine");
        preferences.putBoolean("engine.display_stats", AppContext.debug);
        preferences.flush();
        AppContext.app.setLogLevel(AppContext.debug ? 3 : 1);
        AppContext.app.log("HSApplicationListener", "create");
        // Frames are drawn only on request, which is why render ends by calling
        // scene.requestRender.
        AppContext.graphics.setContinuousRendering(false);
        AppContext.input.setCatchBackKey(true);
        AppContext.input.setCatchMenuKey(true);
        scene = UIStage.getInstance();
        LocaleStrings loc = LocaleStrings.getInstance();
        AppContext.app.log("HSApplicationListener", "lan = " + loc.getLocale());
        loc.setBasePath("data/str/");
        loc.setSuffix("strings-");
        // A malformed strings file is only logged, and create goes on to size resources and show
        // the first scene.
        try {
            loc.loadStrings(false);
        } catch (SerializationException e) {
            e.printStackTrace();
        }
        // Screen-dependent resources are sized before the first scene is built, so the scene sees
        // the current screen size.
        ScreenSize.updateResources(AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
        PhysicsWorldNode scene1 = createFirstScene();
        scene.showScene(scene1);
    }

    @Override
    public void resize(int width, int height) {
        AppContext.app.log("HSApplicationListener", "resize width = " + width + " , height = " + height);
        if (scene != null) {
            scene.resizeViewport(width, height);
        }
    }

    @Override
    public void render() {
        scene.renderFrame(AppContext.graphics.getDeltaTime());
        scene.requestRender();
    }

    @Override
    public void pause() {
        AppContext.app.log("HSApplicationListener", "pause");
        scene.pauseStage();
    }

    @Override
    public void resume() {
        AppContext.app.log("HSApplicationListener", "resume");
        scene.resumeStage();
    }

    @Override
    public void dispose() {
        AppContext.app.log("HSApplicationListener", "dispose");
        // Registered disposables run before the UIStage singleton is disposed.
        EncryptedResource.release();
        disposeDisposables();
        UIStage.disposeInstance();
        scene = null;
    }

    protected abstract PhysicsWorldNode createFirstScene();

    /**
     * 添加一个待处理的Disposable,此Disposable将在dispose()方法中被处理到,这里的添加是防止重复的
     */
    public void addDisposable(Disposable disposable) {
        // contains goes by equals, so an object added twice is still disposed only once.
        if (!disposables.contains(disposable))
            disposables.add(disposable);
    }

    /**
     * Disposes each registered object in insertion order, then empties the list, so a second call
     * does nothing.
     */
    public void disposeDisposables() {
        if (disposables.size() > 0) {
            for (Disposable disposable : disposables) {
                disposable.dispose();
            }
            disposables.clear();
        } else {
            return;
        }
    }
}
