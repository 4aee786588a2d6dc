/*
 * Integer rectangle stored as left, top, right and bottom edges, with width and height taken as
 * edge differences. It supports value equality and hashing, geometric queries, and union, which
 * grows the rectangle to enclose another one.
 */
package app.launcher;

import java.util.regex.Pattern;

public class IntRect {
  /* Statics */
  private static final Pattern RECT_PATTERN = Pattern.compile("(-?\\d+) (-?\\d+) (-?\\d+) (-?\\d+)");

  /* Attributes */
  public int left;
  public int top;
  public int right;
  public int bottom;

  /* Constructors */
  public IntRect() {
    
  }

  public IntRect(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /* Methods */
  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null || getClass() != other.getClass()) return false;

    IntRect otherRect = (IntRect)other;
    return left == otherRect.left && top == otherRect.top
        && right == otherRect.right && bottom == otherRect.bottom;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier hash over the four edges, consistent with equals.
    int result = left;
    result = 31 * result + top;
    result = 31 * result + right;
    result = 31 * result + bottom;
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(32);
    sb.append("Rect(");
    sb.append(this.left);
    sb.append(", ");
    sb.append(this.top);
    sb.append(" - ");
    sb.append(this.right);
    sb.append(", ");
    sb.append(this.bottom);
    sb.append(")");
    return sb.toString();
  }

  public final int width(){
    // An inverted rectangle gives a negative width.
    return this.right-this.left;
  }

  public final int height(){
    return this.bottom-this.top;
  }

  public final int centerX(){
    // The arithmetic shift halves the sum, rounding toward negative infinity: left -3 and right 0
    // give -2.
    return (this.left + this.right) >> 1;
  }

  public final int centerY(){
    return (this.top + this.bottom) >> 1;
  }

  public void set(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public void setFrom(IntRect other) {
    this.left = other.left;
    this.top = other.top;
    this.right = other.right;
    this.bottom = other.bottom;
  }

  public void offset(int offsetX, int offsetY) {
    this.left = this.left + offsetX;
    this.top = this.top + offsetY;
    this.right = this.right + offsetX;
    this.bottom = this.bottom + offsetY;
  }

  public boolean contains(IntRect other) {
    // An empty or inverted receiver contains nothing, not even an identical rectangle, while the
    // other rectangle may itself be empty.
    return this.left < this.right && this.top < this.bottom
      && this.left <= other.left && this.top <= other.top
      && this.right >= other.right && this.bottom >= other.bottom;
  }

  static public boolean intersects(IntRect a, IntRect b) {
    // Strict comparisons mean that rectangles which only share an edge, such as right 10 and left
    // 10, do not intersect.
    return (a.left < b.right) && (b.left < a.right) &&
      (a.top < b.bottom) && (b.top < a.bottom);
  }

  public void union(int x1, int y1, int x2, int y2) {
    // An empty or inverted input rectangle leaves this one unchanged.
    if (x1 < x2 && y1 < y2) {
      if (this.left < this.right && this.top < this.bottom) {
        if (this.left > x1) this.left = x1;
        if (this.top > y1) this.top = y1;
        if (this.right < x2) this.right = x2;
        if (this.bottom < y2) this.bottom = y2;
      } else {
        // An empty receiver is replaced outright instead of merged, so its stale edges do not
        // stretch the result.
        this.left = x1;
        this.top = y1;
        this.right = x2;
        this.bottom = y2;
      }
    }
  }

  public void include(IntRect other) {
    this.union(other.left, other.top, other.right, other.bottom);
  }
}
