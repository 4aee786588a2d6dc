/*
 * On each Choreographer frame, clears the view's frameScheduled flag and asks the view's GL
 * surface to render.
 */
package app.launcher;

import android.view.Choreographer;

class FrameRenderCallback implements Choreographer.FrameCallback {

	final RenderGraphics view;
	
	FrameRenderCallback(RenderGraphics view) {
		this.view = view;
	}
	
	@Override
	public void doFrame(long frameTimeNanos) {		
		view.frameScheduled = false;
		view.glView.requestRender();		
	}

}
