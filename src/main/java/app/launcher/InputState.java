package app.launcher;

/**
 * Input state the stage holds; the stage only clears it on dispose.
 */
final class InputState {
}
