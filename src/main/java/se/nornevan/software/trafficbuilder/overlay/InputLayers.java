/*
 * Delivers each InputProcessor event to a list of NoOpInputAdapter layers in list order and
 * reports whether any of them handled it. A layer that returns true does not stop delivery: every
 * layer still receives the event, unlike a first-match chain such as libGDX's InputMultiplexer.
 * NoOpInputAdapter supplies default handlers that return false, so a layer overrides only the
 * events it uses.
 */
package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;
import java.util.List;

public class InputLayers implements InputProcessor {

    /**
     * Walked by index for every event. With an empty list, every handler returns false.
     */
    private List<NoOpInputAdapter> layers = new ArrayList<>();

    @Override
    public boolean keyDown(int keycode) {
        // signal only ever flips to true, so the result is the OR of all layers. Layer results of
        // false, true, false give true, and all three layers still receive the event.
        boolean signal = false;
        // size() is read on each pass, so a layer appended during dispatch also receives the
        // current event.
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).keyDown(keycode)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).keyUp(keycode)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean keyTyped(char character) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).keyTyped(character)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).touchDown(screenX, screenY, pointer, button)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).touchUp(screenX, screenY, pointer, button)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).touchDragged(screenX, screenY, pointer)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).mouseMoved(screenX, screenY)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).scrolled(amountX, amountY)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        // Follows the same rule as the other events: every layer is called and any true makes the
        // result true.
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).touchCancelled(screenX, screenY, pointer, button)) {
                signal = true;
            }
        }
        return signal;
    }

    /**
     * Abstract although it declares no abstract methods, so it is used only through subclasses.
     * Each default handler reports the event as unhandled.
     */
    public static abstract class NoOpInputAdapter implements InputProcessor {

        /**
         * Returning false leaves the event to count as handled only if the stage or another layer
         * claims it.
         */
        public boolean keyDown(int keycode) {
            return false;
        }

        public boolean keyUp(int keycode) {
            return false;
        }

        public boolean keyTyped(char character) {
            return false;
        }

        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            return false;
        }

        public boolean touchUp(int screenX, int screenY, int pointer, int button) {
            return false;
        }

        public boolean touchDragged(int screenX, int screenY, int pointer) {
            return false;
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            return false;
        }

        public boolean scrolled(float amountX, float amountY) {
            return false;
        }

        public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
            return false;
        }

    }

}
