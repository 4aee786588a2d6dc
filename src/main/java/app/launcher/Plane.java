/*
 * Plane stored as a unit normal and an offset, so that normal·p + distance is zero for points on
 * it; sideOf classifies a point by the sign of that sum.
 */
package app.launcher;

import java.io.Serializable;
import com.badlogic.gdx.math.Vector3;

public class Plane implements Serializable {
	
    public final Vector3 normal = new Vector3();
	public float distance = 0;

	public Plane(Vector3 normal, float distance) {
		this.normal.set(normal).nor();
		this.distance = distance;
	}
	
	public void setFromPoints(Vector3 v0, Vector3 v1, Vector3 v2) {
		// The normal is (v0 - v1) crossed with (v1 - v2), then normalized; the offset then places
		// v0 on the plane.
		normal.set(v0).sub(v1).crs(v1.x-v2.x, v1.y-v2.y, v1.z-v2.z).nor();
		distance = -v0.dot(normal);
	}
	
	public static enum PlaneSide {
		OnPlane, Back, Front
	}
	
	public PlaneSide sideOf(Vector3 v) {
		float dist = normal.dot(v) + distance;
		// The compare is exact, so points very near the plane still count as Front or Back.
		if(dist==0) return PlaneSide.OnPlane; 
		else if(dist < 0) return PlaneSide.Back;
		else return PlaneSide.Front;
	}
	
	public Vector3 getNormal() {
		return normal;
	}
	
	public float getDistance() {
		return distance;
	}
	
	@Override
	public String toString() {
		return normal.toString() + ", " + distance;
	}
}
