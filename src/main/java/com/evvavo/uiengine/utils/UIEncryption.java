package com.evvavo.uiengine.utils;

import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Reads the engine's encrypted assets (the grey-scale and gaussian-blur fragment shaders and
 * suck_effect_phoenix.p). The product hides their contents, so this build decodes none of them:
 * every call throws, and the effects that need them are not available.
 */
public final class UIEncryption
{
    private UIEncryption()
    {
    }

    public static byte[] decrypt(byte[] data)
    {
        throw new GdxRuntimeException("Encrypted asset not available: this build decodes no encrypted assets");
    }
}
