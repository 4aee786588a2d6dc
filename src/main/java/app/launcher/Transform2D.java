/*
 * Holds a 2D affine transform in six floats and applies it to points, vectors and rectangles, or
 * writes it out as a 4x4 GL matrix. translate, concat and invert change the transform in place,
 * while create and identity build new ones. IDENTITY and identityScratch are shared mutable
 * instances, so modifying either one changes it for every holder of the reference.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector2;

public final class Transform2D {
  /**
   * The identity transform
   */
  public static final Transform2D IDENTITY = Transform2D.identity();

  public static final Transform2D identityScratch = Transform2D.identity();

  // Maps (x, y) to (scaleX * x + shearX * y + translateX, shearY * x + scaleY * y + translateY).
  private float scaleY;
  private float translateX;
  private float translateY;
  private float scaleX;
  private float shearY;
  private float shearX;

  public Transform2D() {
    this.set(1, 0, 0, 1, 0, 0);
  }

  public void set(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
    this.scaleX = scaleX;
    this.shearY = shearY;
    this.shearX = shearX;
    this.scaleY = scaleY;
    this.translateX = translateX;
    this.translateY = translateY;
  }

  /**
   * Copies values from m.
   */
  public void setFrom(Transform2D m) {
    this.scaleX = m.scaleX;
    this.shearY = m.shearY;
    this.shearX = m.shearX;
    this.scaleY = m.scaleY;
    this.translateX = m.translateX;
    this.translateY = m.translateY;
  }


  /**
   * Creates and returns a new transform matrix.
   */
  public static Transform2D create(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
    Transform2D c = new Transform2D();
    c.scaleX = scaleX;
    c.shearY = shearY;
    c.shearX = shearX;
    c.scaleY = scaleY;
    c.translateX = translateX;
    c.translateY = translateY;
    return c;
  }


  /**
   * Creates and returns an identity transform matrix.
   */
  public static Transform2D identity() {
    return Transform2D.create(1, 0, 0, 1, 0, 0);
  }

  /**
   * Translates (moves) the space by coordinates x and y.
   */
  public void translate(float x, float y) {
    // The shift is applied in local space before the existing transform, giving p → this(p + (x,
    // y)); with scaleX 2, translate(3, 0) adds 6 to translateX.
    float newTranslateX = this.translateX + this.scaleX * x + this.shearX * y;
    float newTranslateY = this.translateY + this.shearY * x + this.scaleY * y;
    this.translateX = newTranslateX;
    this.translateY = newTranslateY;
  }

  /**
   * Concatenates (multiplies) the given transform with the current transform.
   *
   * @param m2 The transform multiplier
   */
  public void concat(Transform2D m2) {
    // The result applies this transform first and m2 second, p → m2(this(p)); e.g. this
    // translating by (1,0) and m2 scaling by 2 gives translateX 2.
    float newScaleX = this.scaleX * m2.scaleX + this.shearY * m2.shearX;
    float newShearY = this.scaleX * m2.shearY + this.shearY * m2.scaleY;
    float newShearX = this.shearX * m2.scaleX + this.scaleY * m2.shearX;
    float newScaleY = this.shearX * m2.shearY + this.scaleY * m2.scaleY;
    float newTranslateX = this.translateX * m2.scaleX + this.translateY * m2.shearX + m2.translateX;
    float newTranslateY = this.translateX * m2.shearY + this.translateY * m2.scaleY + m2.translateY;
    this.scaleX = newScaleX;
    this.shearY = newShearY;
    this.shearX = newShearX;
    this.scaleY = newScaleY;
    this.translateX = newTranslateX;
    this.translateY = newTranslateY;
  }

  /**
   * compute the inverse of this matrix
   */
  public void invert() {
    Transform2D m = this;
    // With a zero determinant the float division yields infinity, so the components become
    // infinite or NaN; no exception is thrown.
    float invdet = 1.0f / (m.scaleX * m.scaleY - m.shearY * m.shearX);
    float p00 = invdet * m.scaleY;
    float p10 = -invdet * m.shearY;
    float p01 = -invdet * m.shearX;
    float p11 = invdet * m.scaleX;
    // Example: x → 2x + 4 (scaleX 2, translateX 4) gives invdet 0.25, scaleX 0.5 and translateX
    // -2, that is x → 0.5x − 2.
    float p02 = invdet * (m.shearX * m.translateY - m.scaleY * m.translateX);
    float p12 = invdet * (m.shearY * m.translateX - m.scaleX * m.translateY);
    m.scaleX = p00;
    m.shearY = p10;
    m.shearX = p01;
    m.scaleY = p11;
    m.translateX = p02;
    m.translateY = p12;
  }

  /**
   * Returns the result of multiplying the point (x, y) by this matrix.
   */
  public float[] transformPoint(float x_, float y_) {
    // The products are summed in double and rounded once to float; each call returns a new
    // two-element array.
    float[] out = new float[]{(float) ((double) x_ * this.scaleX + (double) y_ * this.shearX + this.translateX), (float) ((double) x_ * this.shearY + (double) y_ * this.scaleY + this.translateY)};
    return out;
  }

  /**
   * multiply by a-matrix
   */
  public void transformPoints(float[] p) {
    // Only the first two elements are read and overwritten; the rest of the array is left as it
    // is.
    float x_ = p[0];
    float y_ = p[1];
    float _x = (float) ((double) x_ * this.scaleX + (double) y_ * this.shearX + this.translateX);
    float _y = (float) ((double) x_ * this.shearY + (double) y_ * this.scaleY + this.translateY);
    p[0] = _x;
    p[1] = _y;
  }


  /**
   * multiply by a-matrix
   */
  public void transformVector2(Vector2 p) {
    float x_ = p.x;
    float y_ = p.y;
    float _x = (float) ((double) x_ * this.scaleX + (double) y_ * this.shearX + this.translateX);
    float _y = (float) ((double) x_ * this.shearY + (double) y_ * this.scaleY + this.translateY);
    p.x = _x;
    p.y = _y;
  }

  /**
   * All four corners are mapped and the rect is replaced by their axis-aligned bounds, so rotation
   * or shear enlarges it; e.g. left 0, top 0, width 2, height 1 under scaleX -1 becomes left -2,
   * width 2.
   */
  public void transformRect(FloatRect rect) {
    float top = rect.getTop();
    float left = rect.getLeft();
    float width = rect.getWidth();
    float height = rect.getHeight();
    float right = left + width;
    float bottom = top + height;
    float[] t0 = this.transformPoint(left, top);
    float[] t1 = this.transformPoint(right, top);
    float[] t2 = this.transformPoint(left, bottom);
    float[] t3 = this.transformPoint(right, bottom);
    float minX = Math.min(Math.min(t0[0], t1[0]), Math.min(t2[0], t3[0]));
    float maxX = Math.max(Math.max(t0[0], t1[0]), Math.max(t2[0], t3[0]));
    float minY = Math.min(Math.min(t0[1], t1[1]), Math.min(t2[1], t3[1]));
    float maxY = Math.max(Math.max(t0[1], t1[1]), Math.max(t2[1], t3[1]));
    rect.left = minX;
    rect.top = minY;
    rect.width = maxX - minX;
    rect.height = maxY - minY;
  }

  /**
   * Returns the elements of this affine transformation as an array of floats
   * in the GL matrix format.
   */
  public void toGlMatrix(float[] m) {
    // Uses column-major 4x4 order: the 2x2 part fills the first two columns, z stays identity, and
    // translation goes into elements 12 and 13. m needs at least 16 entries.
    m[0] = this.scaleX;
    m[1] = this.shearY;
    m[2] = 0;
    m[3] = 0;
    m[4] = this.shearX;
    m[5] = this.scaleY;
    m[6] = 0;
    m[7] = 0;
    m[8] = 0;
    m[9] = 0;
    m[10] = 1;
    m[11] = 0;
    m[12] = this.translateX;
    m[13] = this.translateY;
    m[14] = 0;
    m[15] = 1;
  }
}
