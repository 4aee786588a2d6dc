package app.launcher;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.VertexData;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** <p>
 * A {@link VertexData} implementation based on OpenGL vertex buffer objects (VBO).
 * </p>
 * 
 * <p>
 * The data is in interleaved format as specified by the {@link VertexAttributes} instance.
 * </p>
 * 
 */
public class VertexBufferObject implements VertexData {

	/**
	 * dirty means the client copy is newer than the GPU copy. bound is true between bind and
	 * unbind.
	 */
	final VertexAttributes attributes;
	final FloatBuffer floatBuffer;
	final ByteBuffer byteBuffer;
	int bufferHandle;
	final boolean isStatic;
	final int usage;
	boolean dirty = false;
	boolean bound = false;

	/**
	 * This scratch buffer is shared by all instances and holds one handle. Calls that use it must
	 * not overlap.
	 */
	private final static IntBuffer tmpIntBuffer = BufferUtils.newIntBuffer(1);

	/**
	 * Constructs a new interleaved VertexBufferObject.
	 * @param isStatic whether the vertex data is static.
	 * @param numVertices the maximum number of vertices
	 * @param attributes the {@link VertexAttribute}s.
	 */
	public VertexBufferObject (boolean isStatic, int numVertices, VertexAttributes attributes) {
		this.isStatic = isStatic;
		this.attributes = attributes;
		this.byteBuffer = BufferUtils.newUnsafeByteBuffer(this.attributes.vertexSize * numVertices);
		this.floatBuffer = byteBuffer.asFloatBuffer();
		// Flipping fresh buffers sets their limits to 0, so getNumVertices returns 0 until
		// vertices are set.
		floatBuffer.flip();
		byteBuffer.flip();
		// This needs a current GL context through AppContext.gl.
		bufferHandle = createBuffer ();
		usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
	}

	/**
	 * Constructs a new interleaved VertexBufferObject.
	 * 
	 * @param isStatic whether the vertex data is static.
	 * @param numVertices the maximum number of vertices
	 * @param attributes the {@link VertexAttribute}s.
	 */
	public VertexBufferObject (boolean isStatic, int numVertices, VertexAttribute... attributes) {
		this(isStatic, numVertices, new VertexAttributes(attributes));
	}

	private int createBuffer () {
		GlApi gl = AppContext.gl;
		gl.glGenBuffers(1, tmpIntBuffer);
		return tmpIntBuffer.get(0);
	}

	/** Returns the {@link VertexAttributes} of this buffer. */
	@Override
	public VertexAttributes getAttributes () {
		return attributes;
	}

	/** Returns the maximum number of vertices this VertexBufferObject can hold. */
	@Override
	public int getNumMaxVertices () {
		return byteBuffer.capacity() / attributes.vertexSize;
	}

	/** Returns the number of vertices this VertexBufferObject contains. */
	@Override
	public int getNumVertices () {
		// The float limit times 4 gives bytes, divided by the vertex size in bytes. Example: 21
		// floats * 4 = 84 bytes, and 84 / 28 = 3 vertices.
		return floatBuffer.limit() * 4 / attributes.vertexSize;
	}

	/**
	 * Returns the underlying {@link FloatBuffer} and marks it dirty, so its contents are uploaded to the GPU on the
	 * next {@link #bind(ShaderProgram, int[])}.
	 */
	@Override
	public FloatBuffer getBuffer () {
		// Callers may write anything through the returned buffer, so the data is always treated as
		// changed.
		dirty = true;

		return floatBuffer;
	}

	private void uploadIfDirty () {
		// glBufferData writes to whatever buffer is bound to GL_ARRAY_BUFFER, so this uploads only
		// while the buffer is bound.
		if (!bound) return;
		GlApi gl = AppContext.gl;
		gl.glBufferData(GLES20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
		dirty = false;
		
	}

	/**
	 * Sets the vertices of this VertexData, discarding the old vertex data. The vertices are copied into the buffer
	 * and uploaded right away if this buffer is bound.
	 * 
	 * @param vertices the vertex data
	 * @param offset the offset to start copying the data from
	 * @param count the number of floats to copy
	 */
	@Override
	public void setVertices (float[] vertices, int offset, int count) {
		dirty = true;
		// BufferUtils.copy takes the float count before the source offset.
		BufferUtils.copy(vertices, byteBuffer, count, offset);
		floatBuffer.position(0);
		// The limit is counted in floats. bind turns it into a byte limit.
		floatBuffer.limit(count);
		uploadIfDirty();
	}

	/**
	 * Updates part of the vertices: count floats from sourceOffset go to float targetOffset, and
	 * are uploaded right away if this buffer is bound.
	 */
	@Override
	public void updateVertices (int targetOffset, float[] vertices, int sourceOffset, int count) {
		dirty = true;
		final int pos = byteBuffer.position();
		byteBuffer.position(targetOffset * 4);
		BufferUtils.copy(vertices, sourceOffset, count, byteBuffer);
		byteBuffer.position(pos);
		floatBuffer.position(0);
		uploadIfDirty();
	}

	@Override
	public void bind (final ShaderProgram shader) {
		bind(shader, null);
	}

	/** Binds this VertextBufferObject for rendering via glDrawArrays or glDrawElements
	 * 
	 * @param shader the shader */
	@Override
	public void bind (final ShaderProgram shader, final int[] locations) {
		final GlApi gl = AppContext.gl;
		gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
		if (dirty) {
			// The byte limit is the float limit times 4. For example, 21 floats become 84 bytes.
			byteBuffer.limit(floatBuffer.limit() * 4);
			gl.glBufferData(GLES20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer, usage);
			dirty = false;
		}

		final int numAttributes = attributes.size();
		if (locations == null) {
			for (int i = 0; i < numAttributes; i++) {
				final VertexAttribute attribute = attributes.get(i);
				final int location = shader.getAttributeLocation(attribute.alias);
				// Attributes that the shader does not declare return a negative location and are
				// skipped.
				if (location < 0) continue;

				shader.enableVertexAttribute(location);

				// The stride is the whole vertex size because attributes are interleaved.
				shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized,
					attributes.vertexSize, attribute.offset);
			}
		} else {
			for (int i = 0; i < numAttributes; i++) {
				final VertexAttribute attribute = attributes.get(i);
				// locations must run parallel to the attributes and have at least one entry per
				// attribute.
				final int location = locations[i];
				if (location < 0) continue;

				shader.enableVertexAttribute(location);

				shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized,
					attributes.vertexSize, attribute.offset);
			}

		}
		bound = true;
	}

	@Override
	public void unbind (final ShaderProgram shader) {
		unbind(shader, null);
	}

	/** Unbinds this VertexBufferObject.
	 * 
	 * @param shader the shader */
	@Override
	public void unbind (final ShaderProgram shader, final int[] locations) {
		final int numAttributes = attributes.size();
		if (locations == null) {
			for (int i = 0; i < numAttributes; i++) {
				shader.disableVertexAttribute(attributes.get(i).alias);
			}
		} else {
			for (int i = 0; i < numAttributes; i++) {
				final int location = locations[i];
				if (location < 0) continue;
				shader.disableVertexAttribute(location);
			}

		}
		GlApi gl = AppContext.gl;
		gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		bound = false;
	}

	/**
	 * Invalidates the VertexBufferObject so a new OpenGL buffer handle is created.
	 */
	@Override
	public void invalidate () {
		bufferHandle = createBuffer ();
		// The data is re-uploaded to the new handle on the next bind.
		dirty = true;
	}

	/** Disposes this VertexBufferObject and all its associated OpenGL resources. */
	@Override
	public void dispose () {
		tmpIntBuffer.clear();
		tmpIntBuffer.put(bufferHandle);
		// The flip leaves position 0 and limit 1, so exactly one handle is deleted.
		tmpIntBuffer.flip();
		GlApi gl = AppContext.gl;
		// The buffer is unbound before its handle is deleted.
		gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		gl.glDeleteBuffers(1, tmpIntBuffer);
		bufferHandle = 0;
		// After this call the byte buffer is released, and this object must not be used again.
		BufferUtils.disposeUnsafeByteBuffer(byteBuffer);
	}
}
