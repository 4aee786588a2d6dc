/*
 * Creates and tracks audio playback on Android: streamed music goes through a MediaPlayer wrapped
 * in MusicItem, and short sounds are loaded into one shared SoundPool wrapped in SoundEffect.
 * Every MusicItem created is added to the sounds list, which is locked on itself, so pauseAll,
 * resumeAll and dispose can reach all of them. pauseAll records wasPlaying on each item so that
 * resumeAll restarts only the items that were actually playing. When the config's useSensors flag
 * is set, no SoundPool or AudioManager exists. In that case pauseAll, resumeAll and dispose do
 * nothing, and newMusic and newSound throw.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AndroidAudio implements Audio {
    private final AudioManager audioManager;
    private final SoundPool soundPool;
    /**
     * Holds every MusicItem made by newMusic; each read or write synchronizes on this list,
     * because the pause, resume and dispose calls may come from other threads.
     */
    protected final List<MusicItem> sounds = new ArrayList();

    public AndroidAudio(Context context, AudioConfig audioConfig) {
        // With useSensors set, both fields stay null, and that null soundPool is the flag every
        // other method checks before doing any work.
        if (audioConfig.useSensors) {
            this.soundPool = null;
            this.audioManager = null;
            return;
        }
        // The stream type argument 3 is the same value passed to setVolumeControlStream below, so
        // the device volume keys adjust the stream these sounds play on.
        this.soundPool = new SoundPool(audioConfig.maxAudioStreams, 3, 100);
        this.audioManager = (AudioManager) context.getSystemService("audio");
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(3);
        }
    }

    public void pauseAll() {
        if (this.soundPool != null) {
            synchronized (this.sounds) {
                Iterator it = this.sounds.iterator();
                while (it.hasNext()) {
                    MusicItem musicItem = (MusicItem) it.next();
                    // Items that are not playing are marked false as well, so a stale true from an
                    // earlier pause can't make resumeAll start them.
                    if (musicItem.isPlaying()) {
                        musicItem.pause();
                        musicItem.wasPlaying = true;
                    } else {
                        musicItem.wasPlaying = false;
                    }
                }
            }
            // Pauses the SoundPool's own streams after the music items, so sound effects and music
            // are held together.
            this.soundPool.autoPause();
        }
    }

    public void resumeAll() {
        if (this.soundPool != null) {
            synchronized (this.sounds) {
                // Restarts only items flagged by the last pauseAll; the flags are left as they are
                // afterwards.
                for (int i = 0; i < this.sounds.size(); i++) {
                    if (((MusicItem) this.sounds.get(i)).wasPlaying) {
                        ((MusicItem) this.sounds.get(i)).play();
                    }
                }
            }
            this.soundPool.autoResume();
        }
    }

    public SelectableItem newMusic(FileHandle fileHandle) {
        if (this.soundPool != null) {
            // The cast assumes the handle is an AssetFileHandle; any other FileHandle type throws
            // ClassCastException before any player is created.
            AssetFileHandle assetFileHandle = (AssetFileHandle) fileHandle;
            MediaPlayer mediaPlayer = new MediaPlayer();
            // Internal files live inside the APK assets, so they are opened through a file
            // descriptor plus offset and length; every other type is read by its filesystem path.
            if (assetFileHandle.getType() == Files.FileType.Internal) {
                try {
                    AssetFileDescriptor openFd = assetFileHandle.assets.openFd(assetFileHandle.getPath());
                    mediaPlayer.setDataSource(openFd.getFileDescriptor(), openFd.getStartOffset(), openFd.getLength());
                    // The descriptor can be closed once setDataSource has been given it, and that
                    // happens before prepare.
                    openFd.close();
                    mediaPlayer.prepare();
                    MusicItem musicItem = new MusicItem(this, mediaPlayer);
                    synchronized (this.sounds) {
                        this.sounds.add(musicItem);
                    }
                    return musicItem;
                } catch (Exception e) {
                    // The player is released on any failure so it does not hold its native
                    // resources, and the error is then rethrown wrapped with the file name.
                    mediaPlayer.release();
                    throw new LauncherRuntimeException("Error loading audio file: " + fileHandle + "\nNote: Internal audio files must be placed in the assets directory.", e);
                }
            }
            try {
                mediaPlayer.setDataSource(assetFileHandle.getFile().getPath());
                mediaPlayer.prepare();
                MusicItem musicItem = new MusicItem(this, mediaPlayer);
                synchronized (this.sounds) {
                    this.sounds.add(musicItem);
                }
                return musicItem;
            } catch (Exception e2) {
                mediaPlayer.release();
                throw new LauncherRuntimeException("Error loading audio file: " + fileHandle, e2);
            }
        }
        // Reached only when audio was turned off in the constructor.
        throw new LauncherRuntimeException("Android audio is not enabled by the application config.");
    }

    public Sound newSound(FileHandle fileHandle) {
        if (this.soundPool != null) {
            AssetFileHandle assetFileHandle = (AssetFileHandle) fileHandle;
            int load;
            SoundEffect soundEffect;
            if (assetFileHandle.getType() == Files.FileType.Internal) {
                try {
                    AssetFileDescriptor openFd = assetFileHandle.assets.openFd(assetFileHandle.getPath());
                    // The SoundPool returns a sound id here, and SoundEffect keeps that id; the
                    // load runs asynchronously, so a play made right away may not be heard.
                    load = this.soundPool.load(openFd, 1);
                    soundEffect = new SoundEffect(this.soundPool, this.audioManager, load);
                    // The descriptor is closed only after load and the SoundEffect constructor
                    // succeed.
                    openFd.close();
                    return soundEffect;
                } catch (IOException e) {
                    throw new LauncherRuntimeException("Error loading audio file: " + fileHandle + "\nNote: Internal audio files must be placed in the assets directory.", e);
                }
            }
            try {
                // Non-internal files are loaded by path; unlike the internal branch, any exception
                // is wrapped here, not just IOException.
                load = this.soundPool.load(assetFileHandle.getFile().getPath(), 1);
                soundEffect = new SoundEffect(this.soundPool, this.audioManager, load);
                return soundEffect;
            } catch (Exception e2) {
                throw new LauncherRuntimeException("Error loading audio file: " + fileHandle, e2);
            }
        }
        throw new LauncherRuntimeException("Android audio is not enabled by the application config.");
    }

    public void dispose() {
        if (this.soundPool != null) {
            synchronized (this.sounds) {
                // Iterates over a snapshot of sounds, so changes made to the list during a dispose
                // call can't disturb the loop.
                Iterator it = new ArrayList(this.sounds).iterator();
                while (it.hasNext()) {
                    ((MusicItem) it.next()).dispose();
                }
            }
            // The pool is released last, after all music players are disposed; this object must
            // not be used for audio afterwards.
            this.soundPool.release();
        }
    }
}
