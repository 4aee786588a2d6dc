package app.launcher;

/**
 * Each vertex takes 6 floats in worldVertices: x at 0, y at 1, packed color at 3, u at 4, v at 5.
 */
public class MeshAttachment extends Attachment
{
  private final Color2 color;
  private short[] indices;
  private int[] bones;
  private int[] hullLengths;
  private int hullOffset;
  private String name;
  private float[] sourceVertices;
  private float[] worldVertices;
  private float[] weights;
  private Texture region;
  private float width;
  private float height;

  public MeshAttachment(String paramString)
  {
    super(paramString);
    this.color = new Color2(1.0F, 1.0F, 1.0F, 1.0F);
  }

  public void setRegion(Texture paramAtlasRegion)
  {
    if (paramAtlasRegion == null)
      throw new IllegalArgumentException("region cannot be null.");
    this.region = paramAtlasRegion;
  }

  public Texture getRegion()
  {
    if (this.region == null)
      throw new IllegalStateException("Region has not been set: " + this);
    return this.region;
  }

  public void updateUVs()
  {
    float[] localSourceVertices = this.sourceVertices;
    int length = localSourceVertices.length;
    // sourceVertices holds x,y pairs. For example, 8 floats give 4 vertices, so 24 floats. The
    // array is reallocated only when that size changes.
    int size = length / 2 * 6;
    if ((this.worldVertices == null) || (this.worldVertices.length != size))
      this.worldVertices = new float[size];
    float regionU;
    float regionV;
    float regionWidth;
    float regionHeight;
    // Without a region, UVs span the full 0..1 range.
    if (this.region == null)
    {
      regionV = 0.0F;
      regionU = 0.0F;
      regionHeight = 1.0F;
      regionWidth = 1.0F;
    }
    else
    {
      regionU = this.region.getU();
      regionV = this.region.getV();
      regionWidth = this.region.getU2() - regionU;
      regionHeight = this.region.getV2() - regionV;
    }
    // rotated regions swap the axes
    if (((this.region instanceof ResourcePack.FlippedRegion)) && (((ResourcePack.FlippedRegion)this.region).rotated))
    {
      int i = 0;
      int j = 4;
      while (i < length)
      {
        this.worldVertices[j] = (localSourceVertices[(i + 1)] * regionWidth + regionU);
        // For a rotated region, u comes from source y and v from the flipped source x. For
        // example, x = 0.25 with V = 0 and H = 1 gives v = 0.75.
        this.worldVertices[(j + 1)] = (regionV + regionHeight - localSourceVertices[i] * regionHeight);
        i += 2;
        j += 6;
      }
      return;
    }
    int i = 0;
    int j = 4;
    while (i < length)
    {
      this.worldVertices[j] = (localSourceVertices[i] * regionWidth + regionU);
      this.worldVertices[(j + 1)] = (localSourceVertices[(i + 1)] * regionHeight + regionV);
      i += 2;
      j += 6;
    }
  }

  /**
   * updateUVs must run first, since this method writes into worldVertices.
   */
  public void updateVertices(RenderState2 paramSlotState, boolean paramBoolean)
  {
    Skeleton localSkeleton = paramSlotState.getSkeleton();
    Color2 localColor1 = localSkeleton.getColor();
    Color2 localColor2 = paramSlotState.getColor();
    Color2 localColor3 = this.color;
    // Alpha is the product of the skeleton, slot and attachment alphas times 255. When
    // premultiplying, RGB is scaled by that alpha too. For example, alphas 1, 0.5, 1 give an alpha
    // of 127, and red 1 becomes 127.
    float f3 = localColor1.a * localColor2.a * localColor3.a * 255.0F;
    float f2;
    if (paramBoolean)
      f2 = f3;
    else
      f2 = 255.0F;
    float f4 = MathUtils2.packColor((int)f3 << 24 | (int)(localColor1.r * localColor2.r * localColor3.r * f2) << 16 | (int)(localColor1.g * localColor2.g * localColor3.g * f2) << 8 | (int)(localColor1.b * localColor2.b * localColor3.b * f2));
    float[] arrayOfFloat1 = this.worldVertices;
    float f5 = localSkeleton.getX();
    float f6 = localSkeleton.getY();
    Object[] arrayOfBone = localSkeleton.getBones().items;
    float[] arrayOfFloat2 = this.weights;
    int[] arrayOfInt = this.bones;
    FloatList localOffsets = paramSlotState.getOffsets();
    if (localOffsets.size == 0)
    {
      int i = 0;
      int k = 0;
      int n = 0;
      int length = arrayOfInt.length;
      while (k < length)
      {
        float f1 = 0.0F;
        float f7 = 0.0F;
        // each entry starts with the number of bones that follow
        int m = arrayOfInt[k++] + k;
        while (k < m)
        {
          // Each bone uses 3 weight floats: local x, local y and weight. The vertex position is
          // the weighted sum of the bone transforms plus the skeleton position.
          Bone localBone = (Bone)arrayOfBone[arrayOfInt[k]];
          float f8 = arrayOfFloat2[n];
          float f9 = arrayOfFloat2[(n + 1)];
          float f10 = arrayOfFloat2[(n + 2)];
          f1 += (localBone.getA() * f8 + localBone.getB() * f9 + localBone.getC()) * f10;
          f7 += (localBone.getD() * f8 + localBone.getE() * f9 + localBone.getF()) * f10;
          k++;
          n += 3;
        }
        arrayOfFloat1[i] = f1 + f5;
        arrayOfFloat1[(i + 1)] = f7 + f6;
        arrayOfFloat1[(i + 3)] = f4;
        i += 6;
      }
      return;
    }
    float[] arrayOfFloat3 = localOffsets.items;
    int i = 0;
    int k = 0;
    int n = 0;
    int j = 0;
    int length = arrayOfInt.length;
    while (k < length)
    {
      float f1 = 0.0F;
      float f7 = 0.0F;
      int m = arrayOfInt[k++] + k;
      while (k < m)
      {
        Bone localBone = (Bone)arrayOfBone[arrayOfInt[k]];
        // Offsets add 2 floats per bone influence to the local x,y before the transform. The
        // weight is not offset.
        float f8 = arrayOfFloat2[n] + arrayOfFloat3[j];
        float f9 = arrayOfFloat2[(n + 1)] + arrayOfFloat3[(j + 1)];
        float f10 = arrayOfFloat2[(n + 2)];
        f1 += (localBone.getA() * f8 + localBone.getB() * f9 + localBone.getC()) * f10;
        f7 += (localBone.getD() * f8 + localBone.getE() * f9 + localBone.getF()) * f10;
        k++;
        n += 3;
        j += 2;
      }
      arrayOfFloat1[i] = f1 + f5;
      arrayOfFloat1[(i + 1)] = f7 + f6;
      arrayOfFloat1[(i + 3)] = f4;
      i += 6;
    }
  }

  public float[] getWorldVertices()
  {
    return this.worldVertices;
  }

  public void setBones(int[] paramArrayOfInt)
  {
    this.bones = paramArrayOfInt;
  }

  public float[] getWeights()
  {
    return this.weights;
  }

  public void setWeights(float[] paramArrayOfFloat)
  {
    this.weights = paramArrayOfFloat;
  }

  public short[] getIndices()
  {
    return this.indices;
  }

  public void setIndices(short[] paramArrayOfShort)
  {
    this.indices = paramArrayOfShort;
  }

  public void setSourceVertices(float[] paramArrayOfFloat)
  {
    this.sourceVertices = paramArrayOfFloat;
  }

  public Color2 getColor()
  {
    return this.color;
  }

  public void setName(String paramString)
  {
    this.name = paramString;
  }

  public int getHullOffset()
  {
    return this.hullOffset;
  }

  public void setHullOffset(int paramInt)
  {
    this.hullOffset = paramInt;
  }

  public void setHullLengths(int[] paramArrayOfInt)
  {
    this.hullLengths = paramArrayOfInt;
  }

  public void setWidth(float paramFloat)
  {
    this.width = paramFloat;
  }

  public void setHeight(float paramFloat)
  {
    this.height = paramFloat;
  }
}
