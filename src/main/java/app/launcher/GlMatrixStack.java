/*
 * Keeps three static stacks of 4x4 matrices, one per GL matrix mode, and routes push, pop and
 * edits to whichever stack setMatrixMode last selected. init must run before any other call. It
 * gives each stack one identity matrix on top and selects model-view, and it does nothing while a
 * stack is already selected. Readers such as ColorLayer take the model-view top through getMatrix.
 * dispose drops all stacks, after which init can rebuild them.
 */
package app.launcher;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

// Matrix modes use the GL values GL_MODELVIEW (5888), GL_PROJECTION (5889) and GL_TEXTURE (5890).
public final class GlMatrixStack {

    private static final Matrix4 tempMatrix = new Matrix4();

    /**
     * Slots are preallocated Matrix4 objects reused across pushes, so push copies values rather
     * than keeping the caller's matrix.
     */
    static class MatrixStack {
        private int depth = 0;
        private int capacity = 30;
        private ArrayList<Matrix4> matrices = new ArrayList<Matrix4>(capacity);
        public Matrix4 top;

        public MatrixStack() {
            for (int i = 0; i < capacity; i++) {
                matrices.add(new Matrix4());
            }
            top = null;
        }

        public void push(Matrix4 matrix) {
            // After a push, depth counts the filled slots and top is slot depth-1. When depth
            // reaches capacity, 50 slots are added so the next push has a free one; for example,
            // the 30th push fills slot 29 and the list then grows to 80.
            top = matrices.get(depth++).set(matrix);

            if (depth >= capacity) {
                capacity += 50;
                matrices.ensureCapacity(capacity);
                for (int i = 0; i < 50; i++) {
                    matrices.add(new Matrix4());
                }
            }
        }

        public void pop() {
            depth--;
            // One level is removed and top becomes the slot below it; e.g. depth 2 drops to 1 and
            // top becomes slot 0.
            top = matrices.get(depth - 1);
        }

        public void dispose() {
            if (matrices != null) {
                matrices.clear();
                matrices = null;
            }

            top = null;
            depth = 0;
            capacity = 0;
        }
    }

    private static MatrixStack modelView;
    private static MatrixStack projection;
    private static MatrixStack texture;
    private static MatrixStack current;

    public static void setMatrixMode(final int mode){
        if (mode == 5888) {
            current = modelView;
        } else if (mode == 5889) {
            current = projection;
        } else if (mode == 5890) {
            current = texture;
        } else {
            throw new UiException("Invalid matrix mode specified");
        }
    }

    /**
     * Returns the live top matrix, so changing it changes the stack; getMatrixInto copies it
     * instead.
     */
    public static final Matrix4 getMatrix(final int mode) {
        if (mode == 5888) {
            return modelView.top;
        } else if (mode == 5889) {
            return projection.top;
        } else if (mode == 5890) {
            return texture.top;
        } else {
            throw new UiException("Invalid matrix mode specified");
        }
    }

    public static Matrix4 getMatrixInto(final int mode, Matrix4 outMatrix) {
        if (mode == 5888) {
            outMatrix.set(modelView.top);
        } else if (mode == 5889) {
            outMatrix.set(projection.top);
        } else if (mode == 5890) {
            outMatrix.set(texture.top);
        } else {
            throw new UiException("Invalid matrix mode specified");
        }
        return outMatrix;
    }


    public static Matrix4 getModelView() {
        return modelView.top;
    }

    public static void init() {
        if (current == null) {
            modelView = new MatrixStack();
            modelView.push(new Matrix4());
            projection = new MatrixStack();
            projection.push(new Matrix4());
            texture = new MatrixStack();
            texture.push(new Matrix4());

            current = modelView;
        }
    }

    public static void dispose() {
        if (modelView != null) {
            modelView.dispose();
            modelView = null;
        }

        if (projection != null) {
            projection.dispose();
            projection = null;
        }

        if (texture != null) {
            texture.dispose();
            texture = null;
        }

        current = null;
    }

    public static void push() {
        // The new level starts as a copy of the previous top, so later edits affect only the new
        // level until pop.
        tempMatrix.set(current.top);
        current.push(tempMatrix);
    }

    public static void pop() {
        if (current == null) {
            throw new UiException("Cannot pop empty matrix stack");
        } else {
            current.pop();
        }
    }

    public static void loadIdentity() {
        current.top.idt();
    }

    public static void loadMatrix(Matrix4 matrix) {
        current.top.mul(matrix);
    }

    public static void multMatrix(float[] matrix) {
        // Matrix4.mul stores the product top × matrix back into top's values; matrix is a 16-float
        // column-major array.
        Matrix4.mul(current.top.val, matrix);
    }

    public static void translate(float x, float y, float z) {
        current.top.translate(x, y, z);
    }
}
