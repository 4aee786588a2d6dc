/*
 * Plain holder of a mesh, x, y, width and name; two rects are equal when mesh (by identity), x, y
 * and width match, whatever their names.
 */
package app.launcher;

import com.badlogic.gdx.graphics.Mesh;

public class ClipRect extends Object {
    public Mesh mesh;
    public int x, y, width;
    public String name;

    public boolean sameAs(ClipRect rect) {
        return rect == this || (rect != null && rect.mesh == this.mesh && rect.x == this.x && rect.y == this.y && rect.width == this.width);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (!(object instanceof ClipRect)) {
            return false;
        }

        return sameAs((ClipRect) object);
    }
}
