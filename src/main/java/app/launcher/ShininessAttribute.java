package app.launcher;

public class ShininessAttribute extends Attribute {
	public static final long SHININESS = register("shininess");
	public static final long ALPHA_TEST = register("alphaTest");
	public float value;

	/**
	 * The type is not checked; shininess and alphaTest both store their value here.
	 */
	public ShininessAttribute(long type, float value) {
		super(type);
		this.value = value;
	}

	@Override
	public int hashCode() {
		return (super.hashCode() * 977) + MathUtils2.floatToIntBits(value);
	}
}
