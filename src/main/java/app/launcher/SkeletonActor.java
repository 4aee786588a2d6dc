/*
 * Loads an atlas and skeleton data from files and builds a skeleton from them, choosing the JSON
 * or the binary reader by the file extension. It sizes the node from the skeleton's bounds,
 * advances the animation state on every render, and draws by one of three paths: its own
 * PolygonSpriteBatch, the camera's draw calls, or the stage's layout cache. Animation state is
 * created on the first setAnimation call. Copies share the atlas and skeleton data without owning
 * them, so dispose frees those resources only on the instance that loaded them.
 */
package app.launcher;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.Texture;

public class SkeletonActor extends Node {

    /**
     * The indices form the two triangles of a quad, 0-1-2 and 2-3-0. Entries 0 and 5 keep Java's
     * default of zero.
     */
    private static final short[] quadIndices;

    static {
        quadIndices = new short[6];
        quadIndices[1] = 1;
        quadIndices[2] = 2;
        quadIndices[3] = 2;
        quadIndices[4] = 3;
    }

    protected SkeletonActor() {
    }

    public SkeletonActor(FileHandle skeletonFile, FileHandle atlasFile) {
        // The atlas directory defaults to the atlas file's own folder, and the scale defaults to
        // 1.
        this(skeletonFile, atlasFile, atlasFile.parent(), 1f);
    }

    public SkeletonActor(FileHandle skeletonFile, FileHandle atlasFile, FileHandle atlasDir, float scale) {
        // These ownership flags tell dispose to free the atlas and skeleton data. Copies clear
        // them.
        ownsAtlas = true;
        atlas = new ResourcePack(atlasFile, atlasDir);
        ownsSkeletonData = true;
        // The comparison ignores case, so any extension other than "json", including none, goes to
        // the binary reader.
        if (skeletonFile.extension().equalsIgnoreCase("json")) {
            JsonLoader loader = new JsonLoader(atlas);
            loader.setScale(scale);
            skeletonData = loader.readSkeletonData(skeletonFile);
        } else {
            BinaryLoader loader = new BinaryLoader(atlas);
            loader.setScale(scale);
            skeletonData = loader.readSkeletonData(skeletonFile);
        }
        // initialize needs skeletonData already set, because it builds the skeleton and measures
        // the node's size from it.
        initialize();
    }

    public AnimationState.TrackEntry setAnimation(int trackIndex, String name, boolean loop) {
        // Until the first call here there is no animation state, so onRender poses nothing and
        // only draws the setup pose.
        if (animationState == null) {
            animationState = new AnimationState(new AnimationStateData(skeletonData));
        }
        AnimationState.TrackEntry trackEntry = animationState.setAnimation(trackIndex, name, loop);
        // A render is requested so that the new animation shows even if nothing else on the stage
        // changes.
        UIStage.getInstance().requestRender();
        return trackEntry;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The tracks are cleared while the animation state still exists, before it is disposed
        // further down.
        clearAnimation();
        if (atlas != null) {
            // A copy shares the original's atlas, so it only drops its reference, and the owner
            // alone disposes it.
            if (ownsAtlas) {
                atlas.dispose();
            }
            atlas = null;
        }
        if (skeletonData != null) {
            if (ownsSkeletonData) {
                skeletonData.dispose();
            }
            skeletonData = null;
        }
        skeleton = null;
        if (animationState != null) {
            animationState.dispose();
            animationState = null;
        }
        if (effect != null) {
            effect.dispose();
            effect = null;
        }
    }

    @Override
    public void onRender(Camera camera) {
        if (animationState != null) {
            // Each render advances the animation by the frame delta, poses the skeleton and
            // recomputes its bone transforms before any drawing. Another render is requested while
            // tracks are active, so the animation keeps running without outside input.
            animationState.update(AppContext.graphics.getDeltaTime());
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();
            if (animationState.isActive()) {
                UIStage.getInstance().requestRender();
            }
        }
        // When spriteRendering is off, a non-null effect batch selects the polygon path, which can
        // draw every attachment type. Without it, the camera path draws region attachments only
        // and throws on meshes.
        if (!spriteRendering) {
            if (effect != null) {
                camera.begin();
                PolygonSpriteBatch batch = effect;
                // 5888 = GL_MODELVIEW
                GlMatrixStack.getMatrixInto(5888, transform);
                // The current modelview matrix is shifted by the node's origin, and the shifted
                // matrix becomes the batch transform, so the skeleton's origin sits at the node's
                // origin.
                transform.translate(getOriginX(), getOriginY(), 0);
                batch.setProjectionMatrix(UIStage.getInstance().getCamera().combined);
                batch.setTransformMatrix(transform);
                batch.begin();
                batch.setBlendFunction(blendSource, blendDestination);
                if (shader != null) {
                    batch.setShader(shader);
                    beforeDraw();
                }
                // The batch is flushed before drawPolygons starts issuing draws.
                batch.flush();
                drawPolygons(batch, skeleton);
                batch.end();
                if (shader != null) {
                    batch.setShader(null);
                }
                camera.end();
            } else {
                GlMatrixStack.getMatrixInto(5888, transform);
                transform.translate(getOriginX(), getOriginY(), 0);
                if (shader != null) {
                    camera.setShader(shader);
                    beforeDraw();
                }
                // Despite their names, these hold the camera's current blend source and
                // destination, which are restored once the skeleton is drawn.
                int originalWidth = camera.getBlendSrcFunc();
                int originalHeight = camera.getBlendDstFunc();
                camera.setBlendFunction(blendSource, blendDestination);
                drawMeshes(camera, skeleton);
                camera.setBlendFunction(originalWidth, originalHeight);
                if (shader != null) {
                    camera.setShader(null);
                }
            }
        } else {
            // Sprite rendering hands the whole skeleton to the stage's shared layout cache, using
            // the same projection and origin-shifted transform as the batch path.
            camera.begin();
            GlMatrixStack.getMatrixInto(5888, transform);
            transform.translate(getOriginX(), getOriginY(), 0);
            LayoutCache layoutCache = UIStage.getInstance().getLayoutCache();
            layoutCache.setProjection(UIStage.getInstance().getCamera().combined);
            layoutCache.setTransform(transform);
            layoutCache.draw(skeleton);
            camera.end();
        }
    }

    @Override
    public Object copyWithZone(ValueHolder valueHolder) {
        SkeletonActor copy;
        // An instance already in the holder is filled in. Otherwise a fresh one is created and
        // wrapped, so super.copyWithZone fills in that same object.
        if (valueHolder != null && valueHolder.value != null) {
            copy = (SkeletonActor) valueHolder.value;
        } else {
            copy = new SkeletonActor();
            valueHolder = new ValueHolder(copy);
        }
        super.copyWithZone(valueHolder);
        // The copy shares the atlas and skeleton data but never disposes them.
        copy.ownsAtlas = false;
        copy.ownsSkeletonData = false;
        copy.opacityModifyRGB = opacityModifyRGB;
        copy.blendSource = blendSource;
        copy.blendDestination = blendDestination;
        copy.atlas = atlas;
        // The copy gets its own Skeleton built from this one, so posing one does not move the
        // other. Its data is taken from that new skeleton.
        copy.skeleton = new Skeleton(skeleton);
        copy.skeletonData = copy.skeleton.getData();
        copy.skeleton.updateWorldTransform();
        // The copy gets a new batch of its own only if this actor draws with one. It does not
        // share this actor's batch.
        copy.effect = effect != null ? new PolygonSpriteBatch() : null;
        copy.setAnchorPoint(0.5f, 0.5f);
        copy.ignoreAnchorPointForPosition(false);
        return copy;
    }

    @Override
    public void setOpacityModifyRGB(boolean opacityModifyRGB) {
        // The color is only recomputed when the flag actually changes.
        if (this.opacityModifyRGB != opacityModifyRGB) {
            this.opacityModifyRGB = opacityModifyRGB;
            updateColor();
        }
    }

    @Override
    public boolean isOpacityModifyRGB() {
        return opacityModifyRGB;
    }

    @Override
    protected void updateColor() {
        float r = displayedColor.r;
        float g = displayedColor.g;
        float b = displayedColor.b;
        float a = displayedColor.a;
        // With premultiplied output each channel is scaled by alpha. For example, (1, 0.5, 0, 0.5)
        // becomes (0.5, 0.25, 0, 0.5).
        if (opacityModifyRGB) {
            r *= a;
            g *= a;
            b *= a;
        }
        skeleton.setColor(r, g, b, a);
    }

    private void drawPolygons(final PolygonSpriteBatch batch, final Skeleton skeleton) {
        // This flag tracks whether additive blending is currently set, and it starts as false. The
        // blend function is changed only when a slot's blend mode differs from the current one, so
        // runs of slots with the same mode cost no state change.
        boolean premultiplied = false;
        float[] vertices = null;
        short[] triangles = null;
        Array<RenderState2> drawOrder = skeleton.getDrawOrder();
        for (int i = 0, size = drawOrder.size; i < size; i++) {
            RenderState2 slot = drawOrder.get(i);
            Attachment attachment = slot.getAttachment();
            Texture texture = null;
            if (attachment instanceof RegionAttachment) {
                RegionAttachment regionAttachment = (RegionAttachment) attachment;
                regionAttachment.updateRegion(slot, opacityModifyRGB);
                vertices = regionAttachment.getWorldVertices();
                // A region attachment is drawn as a quad, using the shared quadIndices.
                triangles = SkeletonActor.quadIndices;
                texture = regionAttachment.getRegion().getTexture();
            } else if (attachment instanceof MeshAttachment) {
                MeshAttachment meshAttachment = (MeshAttachment) attachment;
                meshAttachment.draw(slot, true);
                vertices = meshAttachment.getVertices();
                triangles = meshAttachment.getIndices();
                texture = meshAttachment.getRegion().getTexture();
            } else if (attachment instanceof WeightedMeshAttachment) {
                WeightedMeshAttachment meshAttachment = (WeightedMeshAttachment) attachment;
                meshAttachment.updateVertices(slot, true);
                vertices = meshAttachment.getWorldVertices();
                triangles = meshAttachment.getIndices();
                texture = meshAttachment.getRegion().getTexture();
            } else if (attachment instanceof SkeletonAttachment) {
                SkeletonAttachment skeletonAttachment = (SkeletonAttachment) attachment;
                Skeleton attachmentSkeleton = skeletonAttachment.getSkeleton();
                if (attachmentSkeleton == null) continue;
                Bone bone = slot.getBone();
                Bone rootBone = attachmentSkeleton.getRootBone();
                float oldScaleX = rootBone.getScaleX();
                float oldScaleY = rootBone.getScaleY();
                float oldRotation = rootBone.getRotation();
                attachmentSkeleton.setPosition(bone.getWorldX(), bone.getWorldY());
                rootBone.setScaleX(bone.getWorldScaleX() + 1 - oldScaleX);
                rootBone.setScaleY(bone.getWorldScaleY() + 1 - oldScaleY);
                rootBone.setRotation(bone.getWorldRotation() + oldRotation);
                attachmentSkeleton.updateWorldTransform();
                drawPolygons(batch, attachmentSkeleton);
                attachmentSkeleton.setPosition(0, 0);
                rootBone.setScaleX(oldScaleX);
                rootBone.setScaleY(oldScaleY);
                rootBone.setRotation(oldRotation);
            }
            // Skeleton attachments leave the texture null, so nothing further is drawn for them
            // after the recursion. Slots without an attachment are skipped the same way.
            if (texture != null) {
                if (slot.getData().getBlendMode() != premultiplied) {
                    if (premultiplied) {
                        premultiplied = false;
                    } else {
                        premultiplied = true;
                    }
                    if (premultiplied) {
                        // Additive slots use GL_ONE as the destination factor. Others use
                        // GL_ONE_MINUS_SRC_ALPHA rather than blendDestination, with the configured
                        // blendSource in both cases.
                        batch.setBlendFunction(blendSource, GL20.GL_ONE);
                    } else {
                        batch.setBlendFunction(blendSource, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }
                batch.draw(texture, vertices, 0, vertices.length, triangles, 0, triangles.length);
            }
        }
    }

    private void drawMeshes(final Camera camera, final Skeleton skeleton) {
        boolean premultiplied = false;
        Array<RenderState2> drawOrder = skeleton.getDrawOrder();
        for (int i = 0, size = drawOrder.size; i < size; i++) {
            RenderState2 slot = drawOrder.get(i);
            Attachment attachment = slot.getAttachment();
            if (attachment instanceof RegionAttachment) {
                RegionAttachment regionAttachment = (RegionAttachment) attachment;
                regionAttachment.updateRegion(slot, opacityModifyRGB);
                final float[] vertices = regionAttachment.getWorldVertices();
                if (slot.getData().getBlendMode() != premultiplied) {
                    if (premultiplied) {
                        premultiplied = false;
                    } else {
                        premultiplied = true;
                    }
                    if (premultiplied) {
                        camera.setBlendFunction(blendSource, GL20.GL_ONE);
                    } else {
                        camera.setBlendFunction(blendSource, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    }
                }
                // A region gives 24 floats, which are the four quad vertices. They are passed with
                // the shifted transform because the camera path has no batch transform.
                camera.draw(regionAttachment.getRegion().getTexture(), vertices, 0, 24, transform);
            } else if (attachment instanceof MeshAttachment) {
                // The camera path draws only regions and nested skeletons, so either mesh type
                // throws here. Meshes need the effect batch.
                throw new RuntimeException("PolygonSpriteBatch is required to render meshes.");
            } else if (attachment instanceof WeightedMeshAttachment) {
                throw new RuntimeException("PolygonSpriteBatch is required to render meshes.");
            } else if (attachment instanceof SkeletonAttachment) {
                SkeletonAttachment skeletonAttachment = (SkeletonAttachment) attachment;
                Skeleton attachmentSkeleton = skeletonAttachment.getSkeleton();
                if (attachmentSkeleton == null) continue;
                Bone bone = slot.getBone();
                Bone rootBone = attachmentSkeleton.getRootBone();
                float oldScaleX = rootBone.getScaleX();
                float oldScaleY = rootBone.getScaleY();
                float oldRotation = rootBone.getRotation();
                attachmentSkeleton.setPosition(bone.getWorldX(), bone.getWorldY());
                rootBone.setScaleX(bone.getWorldScaleX() + 1 - oldScaleX);
                rootBone.setScaleY(bone.getWorldScaleY() + 1 - oldScaleY);
                rootBone.setRotation(bone.getWorldRotation() + oldRotation);
                attachmentSkeleton.updateWorldTransform();
                drawMeshes(camera, attachmentSkeleton);
                // The nested skeleton's position is reset through setX and setY here, while the
                // batch path uses setPosition.
                attachmentSkeleton.setX(0);
                attachmentSkeleton.setY(0);
                rootBone.setScaleX(oldScaleX);
                rootBone.setScaleY(oldScaleY);
                rootBone.setRotation(oldRotation);
            }
        }
    }

    private void initialize() {
        skeleton = new Skeleton(skeletonData);
        skeleton.updateWorldTransform();
        // Mesh bounds are used only when the static useMeshBounds flag is set. If the bounds still
        // hold their sentinel values, nothing was measured and the size falls back to
        // calculateBounds.
        if (!SkeletonActor.useMeshBounds) {
            calculateBounds();
        } else {
            SkeletonBounds bounds = new SkeletonBounds();
            bounds.update(skeleton, true);
            if (bounds.getMinX() == Integer.MAX_VALUE || bounds.getMinY() == Integer.MAX_VALUE || bounds.getMaxX() == Integer.MIN_VALUE || bounds.getMaxY() == Integer.MIN_VALUE) {
                calculateBounds();
            } else {
                setSize(bounds.getWidth(), bounds.getHeight());
            }
        }
        // The anchor is centred and applied to positioning, so the position places the skeleton's
        // centre.
        setAnchorPoint(0.5f, 0.5f);
        ignoreAnchorPointForPosition(false);
    }

    private void calculateBounds() {
        // Integer extremes act as sentinels that the first measured vertex replaces.
        float minX = Integer.MAX_VALUE;
        float minY = Integer.MAX_VALUE;
        float maxX = Integer.MIN_VALUE;
        float maxY = Integer.MIN_VALUE;
        Array<RenderState2> slots = skeleton.getSlots();
        for (int i = 0, size = slots.size; i < size; i++) {
            RenderState2 slot = slots.get(i);
            Attachment attachment = slot.getAttachment();
            // Slots with no attachment, and attachments other than regions and meshes, add nothing
            // to the bounds.
            if (attachment == null) continue;
            float[] vertices;
            if (attachment instanceof RegionAttachment) {
                RegionAttachment regionAttachment = (RegionAttachment) attachment;
                regionAttachment.updateRegion(slot, opacityModifyRGB);
                vertices = regionAttachment.getWorldVertices();
            } else if (attachment instanceof MeshAttachment) {
                MeshAttachment mesh = (MeshAttachment) attachment;
                mesh.draw(slot, true);
                vertices = mesh.getVertices();
            } else if (attachment instanceof WeightedMeshAttachment) {
                WeightedMeshAttachment mesh = (WeightedMeshAttachment) attachment;
                mesh.updateVertices(slot, true);
                vertices = mesh.getWorldVertices();
            } else {
                continue;
            }
            // Only the first four vertices are measured, six floats apart.
            for (int ii = 0; ii < 24; ii += 6) {
                float x = vertices[ii];
                float y = vertices[ii + 1];
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        }
        // The size is the extent of the measured points. For example, x from -20 to 30 and y from
        // 0 to 80 give a size of 50 by 80.
        setSize(maxX - minX, maxY - minY);
    }

    /**
     * Hook called after the shader has been applied, before drawing.
     */
    protected void beforeDraw() {
    }

    private boolean ownsAtlas;
    private ResourcePack atlas;
    private boolean ownsSkeletonData;
    private SkeletonData skeletonData;
    private Skeleton skeleton;
    private AnimationState animationState;
    /**
     * When true, updateColor multiplies RGB by alpha before passing the color to the skeleton.
     */
    private boolean opacityModifyRGB = true;
    private int blendSource = GL20.GL_ONE;
    private int blendDestination = GL20.GL_ONE_MINUS_SRC_ALPHA;
    /**
     * This matrix is reused on every render and overwritten from the modelview matrix each time,
     * so it holds no state between frames.
     */
    private final Matrix4 transform = new Matrix4();
    /**
     * When set, onRender draws through the stage's layout cache instead of either batch path.
     */
    private boolean spriteRendering;
    /**
     * When non-null, this batch selects the polygon drawing path, and dispose frees it.
     */
    private PolygonSpriteBatch effect;
    private static boolean useMeshBounds;

    public void clearAnimation() {
        // Only the tracks are cleared. The state object stays, so a later setAnimation reuses it.
        if (animationState != null) {
            animationState.clearTracks();
        }
    }
}
