/*
 * Declares no methods; implementing it only adds a type.
 */
package app.launcher;

public interface EmptyMarker {
}
