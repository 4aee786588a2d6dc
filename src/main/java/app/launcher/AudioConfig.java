/*
 * Mutable settings object with public defaults; the shown code reads useSensors and
 * maxAudioStreams, both in the AndroidAudio constructor.
 */
package app.launcher;

import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class AudioConfig {
    public int alphaBits = 0;
    public ResolutionStrategy audioSupport = new SizeMeasurer();
    public int blueBits = 5;
    public int depthBits = 16;
    public int greenBits = 6;
    public boolean hideStatusBar = false;
    /**
     * Passed to the SoundPool constructor as the number of streams it may play at the same time.
     */
    public int maxAudioStreams = 16;
    public int numSamples = 0;
    public int redBits = 5;
    public int stencilBits = 0;
    public int touchSleepTime = 0;
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    public boolean useGL20 = false;
    public boolean useGyroscope = false;
    public boolean useImmersiveMode = false;
    // When set, no SoundPool is created and audio is unavailable
    public boolean useSensors = false;
    public boolean useWakelock = false;
}
