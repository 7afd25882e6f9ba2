package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.f.a.h;
import com.badlogic.gdx.math.l;

/**
 * The stage handles every event first. The layers still see the event even if the stage consumed
 * it, and it counts as handled if either side handled it.
 */
public class InputLayer extends h {

    /**
     * Reused for every pointer event, so each call overwrites the previous point.
     */
    private final l touchPoint = new l(0, 0);
    private InputLayers inputLayers = new InputLayers();

    @Override
    public boolean a(int keycode) {
        boolean outcome = super.a(keycode);
        return inputLayers.a(keycode) ? true : outcome;
    }

    @Override
    public boolean b(int keycode) {
        boolean outcome = super.b(keycode);
        return inputLayers.b(keycode) ? true : outcome;
    }

    @Override
    public boolean a(char character) {
        boolean outcome = super.a(character);
        return inputLayers.a(character) ? true : outcome;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer, int button) {
        boolean outcome = super.a(screenX, screenY, pointer, button);
        // Pointer events reach the layers in stage coordinates
        a(touchPoint.a(screenX, screenY));
        // The int casts drop any fractional part of the stage coordinates.
        return inputLayers.a((int) touchPoint.x_2, (int) touchPoint.y_2, pointer, button) ? true : outcome;
    }

    @Override
    public boolean b(int screenX, int screenY, int pointer, int button) {
        boolean outcome = super.b(screenX, screenY, pointer, button);
        a(touchPoint.a(screenX, screenY));
        return inputLayers.b((int) touchPoint.x_2, (int) touchPoint.y_2, pointer, button) ? true : outcome;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        boolean outcome = super.a(screenX, screenY, pointer);
        a(touchPoint.a(screenX, screenY));
        return inputLayers.a((int) touchPoint.x_2, (int) touchPoint.y_2, pointer) ? true : outcome;
    }

    @Override
    public boolean a(int screenX, int screenY) {
        boolean outcome = super.a(screenX, screenY);
        a(touchPoint.a(screenX, screenY));
        return inputLayers.a((int) touchPoint.x_2, (int) touchPoint.y_2) ? true : outcome;
    }

    @Override
    public boolean c(int amount) {
        boolean outcome = super.c(amount);
        return inputLayers.c(amount) ? true : outcome;
    }

}
