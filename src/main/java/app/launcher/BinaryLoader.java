package app.launcher;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;

/**
 * Reads skeleton data from Spine's binary format (the 3.1 layout, with weighted meshes): the
 * same parts JsonLoader uses. IK and transform constraints, bounding boxes, linked meshes,
 * events, deform, draw order and event keys are read past and not used.
 */
public class BinaryLoader {
    private static final int TIMELINE_SCALE = 0;
    private static final int TIMELINE_ROTATE = 1;
    private static final int TIMELINE_TRANSLATE = 2;
    private static final int TIMELINE_ATTACHMENT = 3;
    private static final int TIMELINE_COLOR = 4;
    private static final int CURVE_STEPPED = 1;
    private static final int CURVE_BEZIER = 2;
    private static final int ATTACHMENT_REGION = 0;
    private static final int ATTACHMENT_BOUNDING_BOX = 1;
    private static final int ATTACHMENT_MESH = 2;
    private static final int ATTACHMENT_WEIGHTED_MESH = 3;
    private static final int ATTACHMENT_LINKED_MESH = 4;

    private final TextureAtlas atlas;
    private float scale = 1;

    public BinaryLoader(TextureAtlas atlas) {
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
        DataInput input = new DataInput(file.read(512));
        try {
            input.readString(); // hash
            input.readString(); // version
            input.readFloat(); // width
            input.readFloat(); // height
            boolean nonessential = input.readBoolean();
            if (nonessential) input.readString(); // images path

            for (int i = 0, n = input.readInt(true); i < n; i++) {
                String name = input.readString();
                SkeletonData.BoneData parent = i == 0 ? null : skeletonData.bones.get(input.readInt(true));
                SkeletonData.BoneData boneData = new SkeletonData.BoneData(i, name, parent);
                boneData.x = input.readFloat() * scale;
                boneData.y = input.readFloat() * scale;
                boneData.scaleX = input.readFloat();
                boneData.scaleY = input.readFloat();
                boneData.rotation = input.readFloat();
                boneData.length = input.readFloat() * scale;
                boneData.inheritScale = input.readBoolean();
                boneData.inheritRotation = input.readBoolean();
                if (nonessential) input.readInt(); // editor color
                skeletonData.bones.add(boneData);
            }

            // IK constraints: name, bones, target, mix, bend direction.
            for (int i = 0, n = input.readInt(true); i < n; i++) {
                input.readString();
                for (int ii = 0, nn = input.readInt(true); ii < nn; ii++) input.readInt(true);
                input.readInt(true);
                input.readFloat();
                input.readByte();
            }
            // Transform constraints: name, bone, target, mix, x, y.
            for (int i = 0, n = input.readInt(true); i < n; i++) {
                input.readString();
                input.readInt(true);
                input.readInt(true);
                input.readFloat();
                input.readFloat();
                input.readFloat();
            }

            for (int i = 0, n = input.readInt(true); i < n; i++) {
                String slotName = input.readString();
                SkeletonData.BoneData boneData = skeletonData.bones.get(input.readInt(true));
                SkeletonData.SlotData slotData = new SkeletonData.SlotData(i, slotName, boneData);
                Color.rgba8888ToColor(slotData.color, input.readInt());
                slotData.attachmentName = input.readString();
                // Blend modes: normal, additive, multiply, screen.
                slotData.additiveBlending = input.readInt(true) == 1;
                skeletonData.slots.add(slotData);
            }

            SkeletonData.Skin defaultSkin = readSkin(input, "default", nonessential);
            if (defaultSkin != null) {
                skeletonData.defaultSkin = defaultSkin;
                skeletonData.skins.add(defaultSkin);
            }
            for (int i = 0, n = input.readInt(true); i < n; i++) {
                skeletonData.skins.add(readSkin(input, input.readString(), nonessential));
            }

            // Events: name, int, float, string.
            for (int i = 0, n = input.readInt(true); i < n; i++) {
                input.readString();
                input.readInt(false);
                input.readFloat();
                input.readString();
            }

            for (int i = 0, n = input.readInt(true); i < n; i++) {
                skeletonData.animations.add(readAnimation(input.readString(), input));
            }
        } catch (IOException ex) {
            throw new SerializationException("Error reading skeleton file.", ex);
        } finally {
            StreamUtils.closeQuietly(input);
        }
        return skeletonData;
    }

    /** Null when the skin has no slots. */
    private SkeletonData.Skin readSkin(DataInput input, String skinName, boolean nonessential) throws IOException {
        int slotCount = input.readInt(true);
        if (slotCount == 0) return null;
        SkeletonData.Skin skin = new SkeletonData.Skin(skinName);
        for (int i = 0; i < slotCount; i++) {
            int slotIndex = input.readInt(true);
            for (int ii = 0, nn = input.readInt(true); ii < nn; ii++) {
                String name = input.readString();
                skin.addAttachment(slotIndex, name, readAttachment(input, name, nonessential));
            }
        }
        return skin;
    }

    private TextureRegion findRegion(String path) {
        TextureRegion region = atlas.findRegion(path);
        if (region == null) throw new SerializationException("Region not found in atlas: " + path);
        return region;
    }

    /** Null for bounding boxes and linked meshes, which this runtime does not use. */
    private Attachment readAttachment(DataInput input, String attachmentName, boolean nonessential) throws IOException {
        String name = input.readString();
        if (name == null) name = attachmentName;
        int type = input.readByte();
        if (type == ATTACHMENT_REGION) {
            String path = input.readString();
            RegionAttachment region = new RegionAttachment(name);
            region.setRegion(findRegion(path == null ? name : path));
            region.setX(input.readFloat() * scale);
            region.setY(input.readFloat() * scale);
            region.setScaleX(input.readFloat());
            region.setScaleY(input.readFloat());
            region.setRotation(input.readFloat());
            region.setWidth(input.readFloat() * scale);
            region.setHeight(input.readFloat() * scale);
            Color.rgba8888ToColor(region.getColor(), input.readInt());
            region.updateOffset();
            return region;
        }
        if (type == ATTACHMENT_BOUNDING_BOX) {
            readFloatArray(input, input.readInt(true) * 2, 1);
            return null;
        }
        if (type == ATTACHMENT_MESH || type == ATTACHMENT_WEIGHTED_MESH) {
            String path = input.readString();
            int color = input.readInt();
            MeshAttachment mesh;
            if (type == ATTACHMENT_MESH) {
                int verticesLength = input.readInt(true) * 2;
                float[] uvs = readFloatArray(input, verticesLength, 1);
                short[] triangles = readShortArray(input);
                float[] vertices = readFloatArray(input, verticesLength, scale);
                mesh = new MeshAttachment(name);
                mesh.setSourceVertices(vertices);
                mesh.setUvs(uvs);
                mesh.setIndices(triangles);
                mesh.setRegion(findRegion(path == null ? name : path));
                mesh.updateUvs();
            } else {
                int vertexCount = input.readInt(true);
                float[] uvs = readFloatArray(input, vertexCount * 2, 1);
                short[] triangles = readShortArray(input);
                IntArray bones = new IntArray(vertexCount * 3);
                FloatArray weights = new FloatArray(vertexCount * 9);
                for (int i = 0; i < vertexCount; i++) {
                    int boneCount = (int) input.readFloat();
                    bones.add(boneCount);
                    for (int ii = 0; ii < boneCount; ii++) {
                        bones.add((int) input.readFloat());
                        weights.add(input.readFloat() * scale);
                        weights.add(input.readFloat() * scale);
                        weights.add(input.readFloat());
                    }
                }
                mesh = new WeightedMeshAttachment(name);
                mesh.setBones(bones.toArray());
                mesh.setWeights(weights.toArray());
                mesh.setSourceVertices(uvs);
                mesh.setIndices(triangles);
                mesh.setRegion(findRegion(path == null ? name : path));
                mesh.updateUVs();
            }
            Color.rgba8888ToColor(mesh.getColor(), color);
            input.readInt(true); // hull length
            if (nonessential) {
                readShortArray(input); // edges
                mesh.setWidth(input.readFloat() * scale);
                mesh.setHeight(input.readFloat() * scale);
            }
            return mesh;
        }
        // Linked meshes: path, color, skin, parent, inherit deform, then width and height.
        input.readString();
        input.readInt();
        input.readString();
        input.readString();
        input.readBoolean();
        if (nonessential) {
            input.readFloat();
            input.readFloat();
        }
        return null;
    }

    private float[] readFloatArray(DataInput input, int n, float scale) throws IOException {
        float[] array = new float[n];
        for (int i = 0; i < n; i++) {
            array[i] = input.readFloat() * scale;
        }
        return array;
    }

    private short[] readShortArray(DataInput input) throws IOException {
        short[] array = new short[input.readInt(true)];
        for (int i = 0; i < array.length; i++) {
            array[i] = input.readShort();
        }
        return array;
    }

    private Animation readAnimation(String name, DataInput input) throws IOException {
        Array<Animation.Timeline> timelines = new Array<Animation.Timeline>();
        float duration = 0;
        Color color = new Color();

        for (int i = 0, n = input.readInt(true); i < n; i++) {
            int slotIndex = input.readInt(true);
            for (int ii = 0, nn = input.readInt(true); ii < nn; ii++) {
                int timelineType = input.readByte();
                int frameCount = input.readInt(true);
                if (timelineType == TIMELINE_COLOR) {
                    Animation.ColorTimeline timeline = new Animation.ColorTimeline(frameCount, slotIndex);
                    for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                        float time = input.readFloat();
                        Color.rgba8888ToColor(color, input.readInt());
                        timeline.setFrame(frameIndex, time, color.r, color.g, color.b, color.a);
                        if (frameIndex < frameCount - 1) readCurve(input, frameIndex, timeline);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[frameCount * 5 - 5]);
                } else if (timelineType == TIMELINE_ATTACHMENT) {
                    Animation.AttachmentTimeline timeline = new Animation.AttachmentTimeline(frameCount, slotIndex);
                    for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                        timeline.setFrame(frameIndex, input.readFloat(), input.readString());
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[frameCount - 1]);
                }
            }
        }

        for (int i = 0, n = input.readInt(true); i < n; i++) {
            int boneIndex = input.readInt(true);
            for (int ii = 0, nn = input.readInt(true); ii < nn; ii++) {
                int timelineType = input.readByte();
                int frameCount = input.readInt(true);
                if (timelineType == TIMELINE_ROTATE) {
                    Animation.RotateTimeline timeline = new Animation.RotateTimeline(frameCount, boneIndex);
                    for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                        timeline.setFrame(frameIndex, input.readFloat(), input.readFloat());
                        if (frameIndex < frameCount - 1) readCurve(input, frameIndex, timeline);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[frameCount * 2 - 2]);
                } else if (timelineType == TIMELINE_TRANSLATE || timelineType == TIMELINE_SCALE) {
                    Animation.TranslateTimeline timeline = timelineType == TIMELINE_SCALE
                            ? new Animation.ScaleTimeline(frameCount, boneIndex)
                            : new Animation.TranslateTimeline(frameCount, boneIndex);
                    float timelineScale = timelineType == TIMELINE_SCALE ? 1 : scale;
                    for (int frameIndex = 0; frameIndex < frameCount; frameIndex++) {
                        timeline.setFrame(frameIndex, input.readFloat(), input.readFloat() * timelineScale,
                                input.readFloat() * timelineScale);
                        if (frameIndex < frameCount - 1) readCurve(input, frameIndex, timeline);
                    }
                    timelines.add(timeline);
                    duration = Math.max(duration, timeline.frames[frameCount * 3 - 3]);
                }
            }
        }

        // IK keys: time, mix, bend direction, curve.
        for (int i = 0, n = input.readInt(true); i < n; i++) {
            input.readInt(true);
            for (int frameIndex = 0, frameCount = input.readInt(true); frameIndex < frameCount; frameIndex++) {
                input.readFloat();
                input.readFloat();
                input.readByte();
                if (frameIndex < frameCount - 1) readCurve(input, frameIndex, null);
            }
        }

        // Deform keys per skin, slot and attachment: time, then a run of vertex values.
        for (int i = 0, n = input.readInt(true); i < n; i++) {
            input.readInt(true);
            for (int ii = 0, nn = input.readInt(true); ii < nn; ii++) {
                input.readInt(true);
                for (int iii = 0, nnn = input.readInt(true); iii < nnn; iii++) {
                    input.readString();
                    for (int frameIndex = 0, frameCount = input.readInt(true); frameIndex < frameCount; frameIndex++) {
                        input.readFloat();
                        int end = input.readInt(true);
                        if (end != 0) {
                            input.readInt(true);
                            readFloatArray(input, end, 1);
                        }
                        if (frameIndex < frameCount - 1) readCurve(input, frameIndex, null);
                    }
                }
            }
        }

        // Draw order keys: time, then slot index and offset pairs.
        for (int i = 0, n = input.readInt(true); i < n; i++) {
            input.readFloat();
            for (int ii = 0, nn = input.readInt(true); ii < nn; ii++) {
                input.readInt(true);
                input.readInt(true);
            }
        }

        // Event keys: time, event index, int, float, optional string.
        for (int i = 0, n = input.readInt(true); i < n; i++) {
            input.readFloat();
            input.readInt(true);
            input.readInt(false);
            input.readFloat();
            if (input.readBoolean()) input.readString();
        }
        return new Animation(name, timelines, duration);
    }

    /** A null timeline reads the curve and drops it. */
    private void readCurve(DataInput input, int frameIndex, Animation.CurveTimeline timeline) throws IOException {
        int type = input.readByte();
        if (type == CURVE_STEPPED) {
            if (timeline != null) timeline.setStepped(frameIndex);
        } else if (type == CURVE_BEZIER) {
            float cx1 = input.readFloat(), cy1 = input.readFloat(), cx2 = input.readFloat(), cy2 = input.readFloat();
            if (timeline != null) timeline.setCurve(frameIndex, cx1, cy1, cx2, cy2);
        }
    }
}
