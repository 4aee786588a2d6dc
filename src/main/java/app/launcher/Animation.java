package app.launcher;

import com.badlogic.gdx.utils.Array;

/**
 * A named set of timelines, each keying one property of a bone or slot over time. Applying it
 * at a time poses the skeleton; properties with no timeline keep their values.
 */
public class Animation {
    final String name;
    final Array<Timeline> timelines;
    final float duration;

    public Animation(String name, Array<Timeline> timelines, float duration) {
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
        this.timelines = timelines;
        this.duration = duration;
    }

    /** A looping animation wraps time into its duration. */
    public void apply(Skeleton skeleton, float time, boolean loop) {
        if (loop && duration != 0) time %= duration;
        for (int i = 0, n = timelines.size; i < n; i++) {
            timelines.get(i).apply(skeleton, time);
        }
    }

    public String getName() {
        return name;
    }

    public float getDuration() {
        return duration;
    }

    public interface Timeline {
        void apply(Skeleton skeleton, float time);
    }

    /** Index of the first frame after time; frames holds entries of stride floats, time first. */
    static int nextFrame(float[] frames, float time, int stride) {
        int count = frames.length / stride;
        for (int i = 1; i < count; i++) {
            if (frames[i * stride] > time) return i;
        }
        return count;
    }

    /**
     * Per frame, how the value goes to the next frame: linear, stepped (held) or along a bezier
     * whose control points are given in 0..1 of the time and of the change.
     */
    public abstract static class CurveTimeline implements Timeline {
        private static final float LINEAR = 0, STEPPED = 1, BEZIER = 2;
        private final float[] curves;

        CurveTimeline(int frameCount) {
            curves = new float[Math.max(0, frameCount - 1) * 5];
        }

        public void setStepped(int frameIndex) {
            curves[frameIndex * 5] = STEPPED;
        }

        public void setCurve(int frameIndex, float cx1, float cy1, float cx2, float cy2) {
            int i = frameIndex * 5;
            curves[i] = BEZIER;
            curves[i + 1] = cx1;
            curves[i + 2] = cy1;
            curves[i + 3] = cx2;
            curves[i + 4] = cy2;
        }

        /** Maps the linear progress between frameIndex and the next frame through its curve. */
        float getCurvePercent(int frameIndex, float percent) {
            int i = frameIndex * 5;
            if (curves[i] == LINEAR) return percent;
            if (curves[i] == STEPPED) return 0;
            float cx1 = curves[i + 1], cy1 = curves[i + 2], cx2 = curves[i + 3], cy2 = curves[i + 4];
            // Finds the bezier parameter whose x is percent by bisection, then returns its y.
            float low = 0, high = 1, t = percent;
            for (int step = 0; step < 20; step++) {
                t = (low + high) / 2;
                if (bezier(t, cx1, cx2) < percent) low = t;
                else high = t;
            }
            return bezier(t, cy1, cy2);
        }

        private static float bezier(float t, float p1, float p2) {
            float u = 1 - t;
            return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
        }
    }

    /** Frames of (time, angle), relative to the bone's setup rotation. */
    public static class RotateTimeline extends CurveTimeline {
        final int boneIndex;
        final float[] frames;

        public RotateTimeline(int frameCount, int boneIndex) {
            super(frameCount);
            this.boneIndex = boneIndex;
            frames = new float[frameCount * 2];
        }

        public void setFrame(int frameIndex, float time, float angle) {
            frames[frameIndex * 2] = time;
            frames[frameIndex * 2 + 1] = angle;
        }

        @Override
        public void apply(Skeleton skeleton, float time) {
            if (time < frames[0]) return;
            Bone bone = skeleton.bones.get(boneIndex);
            int next = nextFrame(frames, time, 2);
            if (next == frames.length / 2) {
                bone.rotation = bone.data.rotation + frames[frames.length - 1];
                return;
            }
            float prevTime = frames[next * 2 - 2], prevAngle = frames[next * 2 - 1];
            float percent = getCurvePercent(next - 1, (time - prevTime) / (frames[next * 2] - prevTime));
            // Turns the short way round: 350 to 10 goes through 0, not back through 180.
            float amount = frames[next * 2 + 1] - prevAngle;
            while (amount > 180) amount -= 360;
            while (amount < -180) amount += 360;
            bone.rotation = bone.data.rotation + prevAngle + amount * percent;
        }
    }

    /** Frames of (time, x, y): an offset from the setup position, or for scale a factor of it. */
    public static class TranslateTimeline extends CurveTimeline {
        final int boneIndex;
        final float[] frames;

        public TranslateTimeline(int frameCount, int boneIndex) {
            super(frameCount);
            this.boneIndex = boneIndex;
            frames = new float[frameCount * 3];
        }

        public void setFrame(int frameIndex, float time, float x, float y) {
            frames[frameIndex * 3] = time;
            frames[frameIndex * 3 + 1] = x;
            frames[frameIndex * 3 + 2] = y;
        }

        @Override
        public void apply(Skeleton skeleton, float time) {
            if (time < frames[0]) return;
            int next = nextFrame(frames, time, 3);
            float x, y;
            if (next == frames.length / 3) {
                x = frames[frames.length - 2];
                y = frames[frames.length - 1];
            } else {
                float prevTime = frames[next * 3 - 3];
                float percent = getCurvePercent(next - 1, (time - prevTime) / (frames[next * 3] - prevTime));
                x = frames[next * 3 - 2] + (frames[next * 3 + 1] - frames[next * 3 - 2]) * percent;
                y = frames[next * 3 - 1] + (frames[next * 3 + 2] - frames[next * 3 - 1]) * percent;
            }
            set(skeleton.bones.get(boneIndex), x, y);
        }

        void set(Bone bone, float x, float y) {
            bone.x = bone.data.x + x;
            bone.y = bone.data.y + y;
        }
    }

    public static class ScaleTimeline extends TranslateTimeline {
        public ScaleTimeline(int frameCount, int boneIndex) {
            super(frameCount, boneIndex);
        }

        @Override
        void set(Bone bone, float x, float y) {
            bone.scaleX = bone.data.scaleX * x;
            bone.scaleY = bone.data.scaleY * y;
        }
    }

    /** Frames of (time, r, g, b, a) for a slot's tint. */
    public static class ColorTimeline extends CurveTimeline {
        final int slotIndex;
        final float[] frames;

        public ColorTimeline(int frameCount, int slotIndex) {
            super(frameCount);
            this.slotIndex = slotIndex;
            frames = new float[frameCount * 5];
        }

        public void setFrame(int frameIndex, float time, float r, float g, float b, float a) {
            int i = frameIndex * 5;
            frames[i] = time;
            frames[i + 1] = r;
            frames[i + 2] = g;
            frames[i + 3] = b;
            frames[i + 4] = a;
        }

        @Override
        public void apply(Skeleton skeleton, float time) {
            if (time < frames[0]) return;
            int next = nextFrame(frames, time, 5);
            Color2 color = skeleton.slots.get(slotIndex).color;
            if (next == frames.length / 5) {
                int i = frames.length - 5;
                color.set(frames[i + 1], frames[i + 2], frames[i + 3], frames[i + 4]);
                return;
            }
            int i = next * 5 - 5;
            float percent = getCurvePercent(next - 1, (time - frames[i]) / (frames[i + 5] - frames[i]));
            color.set(frames[i + 1] + (frames[i + 6] - frames[i + 1]) * percent,
                    frames[i + 2] + (frames[i + 7] - frames[i + 2]) * percent,
                    frames[i + 3] + (frames[i + 8] - frames[i + 3]) * percent,
                    frames[i + 4] + (frames[i + 9] - frames[i + 4]) * percent);
        }
    }

    /** Frames of (time, attachment name); a null name empties the slot. */
    public static class AttachmentTimeline implements Timeline {
        final int slotIndex;
        final float[] frames;
        final String[] attachmentNames;

        public AttachmentTimeline(int frameCount, int slotIndex) {
            this.slotIndex = slotIndex;
            frames = new float[frameCount];
            attachmentNames = new String[frameCount];
        }

        public void setFrame(int frameIndex, float time, String attachmentName) {
            frames[frameIndex] = time;
            attachmentNames[frameIndex] = attachmentName;
        }

        @Override
        public void apply(Skeleton skeleton, float time) {
            if (time < frames[0]) return;
            String attachmentName = attachmentNames[nextFrame(frames, time, 1) - 1];
            skeleton.slots.get(slotIndex).setAttachment(
                    attachmentName == null ? null : skeleton.getAttachment(slotIndex, attachmentName));
        }
    }
}
