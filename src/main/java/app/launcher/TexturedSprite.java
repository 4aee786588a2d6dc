/*
 * Draws up to capacity textured quads from one texture with a single mesh draw call. draw writes
 * one quad per call into vertices at currentIndex, with position, packed colour and an optional
 * rotation. setTexCoords and setRegion write the same UV rectangle into every quad slot. onRender
 * uploads the first count quads and renders them with the "position_texture_color" shader and the
 * node's blend factors. Growing the capacity through ensureCapacity rebuilds the mesh, the vertex
 * array and the quad index list.
 */
package app.launcher;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.math.Matrix4;

import java.nio.Buffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.GL20;

public class TexturedSprite extends BatchNode
{
    // each quad takes 24 floats: 4 vertices of x, y, z, color, u, v
    protected float[] vertices;

    /**
     * UV rectangle shared by every quad. updateTexCoords writes minV to the top vertices and maxV
     * to the bottom ones.
     */
    protected float texU;
    protected float texV;
    protected float texU2;
    protected float texV2;

    /**
     * Sized for capacity quads at 4 vertices and 6 indices each; replaced whenever allocateBuffers
     * runs.
     */
    private Mesh mesh;
    
    /**
     * Reused on each render to hold the camera's combined matrix times the model-view matrix, so
     * no Matrix4 is allocated per frame.
     */
    private final Matrix4 projTrans = new Matrix4();

    public TexturedSprite()
    {
        super();
    }

    public TexturedSprite(int capacity)
    {
        super(capacity);
    }

    public TexturedSprite(String name)
    {
        super(name);
    }

    public void setTexCoords(float minU, float minV, float maxU, float maxV)
    {
        texU = minU;
        texV = minV;
        texU2 = maxU;
        texV2 = maxV;
        
        // Rewrites the UVs of every slot, not just the slots in use, so quads drawn later pick
        // them up too.
        updateTexCoords();
    }
    
    public void setRegion(int x, int y, int absWidth, int absHeight)
    {
        if (texture != null)
        {
            // Converts a pixel rectangle to 0..1 UVs, and does nothing when no texture is set.
            // Example: on a 256x128 texture, setRegion(64, 0, 64, 64) gives u from 0.25 to 0.5 and
            // v from 0 to 0.5.
            float pixelW = 1.0f / texture.getWidth();
            float pixelH = 1.0f / texture.getHeight();
            
            setTexCoords(x * pixelW, y * pixelH, (x + absWidth) * pixelW, (y + absHeight) * pixelH);
        }
    }

    @Override
    public void dispose()
    {
        this.vertices = null;

        if (mesh != null)
        {
            mesh.dispose();
            mesh = null;
        }

        super.dispose();
    }

    @Override
    public Object copyWithZone(ValueHolder zone)
    {

        TexturedSprite copy = null;

        // A subclass copy passes its own instance in zone. Otherwise a new sprite of the same
        // capacity is created and wrapped, so the base class copies its state into it too.
        if ((zone != null) && (zone.value != null))
        {
            copy = (TexturedSprite) zone.value;
        }
        else
        {
            copy = new TexturedSprite(this.capacity);
            zone = new ValueHolder(copy);
        }

        super.copyWithZone(zone);

        copy.texU = this.texU;
        copy.texV = this.texV;
        copy.texU2 = this.texU2;
        copy.texV2 = this.texV2;

        // Copies the whole vertex array, unused slots included, so the copy's array must be at
        // least as long as this one.
        System.arraycopy(this.vertices, 0, copy.vertices, 0, this.vertices.length);

        return copy;
    }

    @Override
    public void onRender(Camera camera)
    {
        if (texture == null) return;

        camera.begin();
        
        Matrix4 combined = UIStage.getInstance().getCamera().combined;
        Matrix4 modelView = GlMatrixStack.getMatrix(5888);
        // The stage camera's combined matrix is multiplied by the model-view matrix read from
        // GlMatrixStack, so that transform applies to every vertex.
        projTrans.set(combined).mul(modelView);
        
        shader.begin();
        
        // Set uniforms
        shader.setUniformMatrix("u_projTrans", projTrans);
        // The u_texture sampler reads texture unit 0.
        shader.setUniformi("u_texture", 0);

        texture.bind();
        
        // Only the first count quads are uploaded and drawn, at 24 floats and 6 indices per quad.
        // Example: count 3 uploads 72 floats and draws 18 indices.
        mesh.setVertices(this.vertices, 0, this.count * 24);
        ((Buffer) mesh.getIndicesBuffer()).position(0);
        ((Buffer) mesh.getIndicesBuffer()).limit(this.count * 6);
        
        // Blending is turned on only for this draw and turned off afterwards, so later GL calls
        // start with blending off.
        AppContext.gl.glEnable(GL20.GL_BLEND);
        AppContext.gl.glBlendFunc(blendSrc, blendDst);

        mesh.render(shader, GL20.GL_TRIANGLES, 0, this.count * 6);
        
        AppContext.gl.glDisable(GL20.GL_BLEND);
        
        shader.end();
        
        
        camera.end();
    }

    @Override
    protected boolean ensureCapacity(int capacity)
    {
        // The buffers are rebuilt only when the base class reports a change. Rebuilding discards
        // every vertex written so far.
        if (super.ensureCapacity(capacity))
        {
            this.allocateBuffers(capacity);

            return true;
        }
        
        return false;
        
    }

    @Override
    public void setTexture(Texture newTexture)
    {
        super.setTexture(newTexture);
        
        if (newTexture != null)
        {
            // A new texture resets the UVs to the whole image, replacing any earlier region.
            setRegion(0, 0, newTexture.getWidth(), newTexture.getHeight());
        }
    }

    @Override
    protected void draw(TouchGesture gesture, float x, float y)
    {
        float[] vertices = this.vertices;
        // Vertex k of the quad starts at offset + 6k and holds x, y, z, colour, u and v. Only the
        // first four floats of each vertex are written here; the UVs come from updateTexCoords.
        int offset = this.currentIndex * 24;
        // Each corner sits halfScale from (x, y) on both axes, so gesture.scale is the quad's side
        // length.
        final float halfScale = gesture.scale / 2.0f;
        
        float a = gesture.startVector.r;
        float r = gesture.startVector.g;
        float g = gesture.startVector.b;
        float b = gesture.startVector.a;
        
        if(this.opacityModifyRGB)
        {
            a *= b;
            r *= b;
            g *= b;
        }
        
        // Each channel in 0..1 is scaled to 0..255, and the four bytes are packed into one float
        // that matches the ColorPacked a_color attribute.
        final float color = NumberUtils.intToFloatColor(((int)(255.0f * b)) << 24 | ((int)(255.0f * g)) << 16 | ((int)(255.0f * r)) << 8 | ((int)(255.0f * a)));
        
        // A nonzero startY is treated as degrees and the angle is negated, so the corners rotate
        // clockwise about (x, y). Zero takes the axis-aligned branch without any trig.
        if(gesture.startY != 0.0f)
        {
            final float minX = -halfScale;
            final float minY = -halfScale;
            final float maxX = halfScale;
            final float maxY = halfScale;

            float degrees = -gesture.startY;
            float radians = degrees * MathUtils.degreesToRadians;
            float cos = MathUtils.cos(radians);
            float sin = MathUtils.sin(radians);
            // Example: startY 90 gives cos 0 and sin -1, so the top-left corner lands at (x +
            // halfScale, y + halfScale), a quarter turn clockwise.
            float x1 = minX * cos - maxY * sin + x;
            float y1 = minX * sin + maxY * cos + y;
            
            // bottom left
            vertices[offset + 0] =   minX * cos - minY * sin + x;
            vertices[offset + 1] =   minX * sin + minY * cos + y;
            vertices[offset + 2] =   this.positionZ;
            vertices[offset + 3] =   color;
            
            // bottom right
            vertices[offset + 6] =   maxX * cos - minY * sin + x;
            vertices[offset + 7] =   maxX * sin + minY * cos + y;
            vertices[offset + 8] =   this.positionZ;
            vertices[offset + 9] =   color;

            // top right
            vertices[offset + 12] =   maxX * cos - maxY * sin + x;
            vertices[offset + 13] =   maxX * sin + maxY * cos + y;
            vertices[offset + 14] =   this.positionZ;
            vertices[offset + 15] =   color;

            // top left
            vertices[offset + 18] =   x1;
            vertices[offset + 19] =   y1;
            vertices[offset + 20] =   this.positionZ;
            vertices[offset + 21] =   color;
            
        }
        else
        {
            // bottom left
            vertices[offset + 0] =  x - halfScale;
            vertices[offset + 1] =  y - halfScale;
            vertices[offset + 2] =  this.positionZ;
            vertices[offset + 3] =  color;
            
            // bottom right
            vertices[offset + 6] =  x + halfScale;
            vertices[offset + 7] =  y - halfScale;
            vertices[offset + 8] =  this.positionZ;
            vertices[offset + 9] =  color;

            // top right
            vertices[offset + 12] =  x + halfScale;
            vertices[offset + 13] =  y + halfScale;
            vertices[offset + 14] =  this.positionZ;
            vertices[offset + 15] =  color;

            // top left
            vertices[offset + 18] =  x - halfScale;
            vertices[offset + 19] =  y + halfScale;
            vertices[offset + 20] =  this.positionZ;
            vertices[offset + 21] =  color;
            
        }
        
    }

    private void allocateBuffers(int capacity)
    {
        boolean firstPass = true;
        
        if(mesh != null)
        {
            mesh.dispose();
            firstPass = false;
        }
        
        // Each quad needs 4 vertices and 6 indices. The attribute names are the ones the cached
        // position_texture_color shader is expected to declare.
        mesh = new Mesh(Mesh.VertexDataType.VertexBufferObject, 
                false, capacity * 4, capacity * 6, 
                new VertexAttribute(Usage.Position, 3,"a_position"),
                new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
                new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
        
        vertices = new float[capacity * 24];

        // On reallocation the current UV rectangle is written into the new array, because the
        // previous array with its UVs has been replaced.
        if(!firstPass) updateTexCoords();
        
        // init indices
        int numIndices = capacity * 6;
        final short[] indices = new short[numIndices];

        short j = 0;
        // Quad n uses indices 4n, 4n+1, 4n+2 and 4n+2, 4n+3, 4n: two triangles sharing the
        // bottom-left to top-right diagonal. Example: quad 1 uses 4, 5, 6, 6, 7, 4.
        for (int i = 0; i < numIndices; i += 6, j += 4)
        {
            indices[i + 0] = (short) (j + 0);
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) (j + 0);
        }
        
        mesh.setIndices(indices);
        
        // ShaderCache builds this shader in its constructor and returns the same cached program on
        // every later call.
        shader = ShaderCache.getInstance().getShader("position_texture_color");
    }
    
    private void updateTexCoords()
    {
        final float minU = texU, minV = texV, maxU = texU2, maxV = texV2;
        
        // Bottom vertices get maxV and top vertices get minV, so v runs downward through the
        // image.
        for (int i = 0; i < this.capacity; i++)
        {
            vertices[i * 24 + 4] = minU;
            vertices[i * 24 + 5] = maxV;

            vertices[i * 24 + 10] = maxU;
            vertices[i * 24 + 11] = maxV;

            vertices[i * 24 + 16] = maxU;
            vertices[i * 24 + 17] = minV;

            vertices[i * 24 + 22] = minU;
            vertices[i * 24 + 23] = minV;
        }
    }
}
