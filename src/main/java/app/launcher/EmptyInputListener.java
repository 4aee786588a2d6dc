package app.launcher;

/**
 * Input handler that consumes nothing: every callback returns false, so each key, touch, mouse and
 * scroll event stays unhandled here.
 */
public class EmptyInputListener implements InputHandler {
    @Override
    public boolean onKeyDown(int keycode) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keycode) {
        return false;
    }

    @Override
    public boolean onCharTyped(char character) {
        return false;
    }

    @Override
    public boolean onTouchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onTouchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onTouchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean onMouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean onScrolled(int amount) {
        return false;
    }
}
