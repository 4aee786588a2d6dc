/*
 * Picks an EGL frame buffer configuration for a GLSurfaceView. chooseConfig queries the display
 * twice with the fixed configSpec, once to count the matches and once to fill an array, then hands
 * those matches to chooseBestConfig. That method ranks the candidates against the requested color,
 * depth, stencil and sample settings. It reads each attribute through getConfigAttr, which reuses
 * one shared one-element array.
 */
package app.launcher;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class SimpleEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
    protected final int[] configSpec;
    protected int alphaSize;
    protected int blueSize;
    protected int depthSize;
    protected int greenSize;
    protected int redSize;
    protected int samplesCount;
    protected int stencilSize;
    /**
     * One-element out-parameter shared by all getConfigAttr calls; each value is read right after
     * its query.
     */
    private int[] tempValue = new int[1];


    public SimpleEGLConfigChooser(int redSize2, int greenSize2, int blueSize2, int alphaSize2, int depthSize2, int stencilSize2, int samplingSize) {
        redSize = redSize2;
        greenSize = greenSize2;
        blueSize = blueSize2;
        alphaSize = alphaSize2;
        depthSize = depthSize2;
        stencilSize = stencilSize2;
        samplesCount = samplingSize;
        // The size fields are not part of this filter; they take effect only when chooseBestConfig
        // ranks the matches.
        configSpec = new int[]{12324, 4, 12323, 4, 12322, 4, 12352, 4, 12344};
    }


    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] numConfig = new int[1];
        // This pass gives a null array and size 0 only to learn how many configs match.
        egl.eglChooseConfig(display, this.configSpec, null, 0, numConfig);
        int numConfigs = numConfig[0];
        // When nothing matches, an exception is thrown rather than passing an empty array on.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }
        EGLConfig[] configs = new EGLConfig[numConfigs];
        // The second pass fills an array sized exactly to the count from the first pass.
        egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, numConfig);
        return chooseBestConfig(egl, display, configs);
    }


    /**
     * Preference order: first, the first config with the exact requested RGBA and multisampling of
     * at least samplesCount; then the first exact-RGBA config; then the first 5/6/5/0 config;
     * otherwise null. With samplesCount 0, the first exact-RGBA config returns at once inside the
     * loop.
     */
    public EGLConfig chooseBestConfig(EGL10 gl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig result16 = null;
        EGLConfig result15 = null;
        EGLConfig result = null;
        for (EGLConfig config : configs) {
            int depth = getConfigAttr(gl, display, config, 12325, 0);
            int stencil = getConfigAttr(gl, display, config, 12326, 0);
            // Configs with less depth or stencil than requested are skipped entirely, even for the
            // 5/6/5 fallback.
            if (depth >= this.depthSize && stencil >= this.stencilSize) {
                int r = getConfigAttr(gl, display, config, 12324, 0);
                int g = getConfigAttr(gl, display, config, 12323, 0);
                int b = getConfigAttr(gl, display, config, 12322, 0);
                int a = getConfigAttr(gl, display, config, 12321, 0);
                // A 5/6/5 config with no alpha is kept as the last resort when no config matches
                // the requested color sizes.
                if (result == null && r == 5 && g == 6 && b == 5 && a == 0) {
                    result = config;
                }
                if (result15 == null && r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                    result15 = config;
                    // When no multisampling is requested, no later config can rank higher, so the
                    // scan stops here.
                    if (this.samplesCount == 0) {
                        return result15;
                    }
                }
                int sampleBuffers = getConfigAttr(gl, display, config, 12338, 0);
                int samples = getConfigAttr(gl, display, config, 12337, 0);
                // A request for 4 samples accepts 4 or 8, but only with exactly one sample buffer
                // and the exact requested RGBA.
                if (result16 == null && sampleBuffers == 1 && samples >= this.samplesCount && r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                    result16 = config;
                } else {
                    // Fall back to coverage multisampling attributes
                    int coverageBuffers = getConfigAttr(gl, display, config, 12512, 0);
                    int coverageSamples = getConfigAttr(gl, display, config, 12513, 0);
                    if (result16 == null && coverageBuffers == 1 && coverageSamples >= this.samplesCount && r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                        result16 = config;
                    }
                }
            }
        }
        // The multisampled match wins over a plain color match even if the plain match came
        // earlier in the array.
        if (result16 != null) {
            return result16;
        }
        if (result15 != null) {
            return result15;
        }
        return result;
    }


    /**
     * A failed query returns defaultValue, which every caller passes as 0, so an unreadable
     * attribute counts as zero.
     */
    private int getConfigAttr(EGL10 gl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
        if (gl.eglGetConfigAttrib(display, config, attribute, tempValue)) {
            return tempValue[0];
        }
        return defaultValue;
    }
}
