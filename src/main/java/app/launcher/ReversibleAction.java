package app.launcher;

/**
 * A screen transition that can also run backwards.
 */
public interface ReversibleAction {
    void setReversed(boolean reversed);
}
