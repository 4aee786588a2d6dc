package app.launcher;

/**
 * Shows a whole other skeleton in a slot; it is drawn on the slot's bone.
 */
public class SkeletonAttachment extends Attachment {
    private Skeleton skeleton;

    public SkeletonAttachment(String name) {
        super(name);
    }

    /** May be null. */
    public Skeleton getSkeleton() {
        return skeleton;
    }
}
