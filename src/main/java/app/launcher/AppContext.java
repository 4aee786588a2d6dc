package app.launcher;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;

/**
 * The engine's globals, like libGDX's Gdx: the backend objects, plus the platform context that
 * hands out the Context, the shared text renderer and the view configuration. The host sets them
 * when it starts the engine; the files are set by the application before any activity exists.
 */
public class AppContext {
    public static Application app;
    public static Graphics graphics;
    public static Audio audio;
    public static Input input;
    public static Files files;
    public static Net net;
    public static GlApi gl;

    /** Hands out the current activity (the launcher) and the application context. */
    public static ContextHost contextHolder;
    public static TextRenderer textRenderer;
    public static ScreenInfo viewConfig;
    /** Shows and hides the keyboard for the focused text field (the launcher's hidden input field). */
    public static TextInputHost inputMethod;

    /**
     * True when textures keep their bitmap data so they can be rebuilt after the GL context is
     * released on pause; false lets callers recycle a bitmap once it is uploaded.
     */
    public static boolean managedTextures;

    public static boolean debug;
}
