/*
 * Material attribute for depth testing: a comparison function, a near and far range and a
 * depth-write flag. Shorter constructors fill in defaults, a range of 0 to 1 and writing enabled,
 * and all chain to the full constructor, which throws for types sharing no bit with DEFAULT_TYPE.
 * hashCode, copy and compareTo use every field.
 */
package app.launcher;

import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class DepthTestAttribute extends Attribute {
	public static final long DEPTH_STENCIL = register("depthStencil");
	protected static long DEFAULT_TYPE = DEPTH_STENCIL;
	public int depthFunc;
	public float depthNear;
	public float depthFar;
	public boolean depthMask;

	/**
	 * DEFAULT_TYPE starts as the registered depthStencil bit, so only that bit passes unless the
	 * protected field is changed.
	 */
	public static final boolean hasType(long type) {
		return (DEFAULT_TYPE & type) != 0;
	}

	public DepthTestAttribute() {
		this(515);
	}

	public DepthTestAttribute(int depthFunc) {
		this(depthFunc, true);
	}

	public DepthTestAttribute(int depthFunc, boolean depthMask) {
		this(depthFunc, 0.0f, 1.0f, depthMask);
	}

	public DepthTestAttribute(int depthFunc, float depthNear, float depthFar, boolean depthMask) {
		this(DEPTH_STENCIL, depthFunc, depthNear, depthFar, depthMask);
	}

	public DepthTestAttribute(long type, int depthFunc, float depthNear, float depthFar, boolean depthMask) {
		super(type);
		if (hasType(type)) {
			this.depthFunc = depthFunc;
			this.depthNear = depthNear;
			this.depthFar = depthFar;
			this.depthMask = depthMask;
			return;
		}
		throw new LauncherRuntimeException("Invalid type specified");
	}

	@Override
	public int hashCode() {
		return (((((((super.hashCode() * 971) + depthFunc) * 971) + NumberUtils.floatToIntBits(depthNear)) * 971) + NumberUtils.floatToIntBits(depthFar)) * 971) + (depthMask ? 1 : 0);
	}

	@Override
	public Attribute copy() {
		return new DepthTestAttribute(type, depthFunc, depthNear, depthFar, depthMask);
	}

	@Override
	public int compareTo(Attribute o) {
		// Orders by type, then function, then enabled writes before disabled, then near and far.
		if (type != o.type) return (int) (type - o.type);
		DepthTestAttribute other = (DepthTestAttribute) o;
		if (depthFunc != other.depthFunc) return depthFunc - other.depthFunc;
		if (depthMask != other.depthMask) return depthMask ? -1 : 1;
		if (depthNear != other.depthNear) return Float.compare(depthNear, other.depthNear);
		return Float.compare(depthFar, other.depthFar);
	}
}
