/*
 * Computes a textured mesh's vertex buffers as interleaved 6-float records, combining
 * region-mapped texture coordinates with positions and one packed color taken from the skeleton,
 * the render state and the attachment's own color. The weighted path writes into worldVertices and
 * the plain path into vertices; each buffer is allocated only by its UV method, so updateUVs has
 * to run before updateVertices, and updateUvs before draw. Texture coordinates are written only
 * when those methods run, while the position methods rewrite x, y and color on every call.
 */
package app.launcher;

import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An attachment that displays a textured mesh. Each vertex has UVs (texture coordinates) and
 * triangles are used to map an image on to the mesh. A weighted mesh (bones and weights, with
 * sourceVertices holding its UVs) is posed by updateUVs and updateVertices; a plain mesh
 * (sourceVertices holding positions, uvs its UVs) by updateUvs and draw.
 * Each vertex takes 6 floats in worldVertices: x at 0, y at 1, packed color at 3, u at 4, v at 5.
 */
public class MeshAttachment extends Attachment
{
  private final Color2 color;
  private short[] indices;
  /**
   * Flattened per vertex: a bone count followed by that many indices into the skeleton's bones.
   */
  private int[] bones;
  private int[] hullLengths;
  private int hullOffset;
  private String name;
  private float[] sourceVertices;
  private float[] worldVertices;
  /**
   * Three floats per bone influence: local x, local y and the weight, consumed in the same order
   * as bones.
   */
  private float[] weights;
  private TextureRegion region;
  private float width;
  private float height;
  private int[] boneIndices;
  /**
   * Output buffer of the plain path, with the same 6-float layout as worldVertices.
   */
  private float[] vertices;
  /**
   * Normalized texture coordinates in pairs; updateUvs reads as many floats as sourceVertices
   * holds.
   */
  private float[] uvs;
  private float offsetX;
  private float offsetY;
  private int mode;

  public MeshAttachment(String paramString)
  {
    super(paramString);
    this.color = new Color2(1.0F, 1.0F, 1.0F, 1.0F);
  }

  public void setRegion(TextureRegion paramAtlasRegion)
  {
    if (paramAtlasRegion == null)
      throw new IllegalArgumentException("region cannot be null.");
    this.region = paramAtlasRegion;
  }

  public TextureRegion getRegion()
  {
    if (this.region == null)
      throw new IllegalStateException("Region has not been set: " + this);
    return this.region;
  }

  public void updateUVs()
  {
    float[] localSourceVertices = this.sourceVertices;
    int length = localSourceVertices.length;
    // Two source floats become one 6-float record; for example, 8 floats for 4 vertices give a
    // buffer of 24.
    int size = length / 2 * 6;
    if ((this.worldVertices == null) || (this.worldVertices.length != size))
      this.worldVertices = new float[size];
    float regionU;
    float regionV;
    float regionWidth;
    float regionHeight;
    // With no region, coordinates pass through unchanged, as if over a 0 to 1 region.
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
    if (((this.region instanceof ResourcePack.AtlasRegion)) && (((ResourcePack.AtlasRegion)this.region).rotate))
    {
      int i = 0;
      int j = 4;
      while (i < length)
      {
        // Example: a region with U=0.5, V=0, width 0.5 and height 0.25 maps source (1, 0) to u = 0
        // * 0.5 + 0.5 = 0.5 and v = 0 + 0.25 - 1 * 0.25 = 0.
        this.worldVertices[j] = (localSourceVertices[(i + 1)] * regionWidth + regionU);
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
      // Unrotated: u = U + sourceU * width and v = V + sourceV * height.
      this.worldVertices[j] = (localSourceVertices[i] * regionWidth + regionU);
      this.worldVertices[(j + 1)] = (localSourceVertices[(i + 1)] * regionHeight + regionV);
      i += 2;
      j += 6;
    }
  }

  public void updateVertices(RenderState2 paramSlotState, boolean paramBoolean)
  {
    Skeleton localSkeleton = paramSlotState.getSkeleton();
    Color2 localColor1 = localSkeleton.getColor();
    Color2 localColor2 = paramSlotState.getColor();
    Color2 localColor3 = this.color;
    // Alpha is the product of the three alphas scaled to 0 to 255. With premultiplied color the
    // RGB channels are scaled by that alpha instead of 255; for example, a slot alpha of 0.5 gives
    // alpha 127.5, and a red of 1 is stored as 127.
    float f3 = localColor1.a * localColor2.a * localColor3.a * 255.0F;
    float f2;
    if (paramBoolean)
      f2 = f3;
    else
      f2 = 255.0F;
    // Packed with alpha in the top byte, then blue, green, and red in the low byte.
    float f4 = NumberUtils.intToFloatColor((int)f3 << 24 | (int)(localColor1.b * localColor2.b * localColor3.b * f2) << 16 | (int)(localColor1.g * localColor2.g * localColor3.g * f2) << 8 | (int)(localColor1.r * localColor2.r * localColor3.r * f2));
    float[] arrayOfFloat1 = this.worldVertices;
    float f5 = localSkeleton.getX();
    float f6 = localSkeleton.getY();
    Object[] arrayOfBone = localSkeleton.getBones().items;
    float[] arrayOfFloat2 = this.weights;
    int[] arrayOfInt = this.bones;
    FloatArray localOffsets = paramSlotState.getAttachmentVertices();
    // No deform offsets, so the stored local positions are used as they are.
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
        // Example: bones starting [2, 0, 3] read count 2 and give m = 2 + 1 = 3, so this vertex
        // takes bones 0 and 3 and consumes six weight floats.
        while (k < m)
        {
          Bone localBone = (Bone)arrayOfBone[arrayOfInt[k]];
          float f8 = arrayOfFloat2[n];
          float f9 = arrayOfFloat2[(n + 1)];
          float f10 = arrayOfFloat2[(n + 2)];
          // Each bone applies its affine transform, with A, B and C for x and D, E and F for y, to
          // the local point, and the result is weighted and summed.
          f1 += (localBone.getA() * f8 + localBone.getB() * f9 + localBone.getC()) * f10;
          f7 += (localBone.getD() * f8 + localBone.getE() * f9 + localBone.getF()) * f10;
          k++;
          n += 3;
        }
        // The skeleton origin is added last; index 2 of each record is never written here.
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
        // The offsets hold two floats per bone influence, added to local x and y before
        // transforming, so j advances by 2 while n advances by 3.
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

	/** Writes the texture coordinates into {@link #vertices} using the region and {@link #uvs}. */
	public void updateUvs () {
		// The vertex count comes from sourceVertices, but the coordinates are read from uvs.
		int n = sourceVertices.length;

		float u = 0, v = 0, width = 0, height = 0;
		if (region == null) {
			u = v = 0;
			width = height = 1;
		} else {
			u = region.getU();
			v = region.getV();
			width = region.getU2() - u;
			height = region.getV2() - v;
		}

		int ii = 0;
		if (vertices == null || vertices.length != n / 2 * 6) vertices = new float[n / 2 * 6];

		float[] regionUVs = this.uvs;
		if (region instanceof ResourcePack.AtlasRegion && ((ResourcePack.AtlasRegion)region).rotate) {
			for (int i = 0; i < n; i += 2, ii += 6) {
				vertices[ii + 4] = u + regionUVs[i + 1] * width;
				vertices[ii + 5] = v + height - regionUVs[i] * height;
			}			
		} else {	
			for (int i = 0; i < n; i += 2, ii += 6) {
				vertices[ii + 4] = u + regionUVs[i] * width;
				vertices[ii + 5] = v + regionUVs[i + 1] * height;
			}
		}
	}

	/**
	 * Places the plain mesh through its slot bone's single transform plus the skeleton origin,
	 * using the same color packing as updateVertices. vertices has to exist already, since only
	 * updateUvs allocates it.
	 */
	public void draw (RenderState2 renderState, boolean pmaColor) {
		final Skeleton skeleton = renderState.getSkeleton();
		
		Color2 ac = skeleton.getColor();
        Color2 bc = renderState.getColor();
		Color2 msc = this.color;               
		float alpha = ac.a * bc.a * msc.a * 255;
		float multi = pmaColor ? alpha : 255;
		float r = ac.r * bc.r * msc.r * multi;
		float g = ac.g * bc.g * msc.g * multi;
		float b = ac.b * bc.b * msc.b * multi;
        float packedColor = NumberUtils.intToFloatColor(((int)alpha << 24) | ((int)b << 16) | ((int)g << 8) | (int)r);

    	float[] temp = this.vertices;
        FloatArray vertices = renderState.getAttachmentVertices();
        
        // deformed vertices replace the source vertices when they match in size
    	float[] tempVertices = vertices.size == sourceVertices.length ? vertices.items : sourceVertices;

        final Bone bone = renderState.getBone();
        float x = skeleton.getX() + bone.getWorldX();
        float y = skeleton.getY() + bone.getWorldY();
        // The x row is M00 and M01 and the y row is M10 and M11. For example, with an identity
        // bone at world (10, 5) and the skeleton at the origin, the vertex (2, 3) lands at (12,
        // 8).
        final float scX = bone.getM00();
        final float scY = bone.getM01();
        final float shX = bone.getM10();
        final float shY = bone.getM11();
    	
    	float vx, vy;
    	// The loop runs over the length of vertices, so the position source needs two floats for
    	// every six of that buffer.
    	for(int i=0,j=0,nn=temp.length;i < nn;i+=6,j+=2){
    		vx = tempVertices[j]; vy = tempVertices[j+1]; 
    		temp[i] = vx*scX+vy*scY+x;
			temp[i+1] = vx*shX+vy*shY+y;
			temp[i+3] = packedColor;
    	}
    	
	}

	public float[] getVertices () {
		return vertices;
	}

	public float[] getSourceVertices () {
		return sourceVertices;
	}

    public void setUvs(float[] uvs) {
         this.uvs = uvs;
     }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
	  
    public void setBoneIndices(int[] boneIndices){
    	this.boneIndices = boneIndices;
    }
    
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }    

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
