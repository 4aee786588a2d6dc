/*
 * Node whose children are drawn with GL face culling chosen by the parent pager's cached frame
 * item, and which, while the pager is idle, visits only the current page's child. Its parent must
 * be a PagerView, since both methods cast it.
 */
package app.launcher;

import android.opengl.GLES20;

public class CullingNode extends TouchLayer {
    public CullingNode() {
        setSize(0, 0);
    }

    @Override
    public void visit(Camera camera) {
        if (!isVisible()) {
            return;
        }
        CullingType type = CullingType.CULLING_TYPE_NONE;
        ScrollItem item = ((PagerView)getParent()).getFrameCache();
        if (item != null) {
            type = item.getCullingType();
        }
        // Flushing first draws anything already batched without culling; the flush after the
        // children draws their batch before culling is turned off again.
        if (type != CullingType.CULLING_TYPE_NONE) {
            camera.flush();
            AppContext.gl.glEnable(GLES20.GL_CULL_FACE);
            if (type == CullingType.CULLING_TYPE_BACK) {
                AppContext.gl.glCullFace(GLES20.GL_BACK);
            } else if (type == CullingType.CULLING_TYPE_FRONT) {
                AppContext.gl.glCullFace(GLES20.GL_FRONT);
            } else {
                AppContext.gl.glCullFace(GLES20.GL_FRONT_AND_BACK);
            }
        }
        super.visit(camera);
        if (type != CullingType.CULLING_TYPE_NONE) {
            camera.flush();
            AppContext.gl.glDisable(GLES20.GL_CULL_FACE);
        }
    }

    @Override
    public boolean isChildVisitable(Node child) {
        PagerView pagerView = (PagerView) getParent();
        // A child with this tag is always visited.
        if (child.getTag() == 1879048190) {
            return true;
        }
        if (!pagerView.isInteracting()) {
            return pagerView.indexOfPage(child) == pagerView.currentPage;
        }
        return true;
    }

    @Override
    protected TouchLayer hitSelf(float x, float y, boolean touchable) {
        // Reports itself as hit at any point.
        return this;
    }
}
