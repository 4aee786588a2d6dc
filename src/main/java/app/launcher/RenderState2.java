package app.launcher;

import com.badlogic.gdx.utils.FloatArray;

/**
 * A slot of a posed skeleton: the bone it follows, its tint and the attachment it shows now.
 * attachmentVertices holds deformed mesh vertices (offsets for a weighted mesh); it is emptied
 * whenever the attachment changes.
 */
public class RenderState2 {
    final SkeletonData.SlotData data;
    final Bone bone;
    final Color2 color = new Color2(1, 1, 1, 1);
    Attachment attachment;
    private final FloatArray attachmentVertices = new FloatArray();

    public RenderState2(SkeletonData.SlotData data, Bone bone) {
        this.data = data;
        this.bone = bone;
        setToSetupPose();
    }

    public RenderState2(RenderState2 slot, Bone bone) {
        this.data = slot.data;
        this.bone = bone;
        color.set(slot.color);
        attachment = slot.attachment;
    }

    public SkeletonData.SlotData getData() {
        return data;
    }

    public Bone getBone() {
        return bone;
    }

    public Skeleton getSkeleton() {
        return bone.skeleton;
    }

    public Color2 getColor() {
        return color;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        if (this.attachment == attachment) return;
        this.attachment = attachment;
        attachmentVertices.clear();
    }

    public FloatArray getAttachmentVertices() {
        return attachmentVertices;
    }

    /** Puts back the setup color and attachment. */
    public void setToSetupPose() {
        color.set(data.color);
        if (data.attachmentName == null) {
            setAttachment(null);
        } else {
            attachment = null;
            setAttachment(bone.skeleton.getAttachment(data.index, data.attachmentName));
        }
    }

    @Override
    public String toString() {
        return data.name;
    }
}
