package app.launcher;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.BufferUtils;
import com.evvavo.uiengine.base.UIObject;

import java.nio.IntBuffer;

/**
 * An offscreen target that draws into a given texture: build makes the GL framebuffer, attach
 * points it at the texture, and drawing between begin and end lands in that texture. The
 * framebuffer bound before begin is bound again by end.
 */
public class FrameBuffer extends UIObject {
    private final boolean depth;
    private int framebufferHandle;
    private int depthbufferHandle;
    private int previousHandle;
    private final IntBuffer handles = BufferUtils.newIntBuffer(1);

    /**
     * @param depth whether a depth buffer the size of the texture is attached too
     */
    public FrameBuffer(boolean depth) {
        this.depth = depth;
    }

    public void build() {
        GlApi gl = AppContext.gl;
        handles.clear();
        gl.glGenFramebuffers(1, handles);
        framebufferHandle = handles.get(0);
    }

    public void attach(Texture texture) {
        GlApi gl = AppContext.gl;
        bindOwn();
        gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER, GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D,
                texture.getTextureObjectHandle(), 0);
        if (depth) {
            handles.clear();
            gl.glGenRenderbuffers(1, handles);
            depthbufferHandle = handles.get(0);
            gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, depthbufferHandle);
            gl.glRenderbufferStorage(GL20.GL_RENDERBUFFER, GL20.GL_DEPTH_COMPONENT16, texture.getWidth(),
                    texture.getHeight());
            gl.glFramebufferRenderbuffer(GL20.GL_FRAMEBUFFER, GL20.GL_DEPTH_ATTACHMENT, GL20.GL_RENDERBUFFER,
                    depthbufferHandle);
            gl.glBindRenderbuffer(GL20.GL_RENDERBUFFER, 0);
        }
        int status = gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER);
        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, previousHandle);
        if (status != GL20.GL_FRAMEBUFFER_COMPLETE) {
            throw new UiException("Frame buffer could not be attached to the texture, status: " + status);
        }
    }

    /**
     * Binds this framebuffer and clears the texture to transparent black.
     */
    public void begin(Texture texture) {
        GlApi gl = AppContext.gl;
        bindOwn();
        gl.glClearColor(0, 0, 0, 0);
        gl.glClear(depth ? GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT : GL20.GL_COLOR_BUFFER_BIT);
    }

    public void end(Texture texture) {
        AppContext.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, previousHandle);
    }

    private void bindOwn() {
        GlApi gl = AppContext.gl;
        handles.clear();
        gl.glGetIntegerv(GL20.GL_FRAMEBUFFER_BINDING, handles);
        previousHandle = handles.get(0);
        gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, framebufferHandle);
    }

    @Override
    public void dispose() {
        GlApi gl = AppContext.gl;
        if (depthbufferHandle != 0) {
            handles.clear();
            handles.put(depthbufferHandle).flip();
            gl.glDeleteRenderbuffers(1, handles);
            depthbufferHandle = 0;
        }
        if (framebufferHandle != 0) {
            handles.clear();
            handles.put(framebufferHandle).flip();
            gl.glDeleteFramebuffers(1, handles);
            framebufferHandle = 0;
        }
    }
}
