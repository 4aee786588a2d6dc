package com.evvavo.uiengine.utils;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

import app.launcher.AppContext;

/**
 * What the device's GL reports about itself, read once the GL context exists: vendor, renderer,
 * version and the largest texture size.
 */
public final class UIConfiguration {
    private static UIConfiguration instance;

    private String vendor;
    private String renderer;
    private String version;
    private int maxTextureSize;

    public static UIConfiguration getInstance() {
        if (instance == null) {
            instance = new UIConfiguration();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public void init() {
        vendor = AppContext.gl.glGetString(GL20.GL_VENDOR);
        renderer = AppContext.gl.glGetString(GL20.GL_RENDERER);
        version = AppContext.gl.glGetString(GL20.GL_VERSION);
        IntBuffer values = BufferUtils.newIntBuffer(16);
        AppContext.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, values);
        maxTextureSize = values.get(0);
    }

    @Override
    public String toString() {
        return "GL vendor: " + vendor + ", renderer: " + renderer + ", version: " + version
                + ", max texture size: " + maxTextureSize;
    }
}
