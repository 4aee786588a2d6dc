package app.launcher;

import com.badlogic.gdx.utils.Array;

/**
 * Axis-aligned bounds of the posed region and mesh vertices of a skeleton. With nothing to
 * measure, min stays Integer.MAX_VALUE and max Integer.MIN_VALUE.
 */
public class SkeletonBounds {
    private float minX, minY, maxX, maxY;

    public SkeletonBounds() {
        reset();
    }

    /** The skeleton's world transform must be current; updateAabb false only resets. */
    public void update(Skeleton skeleton, boolean updateAabb) {
        reset();
        if (!updateAabb) return;
        Array<RenderState2> slots = skeleton.getSlots();
        for (int i = 0, n = slots.size; i < n; i++) {
            RenderState2 slot = slots.get(i);
            Attachment attachment = slot.getAttachment();
            float[] vertices;
            if (attachment instanceof RegionAttachment) {
                RegionAttachment region = (RegionAttachment) attachment;
                region.updateRegion(slot, true);
                vertices = region.getWorldVertices();
            } else if (attachment instanceof MeshAttachment) {
                MeshAttachment mesh = (MeshAttachment) attachment;
                mesh.draw(slot, true);
                vertices = mesh.getVertices();
            } else {
                continue;
            }
            for (int ii = 0; ii + 1 < vertices.length; ii += 6) {
                minX = Math.min(minX, vertices[ii]);
                minY = Math.min(minY, vertices[ii + 1]);
                maxX = Math.max(maxX, vertices[ii]);
                maxY = Math.max(maxY, vertices[ii + 1]);
            }
        }
    }

    private void reset() {
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
    }

    public float getMinX() {
        return minX;
    }

    public float getMinY() {
        return minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public float getWidth() {
        return maxX - minX;
    }

    public float getHeight() {
        return maxY - minY;
    }
}
