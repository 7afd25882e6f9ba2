/*
 * A scene2d Stage that first handles each input event itself and then passes it to its own
 * InputLayers. It reports the event as handled when either the stage or any layer handled it. Key
 * and scroll events reach the layers unchanged, while pointer events are first converted to stage
 * coordinates. The stage always runs before the layers, whatever it returns.
 */
package se.nornevan.software.trafficbuilder.overlay;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;

public class InputLayer extends Stage {

    /**
     * Reused for every pointer event so that no Vector2 is allocated per event.
     * screenToStageCoordinates overwrites it in place.
     */
    private final Vector2 touchPoint = new Vector2(0, 0);
    /**
     * Each InputLayer owns its own InputLayers, and its layers supply the second half of every
     * result below.
     */
    private InputLayers inputLayers = new InputLayers();

    @Override
    public boolean keyDown(int keycode) {
        // The stage result is saved before the layers run, so both always receive the key. A stage
        // result of false with a layer result of true returns true.
        boolean outcome = super.keyDown(keycode);
        return inputLayers.keyDown(keycode) ? true : outcome;
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean outcome = super.keyUp(keycode);
        return inputLayers.keyUp(keycode) ? true : outcome;
    }

    @Override
    public boolean keyTyped(char character) {
        boolean outcome = super.keyTyped(character);
        return inputLayers.keyTyped(character) ? true : outcome;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean outcome = super.touchDown(screenX, screenY, pointer, button);
        // Pointer events reach the layers in stage coordinates
        screenToStageCoordinates(touchPoint.set(screenX, screenY));
        // The casts drop the fractional part of the stage coordinates, so the layers receive whole
        // units.
        return inputLayers.touchDown((int) touchPoint.x, (int) touchPoint.y, pointer, button) ? true : outcome;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean outcome = super.touchUp(screenX, screenY, pointer, button);
        screenToStageCoordinates(touchPoint.set(screenX, screenY));
        return inputLayers.touchUp((int) touchPoint.x, (int) touchPoint.y, pointer, button) ? true : outcome;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean outcome = super.touchDragged(screenX, screenY, pointer);
        screenToStageCoordinates(touchPoint.set(screenX, screenY));
        return inputLayers.touchDragged((int) touchPoint.x, (int) touchPoint.y, pointer) ? true : outcome;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        boolean outcome = super.mouseMoved(screenX, screenY);
        screenToStageCoordinates(touchPoint.set(screenX, screenY));
        return inputLayers.mouseMoved((int) touchPoint.x, (int) touchPoint.y) ? true : outcome;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        boolean outcome = super.scrolled(amountX, amountY);
        return inputLayers.scrolled(amountX, amountY) ? true : outcome;
    }

}
