package app.launcher;

import com.badlogic.gdx.math.MathUtils;

/**
 * A bone of a posed skeleton. Its local transform (x, y, rotation, scale) combines with its
 * parent's into the world transform: a 2x2 matrix (a b / c d, also read as m00 m01 / m10 m11)
 * plus worldX, worldY. getA to getF read a, b, worldX, c, d, worldY in that order, so a point
 * (x, y) on the bone lands at (x * getA() + y * getB() + getC(), x * getD() + y * getE() + getF()).
 */
public class Bone {
    final SkeletonData.BoneData data;
    final Skeleton skeleton;
    final Bone parent;
    float x, y, rotation, scaleX, scaleY;
    float a, b, worldX;
    float c, d, worldY;
    float worldRotation, worldScaleX, worldScaleY;

    public Bone(SkeletonData.BoneData data, Skeleton skeleton, Bone parent) {
        this.data = data;
        this.skeleton = skeleton;
        this.parent = parent;
        setToSetupPose();
    }

    /** Copies the local pose of bone; the world transform is left for updateWorldTransform. */
    public Bone(Bone bone, Skeleton skeleton, Bone parent) {
        this.data = bone.data;
        this.skeleton = skeleton;
        this.parent = parent;
        x = bone.x;
        y = bone.y;
        rotation = bone.rotation;
        scaleX = bone.scaleX;
        scaleY = bone.scaleY;
    }

    /** Parents must be updated first; the skeleton keeps its bones in that order. */
    public void updateWorldTransform() {
        Bone parent = this.parent;
        if (parent != null) {
            worldX = x * parent.a + y * parent.b + parent.worldX;
            worldY = x * parent.c + y * parent.d + parent.worldY;
            if (data.inheritScale) {
                worldScaleX = parent.worldScaleX * scaleX;
                worldScaleY = parent.worldScaleY * scaleY;
            } else {
                worldScaleX = scaleX;
                worldScaleY = scaleY;
            }
            worldRotation = data.inheritRotation ? parent.worldRotation + rotation : rotation;
        } else {
            worldX = x;
            worldY = y;
            worldScaleX = scaleX;
            worldScaleY = scaleY;
            worldRotation = rotation;
        }
        float cos = MathUtils.cosDeg(worldRotation);
        float sin = MathUtils.sinDeg(worldRotation);
        a = cos * worldScaleX;
        b = -sin * worldScaleY;
        c = sin * worldScaleX;
        d = cos * worldScaleY;
    }

    public void setToSetupPose() {
        x = data.x;
        y = data.y;
        rotation = data.rotation;
        scaleX = data.scaleX;
        scaleY = data.scaleY;
    }

    public SkeletonData.BoneData getData() {
        return data;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public Bone getParent() {
        return parent;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getA() {
        return a;
    }

    public float getB() {
        return b;
    }

    public float getC() {
        return worldX;
    }

    public float getD() {
        return c;
    }

    public float getE() {
        return d;
    }

    public float getF() {
        return worldY;
    }

    public float getM00() {
        return a;
    }

    public float getM01() {
        return b;
    }

    public float getM10() {
        return c;
    }

    public float getM11() {
        return d;
    }

    public float getWorldX() {
        return worldX;
    }

    public float getWorldY() {
        return worldY;
    }

    public float getWorldRotation() {
        return worldRotation;
    }

    public float getWorldScaleX() {
        return worldScaleX;
    }

    public float getWorldScaleY() {
        return worldScaleY;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
