/*
 * A roadside meter element that draws a shadow in the top pass when shadows are on and its sprite
 * in the overlay pass. refresh resets its bounding box around the position, and load calls
 * refresh. Playing and per-frame updates do nothing.
 */
package se.nornevan.software.trafficbuilder.model.entity.scenery.roadside;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;

public class Meter extends Element {

    public Meter(Scene scene) {
        super(scene);
        setRenderMask(6);
    }

    @Override
    public void drawTop(RenderContext renderContext) {
        if (renderContext.isShadowEnabled()) {
            renderContext.prepareShadowPass();
            renderContext.prepareSprites();

            com.badlogic.gdx.graphics.g2d.Batch batch = renderContext.getBatch();

            float x = getX();
            // The width of -4 times the shadow offset runs back from x+4*offset to x, so an offset
            // of 2 covers x to x+8.
            batch.draw(Theme.getInstance().meterShadow, x+4*renderContext.getLight().getShadowOffset(), getY()-10, -4*renderContext.getLight().getShadowOffset(), 20);

            // The end piece sits just past the far end of the shadow, mirrored by a negative width
            // when the offset is positive; at offset 0 it covers x-10 to x.
            if (renderContext.getLight().getShadowOffset() > 0) {
                renderContext.getBatch().draw(Theme.getInstance().region070, getX()+4*renderContext.getLight().getShadowOffset()+10, getY()-10, -10, 20);
            } else {
                renderContext.getBatch().draw(Theme.getInstance().region070, getX()+4*renderContext.getLight().getShadowOffset()-10, getY()-10, 10, 20);
            }
        }
    }

    @Override
    public void drawOverlay(RenderContext renderContext) {
        renderContext.prepareSprites();
        renderContext.getBatch().draw(Theme.getInstance().region069, x-10, y-14);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void loadState(IdMap<Integer> map, PropertyMap properties) {
        super.loadState(map, properties);
        // Refreshing after the load moves the box to the loaded position.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        mBoundingBox.setBounds(x-30, y-20, 60, 40);
    }

    @Override
    public void setPlaying(boolean playing) {}

    @Override
    public void update(float delta) {}
}
