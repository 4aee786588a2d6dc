/*
 * Single-method hook that takes a node and returns a node.
 */
package app.launcher;

public abstract interface ChildTransformer {
  public abstract Node transform2(Node node);
}
