/*
 * Mutable box for one object reference, which stays null unless the constructor is given a value.
 */
package app.launcher;

public class ValueHolder {
    public Object value;

    public ValueHolder() {
    }

    public ValueHolder(final Object value) {
        this.value = value;
    }
}
