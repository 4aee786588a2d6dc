package app.launcher;

import javax.microedition.khronos.opengles.GL10;

/**
 * A stack of nested GL scissor rects. Each push is intersected with the top, so the active area
 * can only shrink.
 */
public class ScissorStack {
    static Vector3 tmpVector = new Vector3();
    final static Rect tmpRect = new Rect();
    private static ObservableList<Rect> scissors = new ObservableList<Rect>();

    /**
     * The passed rect is changed in place. Returns false and pushes nothing if the result is under
     * 1 pixel on either axis, so pop only after true.
     */
    public static boolean push(Rect scissor) {
        clampRect(scissor);
        if (scissors.size == 0) {
            if (scissor.width < 1 || scissor.height < 1) return false;
            Engine.gl.glEnable(GL10.GL_SCISSOR_TEST);
        } else {
            // merge scissors
            Rect parent = scissors.get(scissors.size - 1);
            float x1 = Math.max(parent.x, scissor.x);
            float x2 = Math.min(parent.x + parent.width, scissor.x + scissor.width);
            // Example: parent x 0..100 and child 80..150 give 80..100, width 20.
            if (x2 - x1 < 1) return false;

            float y1 = Math.max(parent.y, scissor.y);
            float y2 = Math.min(parent.y + parent.height, scissor.y + scissor.height);
            if (y2 - y1 < 1) return false;
            scissor.x = x1;
            scissor.y = y1;
            scissor.width = x2 - x1;
            scissor.height = Math.max(1, y2 - y1);
        }
        scissors.add(scissor);
        Engine.gl.glScissor((int) scissor.x, (int) scissor.y, (int) scissor.width, (int) scissor.height);
        return true;
    }

    /**
     * Restores the parent's scissor, or disables the test once the stack is empty.
     */
    public static Rect pop() {
        Rect old = scissors.pop();
        if (scissors.size == 0) {
            Engine.gl.glDisable(GL10.GL_SCISSOR_TEST);
        } else {
            Rect scissor = scissors.peek();
            Engine.gl.glScissor((int) scissor.x, (int) scissor.y, (int) scissor.width, (int) scissor.height);
        }
        return old;
    }

    private static void clampRect(Rect rect) {
        // Values are rounded to whole pixels, then negative sizes are flipped. Example: x 50,
        // width -20 becomes x 30, width 20.
        rect.x = Math.round(rect.x);
        rect.y = Math.round(rect.y);
        rect.width = Math.round(rect.width);
        rect.height = Math.round(rect.height);
        if (rect.width < 0) {
            rect.width = -rect.width;
            rect.x -= rect.width;
        }
        if (rect.height < 0) {
            rect.height = -rect.height;
            rect.y -= rect.height;
        }
    }
}
