/*
 * Static stack of GL scissor rectangles in which each pushed rectangle is cut to the one below it,
 * so nested clips only narrow. The first push enables GL_SCISSOR_TEST and the last pop disables
 * it; other pops restore the rectangle beneath. A push that returns false adds nothing, so only
 * successful pushes may be popped.
 */
package app.launcher;

import javax.microedition.khronos.opengles.GL10;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

public class ScissorStack {
    static Vector3 tmpVector = new Vector3();
    final static FloatRect tmpRect = new FloatRect();
    private static Array<FloatRect> scissors = new Array<FloatRect>();

    public static boolean push(FloatRect scissor) {
        // The caller's rectangle is rounded, normalized and, when merged, overwritten with the
        // intersection, then stored itself.
        clampRect(scissor);
        if (scissors.size == 0) {
            if (scissor.width < 1 || scissor.height < 1) return false;
            AppContext.gl.glEnable(GL10.GL_SCISSOR_TEST);
        } else {
            // merge scissors
            FloatRect parent = scissors.get(scissors.size - 1);
            // Example: parent left 0 width 100, scissor left 80 width 50 gives x1 80, x2 100,
            // width 20; an overlap under 1 pixel rejects the push.
            float x1 = Math.max(parent.left, scissor.left);
            float x2 = Math.min(parent.left + parent.width, scissor.left + scissor.width);
            if (x2 - x1 < 1) return false;

            float y1 = Math.max(parent.top, scissor.top);
            float y2 = Math.min(parent.top + parent.height, scissor.top + scissor.height);
            if (y2 - y1 < 1) return false;
            scissor.left = x1;
            scissor.top = y1;
            scissor.width = x2 - x1;
            scissor.height = Math.max(1, y2 - y1);
        }
        scissors.add(scissor);
        AppContext.gl.glScissor((int) scissor.left, (int) scissor.top, (int) scissor.width, (int) scissor.height);
        return true;
    }

    public static FloatRect pop() {
        FloatRect old = scissors.pop();
        if (scissors.size == 0) {
            AppContext.gl.glDisable(GL10.GL_SCISSOR_TEST);
        } else {
            FloatRect scissor = scissors.peek();
            AppContext.gl.glScissor((int) scissor.left, (int) scissor.top, (int) scissor.width, (int) scissor.height);
        }
        return old;
    }

    private static void clampRect(FloatRect rect) {
        // Rounding comes first, then a negative size flips: width -30 at left 50 becomes width 30
        // at left 20.
        rect.left = Math.round(rect.left);
        rect.top = Math.round(rect.top);
        rect.width = Math.round(rect.width);
        rect.height = Math.round(rect.height);
        if (rect.width < 0) {
            rect.width = -rect.width;
            rect.left -= rect.width;
        }
        if (rect.height < 0) {
            rect.height = -rect.height;
            rect.top -= rect.height;
        }
    }
}
