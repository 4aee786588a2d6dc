/*
 * 3 by 3 float matrix stored column-major in a nine-entry array, starting as identity.
 */
package app.launcher;

import java.io.Serializable;

public class Matrix3 implements Serializable {
    public float[] values = new float[9];
	private float[] temp = new float[9];

	/** Constructs an identity matrix */
	public Matrix3 () {
		setIdentity();
	}

	/** Sets the matrix to the identity matrix */
	public Matrix3 setIdentity () {
		values[0] = 1;
		values[1] = 0;
		values[2] = 0;
		values[3] = 0;
		values[4] = 1;
		values[5] = 0;
		values[6] = 0;
		values[7] = 0;
		values[8] = 1;
		return this;
	}

    @Override
    public String toString() {
        // Each printed row reads every third entry, since index is column * 3 + row.
        return "[" + values[0] + "|" + values[3] + "|" + values[6] + "]\n"
                + "[" + values[1] + "|" + values[4] + "|" + values[7] + "]\n"
                + "[" + values[2] + "|" + values[5] + "|" + values[8] + "]";
    }
}
