/*
 * Builds a four-vertex quad of the layer's width and height, with one packed color per vertex, and
 * draws it with a position-and-color shader and premultiplied-alpha blending. Size changes rewrite
 * the positions and color changes rewrite the color slots of one 16-float array. onRender uploads
 * that array to the mesh on every draw. The draw matrix is the UI stage camera's combined matrix
 * times the top of GlMatrixStack's model-view stack, so that stack must be initialised before
 * rendering.
 */
package app.launcher;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;

import java.nio.Buffer;
import com.badlogic.gdx.utils.NumberUtils;

public class ColorLayer extends TouchLayer {

	// Two triangles forming the quad
	static protected final short[] INDICES = new short[] { 0, 1, 2, 2, 3, 0 };
	static protected final Matrix4 projTrans = new Matrix4();

	/**
	 * GL_ONE with GL_ONE_MINUS_SRC_ALPHA (0x0303) is premultiplied-alpha blending, which matches
	 * the RGB premultiplication updateColor does while opacityModifyRGB is true.
	 */
	protected int blendSrc = 1;
	protected int blendDst = 0x0303;
	protected boolean opacityModifyRGB = true;

	protected Mesh mesh;
	/**
	 * Four vertices of four floats each: x, y, z, then the packed color; updateColor writes
	 * indices 3, 7, 11 and 15.
	 */
	protected final float[] vertices = new float[16];

	public ColorLayer(Color2 color, float width, float height) {
		shader = ShaderCache.getInstance().getShader("position_color");
		mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 4, 6, new VertexAttribute(1, 3, "a_position"), new VertexAttribute(4, 4, "a_color"));
		mesh.setIndices(INDICES);
		((Buffer) mesh.getIndicesBuffer()).position(0);
		((Buffer) mesh.getIndicesBuffer()).limit(INDICES.length);
		setColor(color);
		setCascadeColorEnabled(false);
		setSize(width, height);
		updateVertices();
	}
	
	public ColorLayer(){
		this(Color2.WHITE, AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
	}

	public ColorLayer(Color2 color){
		this(color, AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
	}

	private void updateVertices() {
		// May be called from the superclass constructor before the array exists
		if (vertices == null) return;

		// The quad spans local (0,0) to (width,height) at depth positionZ; a 100 by 50 layer gets
		// corners (0,0), (100,0), (100,50), (0,50), in the order INDICES expects.
		final float width = getWidth();
		final float height = getHeight();

		vertices[0] = 0;	vertices[1] = 0;		vertices[2] = positionZ;
		vertices[4] = width;vertices[5] = 0;		vertices[6] = positionZ;
		vertices[8] = width;vertices[9] = height;	vertices[10] = positionZ;
		vertices[12] = 0;	vertices[13] = height;	vertices[14] = positionZ;
	}

	@Override
	public void dispose(){
		super.dispose();
		if(mesh != null){
			mesh.dispose();
			mesh = null;
		}
	}

	@Override
	public void onRender(Camera cam){
		cam.begin();
		Matrix4 camMatrix = UIStage.getInstance().getCamera().combined;
		// 5888 is the model-view matrix mode
		Matrix4 transformMatrix = GlMatrixStack.getMatrix(5888);
		// The local quad is first moved by the current model-view top, then projected by the
		// camera.
		projTrans.set(camMatrix).mul(transformMatrix);
		shader.begin();
		shader.setUniformMatrix("u_projTrans", projTrans);
		GlApi glApi = AppContext.gl;
		glApi.glEnable(GL20.GL_BLEND);
		{
			glApi.glBlendFunc(blendSrc, blendDst);
		}
		mesh.setVertices(vertices);
		mesh.render(shader, GL20.GL_TRIANGLES, 0, 6);
		glApi.glDisable(GL20.GL_BLEND);
		shader.end();
		cam.end();
	}

	@Override
	public Object copyWithZone(ValueHolder pZone) {
		ValueHolder newZone;
		ColorLayer copy;

		if(pZone != null && pZone.value != null){
			newZone = pZone;
			copy = (ColorLayer)pZone.value;
		}else{
			copy = new ColorLayer();
			newZone = new ValueHolder(copy);
		}

		super.copyWithZone(newZone);

		copy.blendSrc = blendSrc;
		copy.blendDst = blendDst;
		copy.opacityModifyRGB = opacityModifyRGB;

		System.arraycopy(vertices, 0, copy.vertices, 0, 16);

		return copy;
	}

	@Override
	public void setOpacityModifyRGB(boolean opacityModifyRGB) {
		if(this.opacityModifyRGB != opacityModifyRGB){
			this.opacityModifyRGB = opacityModifyRGB;
			updateColor();
			return;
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

        if(opacityModifyRGB){
            r *= a;
            g *= a;
            b *= a;
        }

        int alpha = ((int)(a * 255f)) << 24;
        int blue = ((int)(b * 255f)) << 16;
        int green = ((int)(g * 255f)) << 8;
        int red = (int)(r * 255f);

        float floatColor = NumberUtils.intToFloatColor(alpha | blue | green | red);

        vertices[3] = floatColor;
        vertices[7] = floatColor;
        vertices[11] = floatColor;
        vertices[15] = floatColor;
	}
	
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		updateVertices();
	}
}
