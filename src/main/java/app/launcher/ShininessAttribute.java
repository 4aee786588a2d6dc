/*
 * A libGDX attribute holding one float, registered as both shininess and alphaTest types; the
 * constructor accepts any type without checking. hashCode, copy and compareTo use the type and
 * value, ordering by type then value.
 */
package app.launcher;

import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class ShininessAttribute extends Attribute {
	public static final long SHININESS = register("shininess");
	public static final long ALPHA_TEST = register("alphaTest");
	public float value;

	public ShininessAttribute(long type, float value) {
		super(type);
		this.value = value;
	}

	@Override
	public int hashCode() {
		return (super.hashCode() * 977) + NumberUtils.floatToIntBits(value);
	}

	@Override
	public Attribute copy() {
		return new ShininessAttribute(type, value);
	}

	@Override
	public int compareTo(Attribute o) {
		if (type != o.type) return (int) (type - o.type);
		return Float.compare(value, ((ShininessAttribute) o).value);
	}
}
