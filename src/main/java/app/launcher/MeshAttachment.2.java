package app.launcher;

/** An attachment that displays a textured mesh. Each vertex has UVs (texture coordinates) and triangles are used to map an
 * image on to the mesh. */
public class MeshAttachment extends Attachment {
	/**
	 * Multiplied with the skeleton and render-state colors in draw; its alpha also scales the
	 * packed color.
	 */
	final private Color2 color = new Color2(1, 1, 1, 1);
	private int[] boneIndices;
	private float[] vertices;
	private Texture region;
	private float[] sourceVertices;	
	/**
	 * Read in x,y pairs that match sourceVertices, so it must hold at least as many floats as
	 * sourceVertices.
	 */
	private float[] uvs;
	private short[] indices;
	private float offsetX;
	private float offsetY;
	private String name;
	private	int mode;


	public MeshAttachment (String name) {
		super(name);
	}

	public void setRegion (Texture region) {
		if (region == null) throw new IllegalArgumentException("region cannot be null.");
		this.region = region;
	}

	/** Returns the mesh's region; throws if it has not been set. */
	public Texture getRegion () {
		if (region == null) throw new IllegalStateException("Region has not been set: " + this);
		return region;
	}

	/** Writes the texture coordinates into {@link #vertices} using the region and {@link #uvs}. */
	public void updateUvs () {
		int n = sourceVertices.length;

		float u = 0, v = 0, width = 0, height = 0;
		// With no region the uvs are used as they are, covering the whole 0..1 texture range.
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
		// Six floats per vertex. This method fills slots 4 and 5 (u, v), and draw fills 0, 1 and
		// 3. Example: 8 source floats (4 vertices) give 24.
		if (vertices == null || vertices.length != n / 2 * 6) vertices = new float[n / 2 * 6];

		float[] regionUVs = this.uvs;
		// For a rotated region, u comes from the stored v and v is flipped from the stored u.
		if (region instanceof ResourcePack.FlippedRegion && ((ResourcePack.FlippedRegion)region).rotated) {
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
	 * updateUvs must have run first, since this.vertices is only allocated there.
	 */
	public void draw (RenderState2 renderState, boolean pmaColor) {
		final Skeleton skeleton = renderState.getSkeleton();
		
		Color2 ac = skeleton.getColor();
        Color2 bc = renderState.getColor();
		Color2 msc = this.color;               
		// Alpha is on the 0..255 scale. With pmaColor, r, g and b are scaled by it too; alpha 0.5
		// and red 1 give 127.5, truncated to 127.
		float alpha = ac.a * bc.a * msc.a * 255;
		float multi = pmaColor ? alpha : 255;
		float r = ac.r * bc.r * msc.r * multi;
		float g = ac.g * bc.g * msc.g * multi;
		float b = ac.b * bc.b * msc.b * multi;
        // Alpha goes in the top byte, then blue and green, with red in the low byte.
        float packedColor = MathUtils2.intToFloatColor(((int)alpha << 24) | ((int)b << 16) | ((int)g << 8) | (int)r);

    	float[] temp = this.vertices;
        FloatArray vertices = renderState.getAttachmentVertices();
        
        // deformed vertices replace the source vertices when they match in size
    	float[] tempVertices = vertices.size == sourceVertices.length ? vertices.items : sourceVertices;

        final Bone bone = renderState.getBone();
        float x = skeleton.getX() + bone.getWorldX();
        float y = skeleton.getY() + bone.getWorldY();
        final float scX = bone.getM00();
        final float scY = bone.getM01();
        final float shX = bone.getM10();
        final float shY = bone.getM11();
    	
    	float vx, vy;
    	// Each x,y is transformed by the bone's 2x2 matrix and offset by the skeleton plus bone
    	// world position. Slot 2 is left unchanged.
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

	public void setSourceVertices (float[] sourceVertices) {
		this.sourceVertices = sourceVertices;
	}	

	public short[] getIndices () {
		return indices;
	}

	public void setIndices (short[] indices) {
		this.indices = indices;
	}

    public void setUvs(float[] uvs) {
         this.uvs = uvs;
     }

	/** The color to tint the mesh. */
	public Color2 getColor () {
		return color;
	}
	
    public void setName(String name) {
        this.name = name;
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
