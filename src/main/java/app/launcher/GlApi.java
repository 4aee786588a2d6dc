/*
 * Lists the OpenGL ES 2.0 entry points the renderer calls, so callers such as VertexBufferObject
 * go through AppContext.gl instead of a fixed binding. Most methods keep the GL function's name
 * and argument order. glGenTexture and glDeleteTexture handle a single texture name as a plain
 * int, while buffer, framebuffer and renderbuffer names pass through an IntBuffer with a count.
 * Two pairs of overloads take either a client-side Buffer or an int byte offset into the currently
 * bound buffer.
 */
package app.launcher;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** OpenGL ES 2.0 calls used by the renderer. */
public interface GlApi {

	public void glActiveTexture (int texture);

	public void glBindTexture (int target, int texture);

	public void glBlendFunc (int sfactor, int dfactor);

	public void glClear (int mask);

	public void glClearColor (float red, float green, float blue, float alpha);

	public void glClearStencil (int stencil);

	/**
	 * imageSize is the byte length of the compressed data, and in OpenGL ES border must be 0.
	 */
	public void glCompressedTexImage2D (int target, int level, int internalformat, int width, int height, int border, int imageSize,
		Buffer data);

	public void glCullFace (int mode);

	public void glDeleteTexture (int texture);

	public void glDepthFunc (int func);

	public void glDepthMask (boolean flag);

	public void glDisable (int cap);

	public void glDrawArrays (int mode, int first, int count);

	/**
	 * Reads count indices of the given type from client memory.
	 */
	public void glDrawElements (int mode, int count, int type, Buffer indices);

	/**
	 * Here indices is a byte offset into the bound element array buffer, not a pointer.
	 */
	public void glDrawElements (int mode, int count, int type, int indices);

	public void glEnable (int cap);

	/**
	 * Returns one new texture name directly instead of filling a buffer.
	 */
	public int glGenTexture ();

	public void glGetIntegerv (int pname, IntBuffer params);

	public String glGetString (int name);

	public void glPixelStorei (int pname, int param);

	public void glReadPixels (int x, int y, int width, int height, int format, int type, Buffer pixels);

	public void glScissor (int x, int y, int width, int height);

	public void glTexImage2D (int target, int level, int internalformat, int width, int height, int border, int format, int type,
		Buffer pixels);

	public void glTexParameterf (int target, int pname, float param);

	public void glTexParameteri (int target, int pname, int param);

	public void glTexSubImage2D (int target, int level, int xoffset, int yoffset, int width, int height, int format, int type,
		Buffer pixels);

	public void glViewport (int x, int y, int width, int height);

	public void glAttachShader (int program, int shader);

	public void glBindBuffer (int target, int buffer);

	public void glBindFramebuffer (int target, int framebuffer);

	public void glBindRenderbuffer (int target, int renderbuffer);

	/**
	 * size is in bytes; VertexBufferObject passes the limit of its byte buffer.
	 */
	public void glBufferData (int target, int size, Buffer data, int usage);

	public void glBufferSubData (int target, int offset, int size, Buffer data);

	/**
	 * Returns a status code for the framebuffer bound to target; only GL_FRAMEBUFFER_COMPLETE
	 * means it can be drawn to.
	 */
	public int glCheckFramebufferStatus (int target);

	public void glClearDepthf (float depth);

	public void glCompileShader (int shader);

	public int glCreateProgram ();

	public int glCreateShader (int type);

	/**
	 * Deletes the first n names in the buffer; VertexBufferObject passes 1 with its handle at
	 * position 0.
	 */
	public void glDeleteBuffers (int n, IntBuffer buffers);

	public void glDeleteFramebuffers (int n, IntBuffer framebuffers);

	public void glDeleteProgram (int program);

	public void glDeleteRenderbuffers (int n, IntBuffer renderbuffers);

	public void glDeleteShader (int shader);

	public void glDisableVertexAttribArray (int index);

	public void glEnableVertexAttribArray (int index);

	public void glFramebufferRenderbuffer (int target, int attachment, int renderbuffertarget, int renderbuffer);

	public void glFramebufferTexture2D (int target, int attachment, int textarget, int texture, int level);

	/**
	 * Writes n new names into the buffer; VertexBufferObject asks for one and reads it back with
	 * get(0).
	 */
	public void glGenBuffers (int n, IntBuffer buffers);

	public void glGenFramebuffers (int n, IntBuffer framebuffers);

	public void glGenRenderbuffers (int n, IntBuffer renderbuffers);

	public void glGenerateMipmap (int target);

	/**
	 * Returns the attribute's name and writes its array size and GL type into the two buffers.
	 */
	public String glGetActiveAttrib (int program, int index, IntBuffer size, Buffer type);

	/**
	 * Same contract as glGetActiveAttrib, but for the active uniform at index.
	 */
	public String glGetActiveUniform (int program, int index, IntBuffer size, Buffer type);

	public int glGetAttribLocation (int program, String name);

	public void glGetBooleanv (int pname, Buffer params);

	public void glGetFloatv (int pname, FloatBuffer params);

	public void glGetProgramiv (int program, int pname, IntBuffer params);

	public String glGetProgramInfoLog (int program);

	public void glGetShaderiv (int shader, int pname, IntBuffer params);

	public String glGetShaderInfoLog (int shader);

	public int glGetUniformLocation (int program, String name);

	public boolean glIsEnabled (int cap);

	public void glLinkProgram (int program);

	public void glRenderbufferStorage (int target, int internalformat, int width, int height);

	public void glShaderSource (int shader, String source);

	public void glUniform1f (int location, float x);

	public void glUniform1i (int location, int x);

	/**
	 * Reads count matrices of 16 floats each, starting at offset in value; ES 2.0 requires
	 * transpose to be false.
	 */
	public void glUniformMatrix4fv (int location, int count, boolean transpose, float[] value, int offset);

	public void glUseProgram (int program);

	/**
	 * offset is a byte offset into the bound GL_ARRAY_BUFFER.
	 */
	public void glVertexAttribPointer (int indx, int size, int type, boolean normalized, int stride, int offset);

	/**
	 * Takes attribute data straight from a client-side buffer instead of a bound buffer object.
	 */
	public void glVertexAttribPointer (int indx, int size, int type, boolean normalized, int stride, Buffer buffer);

}
