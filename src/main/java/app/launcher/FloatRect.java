/*
 * Mutable axis-aligned rectangle, stored as a left/top corner plus width and height in float
 * units. Callers build one directly or reuse an instance through set, copyFrom and union, each of
 * which overwrites the fields in place and returns this for chaining. contains tests a point
 * against the rectangle, and equals and hashCode compare the four fields by their bit patterns.
 */
package app.launcher;

import java.io.Serializable;
import com.badlogic.gdx.utils.NumberUtils;

public class FloatRect implements Serializable {
   
   /**
    * ZERO and EMPTY are both built by the no-arg constructor, so each starts with all four fields
    * at zero, and those fields stay public and writable.
    */
   public static final FloatRect ZERO = new FloatRect();
   
   public static final FloatRect EMPTY = new FloatRect();

   public float left;
   public float top;
   public float width;
   public float height;
   
   public FloatRect() {}
   
   public FloatRect(float left, float top, float width, float height) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
   }
   
   public FloatRect set(float left, float top, float width, float height) {
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      return this;
   }

   public float getLeft() {
      return left;
   }

   public float getTop() {
      return top;
   }

   public float getWidth() {
      return width;
   }

   public float getHeight() {
      return height;
   }

   /**
    * Edges are inclusive: with left 10 and width 5, an x of 10 or 15 passes and 15.1 does not.
    */
   public boolean contains(float x, float y) {
      return (left <= x && (left + width) >= x &&
              top <= y && (top + height) >= y);
   }

   public FloatRect copyFrom(FloatRect r) {
      this.left = r.left;
      this.top = r.top;
      this.width = r.width;
      this.height = r.height;
      return this;
   }
   
   /**
    * Grows this rectangle in place to the bounding box of both. Example: (0,0,10,10) with
    * (5,5,10,10) gives left 0 and right max(10,15)=15, so width 15, and height 15 in the same way.
    */
   public FloatRect union(FloatRect val) {
      float ll, rr, tt, bb;
      ll = Math.min(this.left, val.left);
      rr = Math.max((this.left + this.width), (val.left + val.width));
      this.left = ll;
      this.width = rr - ll;
      tt = Math.min(this.top, val.top);
      bb = Math.max((this.top + this.height), (val.top + val.height));
      this.top = tt;
      this.height = bb - tt;
      
      return this;
   }
   
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(left).append(",").append(top).append(",").append(width).append(",").append(height);
      return sb.toString();
   }
   
   @Override
   public int hashCode() {
       final int prime = 31;
       int result = 1;
       result = prime * result + NumberUtils.floatToIntBits(height);
       result = prime * result + NumberUtils.floatToIntBits(width);
       result = prime * result + NumberUtils.floatToIntBits(left);
       result = prime * result + NumberUtils.floatToIntBits(top);
       return result;
   }

   @Override
   public boolean equals(Object obj) {
       if (this == obj) {
           return true;
       }
       if (obj == null) {
           return false;
       }
       if (getClass() != obj.getClass()) {
           return false;
       }
       FloatRect other = (FloatRect) obj;
       if (NumberUtils.floatToIntBits(height) != NumberUtils.floatToIntBits(other.height)) {
           return false;
       }
       if (NumberUtils.floatToIntBits(width) != NumberUtils.floatToIntBits(other.width)) {
           return false;
       }
       if (NumberUtils.floatToIntBits(left) != NumberUtils.floatToIntBits(other.left)) {
           return false;
       }
       if (NumberUtils.floatToIntBits(top) != NumberUtils.floatToIntBits(other.top)) {
           return false;
       }
       return true;
   }
}
