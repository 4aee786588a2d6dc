package app.launcher;

import com.badlogic.gdx.utils.Array;

/**
 * Plays animations on numbered tracks. update advances every track's time and apply poses a
 * skeleton with each track in turn, so higher tracks win where they key the same property.
 */
public class AnimationState implements Disposable {
    private final AnimationStateData data;
    private final Array<TrackEntry> tracks = new Array<TrackEntry>();

    public static class TrackEntry {
        final Animation animation;
        final boolean loop;
        float time;

        TrackEntry(Animation animation, boolean loop) {
            this.animation = animation;
            this.loop = loop;
        }

        public float getTime() {
            return time;
        }

        /** A looping entry never completes. */
        public boolean isComplete() {
            return !loop && time >= animation.duration;
        }
    }

    public AnimationState(AnimationStateData data) {
        if (data == null) throw new IllegalArgumentException("data cannot be null.");
        this.data = data;
    }

    /** Replaces what the track plays, from time 0. Throws for an unknown animation name. */
    public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
        Animation animation = data.getSkeletonData().findAnimation(animationName);
        if (animation == null) throw new IllegalArgumentException("Animation not found: " + animationName);
        TrackEntry entry = new TrackEntry(animation, loop);
        while (tracks.size <= trackIndex) {
            tracks.add(null);
        }
        tracks.set(trackIndex, entry);
        return entry;
    }

    public void update(float delta) {
        for (int i = 0, n = tracks.size; i < n; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry != null) entry.time += delta;
        }
    }

    public void apply(Skeleton skeleton) {
        for (int i = 0, n = tracks.size; i < n; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry != null) entry.animation.apply(skeleton, entry.time, entry.loop);
        }
    }

    /** True while some track still has frames to play. */
    public boolean isActive() {
        for (int i = 0, n = tracks.size; i < n; i++) {
            TrackEntry entry = tracks.get(i);
            if (entry != null && !entry.isComplete()) return true;
        }
        return false;
    }

    public TrackEntry getCurrent(int trackIndex) {
        return trackIndex < tracks.size ? tracks.get(trackIndex) : null;
    }

    public void clearTracks() {
        tracks.clear();
    }

    @Override
    public void dispose() {
        clearTracks();
    }
}
