package app.launcher;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.SerializationException;

/**
 * Reads skeleton data from Spine's JSON format: bones, slots, skins with region, mesh and
 * weighted mesh attachments, and animations keying bone rotate, translate and scale and slot
 * color and attachment. Other parts of the file (IK, events, draw order, deform keys) are not
 * used. Images come from the atlas by attachment path.
 */
public class JsonLoader {
    private final TextureAtlas atlas;
    private float scale = 1;

    public JsonLoader(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /** Scales bone positions, attachments and translations as they are read. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public SkeletonData readSkeletonData(FileHandle file) {
        if (file == null) throw new IllegalArgumentException("file cannot be null.");
        SkeletonData skeletonData = new SkeletonData();
        skeletonData.name = file.nameWithoutExtension();
        JsonValue root = new JsonReader().parse(file);

        for (JsonValue boneMap = root.getChild("bones"); boneMap != null; boneMap = boneMap.next) {
            SkeletonData.BoneData parent = null;
            String parentName = boneMap.getString("parent", null);
            if (parentName != null) {
                parent = skeletonData.findBone(parentName);
                if (parent == null) throw new SerializationException("Parent bone not found: " + parentName);
            }
            SkeletonData.BoneData boneData = new SkeletonData.BoneData(skeletonData.bones.size, boneMap.getString("name"), parent);
            boneData.length = boneMap.getFloat("length", 0) * scale;
            boneData.x = boneMap.getFloat("x", 0) * scale;
            boneData.y = boneMap.getFloat("y", 0) * scale;
            boneData.rotation = boneMap.getFloat("rotation", 0);
            boneData.scaleX = boneMap.getFloat("scaleX", 1);
            boneData.scaleY = boneMap.getFloat("scaleY", 1);
            boneData.inheritScale = boneMap.getBoolean("inheritScale", true);
            boneData.inheritRotation = boneMap.getBoolean("inheritRotation", true);
            skeletonData.bones.add(boneData);
        }

        for (JsonValue slotMap = root.getChild("slots"); slotMap != null; slotMap = slotMap.next) {
            String boneName = slotMap.getString("bone");
            SkeletonData.BoneData boneData = skeletonData.findBone(boneName);
            if (boneData == null) throw new SerializationException("Slot bone not found: " + boneName);
            SkeletonData.SlotData slotData = new SkeletonData.SlotData(skeletonData.slots.size, slotMap.getString("name"), boneData);
            String color = slotMap.getString("color", null);
            if (color != null) slotData.color.set(Color.valueOf(color));
            slotData.attachmentName = slotMap.getString("attachment", null);
            slotData.additiveBlending = slotMap.getBoolean("additive", false)
                    || "additive".equals(slotMap.getString("blend", null));
            skeletonData.slots.add(slotData);
        }

        for (JsonValue skinMap = root.getChild("skins"); skinMap != null; skinMap = skinMap.next) {
            SkeletonData.Skin skin = new SkeletonData.Skin(skinMap.name);
            for (JsonValue slotEntry = skinMap.child; slotEntry != null; slotEntry = slotEntry.next) {
                SkeletonData.SlotData slot = skeletonData.findSlot(slotEntry.name);
                if (slot == null) throw new SerializationException("Slot not found: " + slotEntry.name);
                for (JsonValue entry = slotEntry.child; entry != null; entry = entry.next) {
                    skin.addAttachment(slot.index, entry.name, readAttachment(entry));
                }
            }
            skeletonData.skins.add(skin);
            if (skin.name.equals("default")) skeletonData.defaultSkin = skin;
        }

        for (JsonValue animationMap = root.getChild("animations"); animationMap != null; animationMap = animationMap.next) {
            skeletonData.animations.add(readAnimation(animationMap, skeletonData));
        }
        return skeletonData;
    }

    private TextureRegion findRegion(String path) {
        TextureRegion region = atlas.findRegion(path);
        if (region == null) throw new SerializationException("Region not found in atlas: " + path);
        return region;
    }

    /** Null for the attachment types this runtime does not draw (bounding boxes, linked meshes). */
    private Attachment readAttachment(JsonValue map) {
        String name = map.getString("name", map.name);
        String path = map.getString("path", name);
        String type = map.getString("type", "region");
        String color = map.getString("color", null);
        if (type.equals("region")) {
            RegionAttachment region = new RegionAttachment(name);
            region.setRegion(findRegion(path));
            region.setX(map.getFloat("x", 0) * scale);
            region.setY(map.getFloat("y", 0) * scale);
            region.setScaleX(map.getFloat("scaleX", 1));
            region.setScaleY(map.getFloat("scaleY", 1));
            region.setRotation(map.getFloat("rotation", 0));
            region.setWidth(map.getFloat("width") * scale);
            region.setHeight(map.getFloat("height") * scale);
            if (color != null) region.getColor().set(Color.valueOf(color));
            region.updateOffset();
            return region;
        }
        if (type.equals("mesh") || type.equals("weightedmesh") || type.equals("skinnedmesh")) {
            float[] uvs = map.require("uvs").asFloatArray();
            float[] vertices = map.require("vertices").asFloatArray();
            short[] triangles = map.require("triangles").asShortArray();
            MeshAttachment mesh;
            // More vertex values than uvs means each vertex lists its bones and weights.
            if (vertices.length > uvs.length) {
                mesh = new WeightedMeshAttachment(name);
                readWeights(mesh, vertices, uvs.length / 2);
                mesh.setSourceVertices(uvs);
                mesh.setRegion(findRegion(path));
                mesh.updateUVs();
            } else {
                mesh = new MeshAttachment(name);
                if (scale != 1) {
                    for (int i = 0; i < vertices.length; i++) vertices[i] *= scale;
                }
                mesh.setSourceVertices(vertices);
                mesh.setUvs(uvs);
                mesh.setRegion(findRegion(path));
                mesh.updateUvs();
            }
            mesh.setIndices(triangles);
            mesh.setWidth(map.getFloat("width", 0) * scale);
            mesh.setHeight(map.getFloat("height", 0) * scale);
            if (color != null) mesh.getColor().set(Color.valueOf(color));
            return mesh;
        }
        return null;
    }

    /**
     * Each vertex is a bone count, then per bone its index, x, y and weight; MeshAttachment keeps
     * the counts and indices in bones and the x, y, weight triples in weights.
     */
    private void readWeights(MeshAttachment mesh, float[] vertices, int vertexCount) {
        IntArray bones = new IntArray(vertexCount * 3);
        FloatArray weights = new FloatArray(vertexCount * 9);
        for (int i = 0, n = vertices.length; i < n; ) {
            int boneCount = (int) vertices[i++];
            bones.add(boneCount);
            for (int end = i + boneCount * 4; i < end; i += 4) {
                bones.add((int) vertices[i]);
                weights.add(vertices[i + 1] * scale);
                weights.add(vertices[i + 2] * scale);
                weights.add(vertices[i + 3]);
            }
        }
        mesh.setBones(bones.toArray());
        mesh.setWeights(weights.toArray());
    }

    private Animation readAnimation(JsonValue map, SkeletonData skeletonData) {
        Array<Animation.Timeline> timelines = new Array<Animation.Timeline>();
        float duration = 0;

        for (JsonValue slotMap = map.getChild("slots"); slotMap != null; slotMap = slotMap.next) {
            SkeletonData.SlotData slot = skeletonData.findSlot(slotMap.name);
            if (slot == null) throw new SerializationException("Slot not found: " + slotMap.name);
            for (JsonValue timelineMap = slotMap.child; timelineMap != null; timelineMap = timelineMap.next) {
                int frameIndex = 0;
                if (timelineMap.name.equals("color")) {
                    Animation.ColorTimeline timeline = new Animation.ColorTimeline(timelineMap.size, slot.index);
                    for (JsonValue valueMap = timelineMap.child; valueMap != null; valueMap = valueMap.next) {
                        Color color = Color.valueOf(valueMap.getString("color"));
                        timeline.setFrame(frameIndex, valueMap.getFloat("time"), color.r, color.g, color.b, color.a);
                        readCurve(timeline, frameIndex++, valueMap);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[timeline.frames.length - 5]);
                } else if (timelineMap.name.equals("attachment")) {
                    Animation.AttachmentTimeline timeline = new Animation.AttachmentTimeline(timelineMap.size, slot.index);
                    for (JsonValue valueMap = timelineMap.child; valueMap != null; valueMap = valueMap.next) {
                        timeline.setFrame(frameIndex++, valueMap.getFloat("time"), valueMap.getString("name", null));
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[timeline.frames.length - 1]);
                }
            }
        }

        for (JsonValue boneMap = map.getChild("bones"); boneMap != null; boneMap = boneMap.next) {
            SkeletonData.BoneData bone = skeletonData.findBone(boneMap.name);
            if (bone == null) throw new SerializationException("Bone not found: " + boneMap.name);
            for (JsonValue timelineMap = boneMap.child; timelineMap != null; timelineMap = timelineMap.next) {
                int frameIndex = 0;
                String timelineName = timelineMap.name;
                if (timelineName.equals("rotate")) {
                    Animation.RotateTimeline timeline = new Animation.RotateTimeline(timelineMap.size, bone.index);
                    for (JsonValue valueMap = timelineMap.child; valueMap != null; valueMap = valueMap.next) {
                        timeline.setFrame(frameIndex, valueMap.getFloat("time"), valueMap.getFloat("angle"));
                        readCurve(timeline, frameIndex++, valueMap);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[timeline.frames.length - 2]);
                } else if (timelineName.equals("translate") || timelineName.equals("scale")) {
                    boolean isScale = timelineName.equals("scale");
                    Animation.TranslateTimeline timeline = isScale
                            ? new Animation.ScaleTimeline(timelineMap.size, bone.index)
                            : new Animation.TranslateTimeline(timelineMap.size, bone.index);
                    float timelineScale = isScale ? 1 : scale;
                    float defaultValue = isScale ? 1 : 0;
                    for (JsonValue valueMap = timelineMap.child; valueMap != null; valueMap = valueMap.next) {
                        timeline.setFrame(frameIndex, valueMap.getFloat("time"),
                                valueMap.getFloat("x", defaultValue) * timelineScale,
                                valueMap.getFloat("y", defaultValue) * timelineScale);
                        readCurve(timeline, frameIndex++, valueMap);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[timeline.frames.length - 3]);
                }
            }
        }
        return new Animation(map.name, timelines, duration);
    }

    private void readCurve(Animation.CurveTimeline timeline, int frameIndex, JsonValue valueMap) {
        if (valueMap.next == null) return;
        JsonValue curve = valueMap.get("curve");
        if (curve == null) return;
        if (curve.isString() && curve.asString().equals("stepped")) {
            timeline.setStepped(frameIndex);
        } else if (curve.isArray()) {
            timeline.setCurve(frameIndex, curve.getFloat(0), curve.getFloat(1), curve.getFloat(2), curve.getFloat(3));
        }
    }
}
