/*
 * Mutable holder pairing one int with one float, both public.
 */
package app.launcher;

public final class IntFloatPair {
  public int intValue;
  public float floatValue;  
}
