package app.launcher;

import com.badlogic.gdx.utils.Array;

/**
 * A posed instance of SkeletonData: its bones, its slots in setup and draw order, a tint and a
 * position. Bones come parents first, so updateWorldTransform can go through them in order.
 */
public class Skeleton {
    final SkeletonData data;
    final Array<Bone> bones;
    final Array<RenderState2> slots;
    Array<RenderState2> drawOrder;
    SkeletonData.Skin skin;
    final Color2 color = new Color2(1, 1, 1, 1);
    float x, y;

    public Skeleton(SkeletonData data) {
        if (data == null) throw new IllegalArgumentException("data cannot be null.");
        this.data = data;
        bones = new Array<Bone>(data.bones.size);
        for (SkeletonData.BoneData boneData : data.bones) {
            Bone parent = boneData.parent == null ? null : bones.get(boneData.parent.index);
            bones.add(new Bone(boneData, this, parent));
        }
        slots = new Array<RenderState2>(data.slots.size);
        drawOrder = new Array<RenderState2>(data.slots.size);
        for (SkeletonData.SlotData slotData : data.slots) {
            RenderState2 slot = new RenderState2(slotData, bones.get(slotData.boneData.index));
            slots.add(slot);
            drawOrder.add(slot);
        }
    }

    /** Copies the pose, tint and position of skeleton; the data is shared. */
    public Skeleton(Skeleton skeleton) {
        if (skeleton == null) throw new IllegalArgumentException("skeleton cannot be null.");
        data = skeleton.data;
        bones = new Array<Bone>(skeleton.bones.size);
        for (Bone bone : skeleton.bones) {
            Bone parent = bone.parent == null ? null : bones.get(bone.parent.data.index);
            bones.add(new Bone(bone, this, parent));
        }
        slots = new Array<RenderState2>(skeleton.slots.size);
        for (RenderState2 slot : skeleton.slots) {
            slots.add(new RenderState2(slot, bones.get(slot.bone.data.index)));
        }
        drawOrder = new Array<RenderState2>(slots.size);
        for (RenderState2 slot : skeleton.drawOrder) {
            drawOrder.add(slots.get(slot.data.index));
        }
        skin = skeleton.skin;
        color.set(skeleton.color);
        x = skeleton.x;
        y = skeleton.y;
    }

    public void updateWorldTransform() {
        for (int i = 0, n = bones.size; i < n; i++) {
            bones.get(i).updateWorldTransform();
        }
    }

    public void setToSetupPose() {
        for (int i = 0, n = bones.size; i < n; i++) {
            bones.get(i).setToSetupPose();
        }
        drawOrder.clear();
        drawOrder.addAll(slots);
        for (int i = 0, n = slots.size; i < n; i++) {
            slots.get(i).setToSetupPose();
        }
    }

    /** Looks in the current skin first, then in the default skin; null if neither has it. */
    public Attachment getAttachment(int slotIndex, String attachmentName) {
        if (skin != null) {
            Attachment attachment = skin.getAttachment(slotIndex, attachmentName);
            if (attachment != null) return attachment;
        }
        if (data.defaultSkin != null) return data.defaultSkin.getAttachment(slotIndex, attachmentName);
        return null;
    }

    public SkeletonData getData() {
        return data;
    }

    public Array<Bone> getBones() {
        return bones;
    }

    public Bone getRootBone() {
        return bones.size == 0 ? null : bones.first();
    }

    public Array<RenderState2> getSlots() {
        return slots;
    }

    public Array<RenderState2> getDrawOrder() {
        return drawOrder;
    }

    public Color2 getColor() {
        return color;
    }

    public void setColor(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
