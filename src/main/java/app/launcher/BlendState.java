/*
 * A libGDX material attribute that holds blend settings: an on/off flag, source and destination
 * blend factors, and an alpha. Every constructor ends in the four-argument one. copy goes through
 * the copy constructor, and hashCode and compareTo read the same four fields, so a new field has
 * to be added in each place.
 */
package app.launcher;

import javax.microedition.khronos.opengles.GL10;
import com.badlogic.gdx.utils.NumberUtils;
import com.badlogic.gdx.graphics.g3d.Attribute;

public class BlendState extends Attribute{

	/**
	 * Registered once when the class loads; this id is handed to super and is the first thing
	 * compareTo checks.
	 */
	public static final long TYPE = Attribute.register("blended");
	
	public boolean blendingEnabled;
		
	public  int srcFunc;

	public  int dstFunc;

	public float alpha = 1f;
	
	public BlendState(boolean blendingEnabled, int srcFunc, int dstFunc, float alpha) {
		super(TYPE);
		this.blendingEnabled = blendingEnabled;
		this.srcFunc = srcFunc;
		this.dstFunc = dstFunc;
		this.alpha = alpha;
	}
	
	public BlendState(){
		// Passes null to the copy constructor, which gives enabled blending with GL_SRC_ALPHA,
		// GL_ONE_MINUS_SRC_ALPHA and alpha 1.
		this(null);
	}
	
	public BlendState(int srcFunc, int dstFunc, float alpha){
		this(true, srcFunc, dstFunc, alpha);
	}
	
	/** Copies {@code other}, or uses the default alpha blending when it is null. */
	public BlendState(BlendState other){
		this(other == null ? true : other.blendingEnabled,
				other == null ? GL10.GL_SRC_ALPHA : other.srcFunc,
				other == null ? GL10.GL_ONE_MINUS_SRC_ALPHA : other.dstFunc, 
						other == null ? 1f : other.alpha);
	}
	
	@Override
	public int hashCode () {
		final int prime = 947;
		// Starts from the base attribute's hash and multiplies by 947 before adding each field;
		// alpha goes in as its raw bits, so equal floats give equal hashes.
		int result = super.hashCode();
		result = result * prime + (blendingEnabled ? 1 : 0);
		result = result * prime + srcFunc;
		result = result * prime + dstFunc;
		result = result * prime + NumberUtils.floatToRawIntBits(alpha);
		return result;
	}

	@Override
	public Attribute copy () {
		return new BlendState(this);
	}

	@Override
	public int compareTo (Attribute o) {
		// The type is checked before o is cast to BlendState.
		if (type != o.type) return (int)(type - o.type);
		BlendState other = (BlendState)o;
		// Disabled sorts before enabled, then by source factor, destination factor and alpha; with
		// equal flags and factors, alpha 0.5 against 1 gives a negative result.
		if (blendingEnabled != other.blendingEnabled) return blendingEnabled ? 1 : -1;
		if (srcFunc != other.srcFunc) return srcFunc - other.srcFunc;
		if (dstFunc != other.dstFunc) return dstFunc - other.dstFunc;
		return Float.compare(alpha, other.alpha);
	}
}
