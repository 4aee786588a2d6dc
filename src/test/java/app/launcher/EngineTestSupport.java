package app.launcher;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;

/**
 * The engine set-up the engine tests share: faked backend interfaces, the device GL and the stage.
 */
final class EngineTestSupport {
    static final int WIDTH = 480;
    static final int HEIGHT = 800;

    private static final Function<Method, Object> NO_ANSWERS = method -> null;

    /** Answers a display density of 1, for code that scales by it. */
    static final Function<Method, Object> DENSITY_ONE = method -> method.getName().equals("getDensity") ? (Object) 1f : null;

    private EngineTestSupport() {
    }

    /** A stand-in for a backend interface: answers the screen size and defaults elsewhere. */
    static <T> T fake(Class<T> type) {
        return fake(type, NO_ANSWERS);
    }

    /** As {@link #fake(Class)}, asking answers first for each call; a null answer falls back to the defaults. */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, Function<Method, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object answer = answers.apply(method);
            if (answer != null) return answer;
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getWidth": case "getBackBufferWidth": return WIDTH;
                case "getHeight": case "getBackBufferHeight": return HEIGHT;
                case "getType": return Application.ApplicationType.Android;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: break;
            }
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            if (r.isInterface()) return fake(r, answers);
            return null;
        });
    }

    /** Loads the gdx natives, fakes graphics, app and input, and puts gl in as the GL. */
    static void setUpBackend(AndroidGlApi gl) {
        setUpBackend(gl, NO_ANSWERS);
    }

    static void setUpBackend(AndroidGlApi gl, Function<Method, Object> answers) {
        // Matrix4's projection and inversion are native.
        GdxNativesLoader.load();
        Gdx.graphics = AppContext.graphics = fake(Graphics.class, answers);
        Gdx.app = AppContext.app = fake(Application.class, answers);
        Gdx.input = AppContext.input = fake(Input.class, answers);
        // GLES20 calls are no-ops under Robolectric, with fake ids and compile status.
        Gdx.gl = Gdx.gl20 = gl;
        AppContext.gl = gl;
    }

    /** Reads files from the app's assets. */
    static void useAssets() {
        Gdx.files = AppContext.files = new AssetFileResolver(RuntimeEnvironment.getApplication().getAssets(), "");
    }

    /** Shows a new scene on the stage and renders the first frame, which switches it in. */
    static PhysicsWorldNode showScene(UIStage stage) {
        PhysicsWorldNode scene = new PhysicsWorldNode();
        stage.showScene(scene);
        stage.renderFrame(0f);
        return scene;
    }

    /**
     * Sets up the backend with the device GL and shows a scene holding two full-screen layers, home
     * shown and drawer hidden; returns them, home first.
     */
    static TouchLayer[] showHomeAndDrawer() {
        setUpBackend(new AndroidGlApi());
        PhysicsWorldNode scene = showScene(UIStage.getInstance());
        TouchLayer[] screens = { newScreen(true), newScreen(false) };
        scene.addChild(screens[0]);
        scene.addChild(screens[1]);
        return screens;
    }

    /** A full-screen layer, shown or hidden. */
    static TouchLayer newScreen(boolean visible) {
        TouchLayer screen = new TouchLayer();
        screen.setSize(WIDTH, HEIGHT);
        if (!visible) {
            screen.setVisible(false);
        }
        return screen;
    }

    /** Renders count stage frames of delta seconds each. */
    static void renderFrames(UIStage stage, int count, float delta) {
        for (int i = 0; i < count; i++) {
            stage.renderFrame(delta);
        }
    }
}
