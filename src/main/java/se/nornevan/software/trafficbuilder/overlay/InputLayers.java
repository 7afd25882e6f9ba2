package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.j;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each event out to every layer in list order. No layer can stop later layers from seeing it.
 * The result is true if any layer returned true, and false for an empty list.
 */
public class InputLayers implements j {

    private List<NoOpInputAdapter> layers = new ArrayList<>();

    @Override
    public boolean a(int keycode) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).a(keycode)) {
                // The loop keeps going after a true result so every remaining layer still receives
                // the event.
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean b(int keycode) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).b(keycode)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean a(char character) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).a(character)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer, int button) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).a(screenX, screenY, pointer, button)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean b(int screenX, int screenY, int pointer, int button) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).b(screenX, screenY, pointer, button)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).a(screenX, screenY, pointer)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean a(int screenX, int screenY) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).a(screenX, screenY)) {
                signal = true;
            }
        }
        return signal;
    }

    @Override
    public boolean c(int amount) {
        boolean signal = false;
        for (int i = 0; i < this.layers.size(); i++) {
            if (this.layers.get(i).c(amount)) {
                signal = true;
            }
        }
        return signal;
    }

    /**
     * Base for layers that override only the events they need. Every other event returns false, so
     * it is not reported as handled.
     */
    public static abstract class NoOpInputAdapter implements j {

        public boolean a(int keycode) {
            return false;
        }

        public boolean b(int keycode) {
            return false;
        }

        public boolean a(char character) {
            return false;
        }

        public boolean a(int screenX, int screenY, int pointer, int button) {
            return false;
        }

        public boolean b(int screenX, int screenY, int pointer, int button) {
            return false;
        }

        public boolean a(int screenX, int screenY, int pointer) {
            return false;
        }

        @Override
        public boolean a(int screenX, int screenY) {
            return false;
        }

        public boolean c(int amount) {
            return false;
        }

    }

}
