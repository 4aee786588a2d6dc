/*
 * A libGDX InputProcessor that ignores every input event. Each callback returns false, which
 * reports the event as not handled, so an input multiplexer goes on offering it to the next
 * processor. Subclasses can override only the events they need and leave the rest as no-ops.
 */
package app.launcher;

import com.badlogic.gdx.InputProcessor;

public class EmptyInputListener implements InputProcessor {
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
