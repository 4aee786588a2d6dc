/*
 * Ray with an origin and a direction that the constructor copies in and normalizes. equals
 * requires the same concrete class and equal vectors, and hashCode mixes both, so rays given
 * directions that differ only in length are compared after normalization.
 */
package app.launcher;

import java.io.Serializable;
import com.badlogic.gdx.math.Vector3;

public class Ray implements Serializable {
	static Vector3 TMP = new Vector3();
	public final Vector3 origin = new Vector3();
	public final Vector3 direction = new Vector3();

	public Ray(Vector3 origin, Vector3 direction) {
		this.origin.set(origin);
		this.direction.set(direction).nor();
	}

	@Override
	public String toString() {
		return "ray [" + origin + ":" + direction + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Ray ray = (Ray) obj;
		if (!direction.equals(ray.direction) || !origin.equals(ray.origin)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return ((direction.hashCode() + 73) * 73) + origin.hashCode();
	}
}
