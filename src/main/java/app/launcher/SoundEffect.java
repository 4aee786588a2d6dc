/*
 * Holds one sound's id in a SoundPool together with an AudioManager and an IntList of initial
 * capacity eight. Disposing unloads the sound from the pool.
 */
package app.launcher;

import android.media.AudioManager;
import android.media.SoundPool;

final class SoundEffect implements Disposable {
    final SoundPool soundPool;
    final AudioManager audioManager;
    final int soundId;
    final IntList activeStreams = new IntList(8);

    SoundEffect(SoundPool soundPool, AudioManager audioManager, int soundId) {
        this.soundPool = soundPool;
        this.audioManager = audioManager;
        this.soundId = soundId;
    }

    @Override
    public void dispose() {
        soundPool.unload(soundId);
    }
}
