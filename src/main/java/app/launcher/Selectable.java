/*
 * Marker interface without members; SelectableMenu keeps one in a field that dispose clears.
 */
package app.launcher;

public interface Selectable
{
}
