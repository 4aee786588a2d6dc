package app.launcher;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The setup pose, skins and animations read by JsonLoader or BinaryLoader. Skeletons made from
 * it share it.
 */
public class SkeletonData implements Disposable {
    String name;
    final Array<BoneData> bones = new Array<BoneData>();
    final Array<SlotData> slots = new Array<SlotData>();
    final Array<Skin> skins = new Array<Skin>();
    Skin defaultSkin;
    final Array<Animation> animations = new Array<Animation>();

    public static class BoneData {
        final int index;
        final String name;
        final BoneData parent;
        float length, x, y, rotation, scaleX = 1, scaleY = 1;
        boolean inheritScale = true, inheritRotation = true;

        public BoneData(int index, String name, BoneData parent) {
            this.index = index;
            this.name = name;
            this.parent = parent;
        }

        public String getName() {
            return name;
        }
    }

    public static class SlotData {
        final int index;
        final String name;
        final BoneData boneData;
        final Color color = new Color(1, 1, 1, 1);
        String attachmentName;
        boolean additiveBlending;

        public SlotData(int index, String name, BoneData boneData) {
            this.index = index;
            this.name = name;
            this.boneData = boneData;
        }

        public String getName() {
            return name;
        }

        /** True for additive blending, which draws with GL_ONE as the destination factor. */
        public boolean getBlendMode() {
            return additiveBlending;
        }
    }

    /** Attachments by slot index and attachment name. */
    public static class Skin {
        final String name;
        private final ObjectMap<String, Attachment> attachments = new ObjectMap<String, Attachment>();

        public Skin(String name) {
            this.name = name;
        }

        public void addAttachment(int slotIndex, String name, Attachment attachment) {
            if (attachment != null) attachments.put(slotIndex + ":" + name, attachment);
        }

        public Attachment getAttachment(int slotIndex, String name) {
            return attachments.get(slotIndex + ":" + name);
        }

        public String getName() {
            return name;
        }
    }

    public BoneData findBone(String boneName) {
        for (BoneData bone : bones) {
            if (bone.name.equals(boneName)) return bone;
        }
        return null;
    }

    public SlotData findSlot(String slotName) {
        for (SlotData slot : slots) {
            if (slot.name.equals(slotName)) return slot;
        }
        return null;
    }

    public Animation findAnimation(String animationName) {
        for (Animation animation : animations) {
            if (animation.name.equals(animationName)) return animation;
        }
        return null;
    }

    public Array<BoneData> getBones() {
        return bones;
    }

    public Array<SlotData> getSlots() {
        return slots;
    }

    public Array<Animation> getAnimations() {
        return animations;
    }

    public String getName() {
        return name;
    }

    /** Drops the bones, slots, skins and animations; the atlas belongs to whoever loaded it. */
    @Override
    public void dispose() {
        bones.clear();
        slots.clear();
        skins.clear();
        defaultSkin = null;
        animations.clear();
    }
}
