/*
 * Defines a bollard as a BuildingBlock that takes its regions from the shared Theme. The same side
 * region fills both side slots, and the same shadow region fills both shadow slots. drawTop draws
 * only the shadow, and drawOverlay renders the bollard itself.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.BuildingBlock;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Bollard extends BuildingBlock {

    public Bollard(Scene pScene) {
        super(
                pScene,
                Theme.getInstance().bollardTop,
                Theme.getInstance().bollardSide,
                Theme.getInstance().bollardSide,
                Theme.getInstance().bollardShadow,
                Theme.getInstance().bollardShadow,
                8,
                5,
                2,
                Color.WHITE
        );
        setRenderMask(6);
    }

    @Override
    public void drawTop(RenderContext pRenderContext) {
        // refreshShadow runs whether or not shadows are on; only the drawing is skipped when they
        // are off.
        refreshShadow(pRenderContext);
        if (pRenderContext.isShadowEnabled())
            drawShadow(pRenderContext, false);
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        render(pRenderContext);
    }
}
