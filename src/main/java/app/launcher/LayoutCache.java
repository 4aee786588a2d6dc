package app.launcher;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

/**
 * Draws skeletons' region attachments through the stage's batch, with its own projection and
 * transform. The batch draws quads only, so a mesh attachment throws.
 */
public class LayoutCache {
    private final Matrix4 projection = new Matrix4();
    private final Matrix4 transform = new Matrix4();
    private final Matrix4 savedProjection = new Matrix4();
    private boolean premultipliedAlpha = true;

    public void setProjection(Matrix4 projection) {
        this.projection.set(projection);
    }

    public void setTransform(Matrix4 transform) {
        this.transform.set(transform);
    }

    public void draw(Skeleton skeleton) {
        Camera batch = UIStage.getInstance().getBatch();
        savedProjection.set(batch.getProjectionMatrix());
        int blendSrc = batch.getBlendSrcFunc();
        int blendDst = batch.getBlendDstFunc();
        batch.setProjectionMatrix(projection);
        drawSkeleton(batch, skeleton, blendSrc);
        batch.setBlendFunction(blendSrc, blendDst);
        batch.setProjectionMatrix(savedProjection);
    }

    private void drawSkeleton(Camera batch, Skeleton skeleton, int blendSrc) {
        boolean additive = false;
        Array<RenderState2> drawOrder = skeleton.getDrawOrder();
        for (int i = 0, n = drawOrder.size; i < n; i++) {
            RenderState2 slot = drawOrder.get(i);
            Attachment attachment = slot.getAttachment();
            if (attachment instanceof RegionAttachment) {
                RegionAttachment region = (RegionAttachment) attachment;
                region.updateRegion(slot, premultipliedAlpha);
                if (slot.getData().getBlendMode() != additive) {
                    additive = !additive;
                    batch.setBlendFunction(blendSrc, additive ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
                }
                batch.draw(region.getRegion().getTexture(), region.getWorldVertices(), 0, 24, transform);
            } else if (attachment instanceof MeshAttachment) {
                throw new RuntimeException("PolygonSpriteBatch is required to render meshes.");
            } else if (attachment instanceof SkeletonAttachment) {
                Skeleton attachmentSkeleton = ((SkeletonAttachment) attachment).getSkeleton();
                if (attachmentSkeleton == null) continue;
                Bone bone = slot.getBone();
                Bone rootBone = attachmentSkeleton.getRootBone();
                float oldScaleX = rootBone.getScaleX();
                float oldScaleY = rootBone.getScaleY();
                float oldRotation = rootBone.getRotation();
                attachmentSkeleton.setPosition(skeleton.getX() + bone.getWorldX(), skeleton.getY() + bone.getWorldY());
                rootBone.setScaleX(bone.getWorldScaleX() * oldScaleX);
                rootBone.setScaleY(bone.getWorldScaleY() * oldScaleY);
                rootBone.setRotation(bone.getWorldRotation() + oldRotation);
                attachmentSkeleton.updateWorldTransform();
                drawSkeleton(batch, attachmentSkeleton, blendSrc);
                attachmentSkeleton.setPosition(0, 0);
                rootBone.setScaleX(oldScaleX);
                rootBone.setScaleY(oldScaleY);
                rootBone.setRotation(oldRotation);
            }
        }
    }
}
