/*
 * Defines a bench as a BuildingBlock built from the shared Theme's bench top, side and shadow
 * regions, tinted white. Its shadow is drawn during the top pass and the bench body during the
 * overlay pass.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.BuildingBlock;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Bench extends BuildingBlock {

    public Bench(Scene pScene) {
        super(
                pScene,
                Theme.getInstance().benchTop,
                Theme.getInstance().benchSide,
                Theme.getInstance().benchSideShadow,
                Theme.getInstance().benchTopShadow,
                Theme.getInstance().benchLevelShadow,
                7,
                11,
                11,
                Color.WHITE
        );
        setRenderMask(6);
    }

    @Override
    public void drawTop(RenderContext pRenderContext) {
        // The shadow is refreshed on every top pass, and is drawn only when the render context has
        // shadows enabled.
        refreshShadow(pRenderContext);
        if (pRenderContext.isShadowEnabled())
            drawShadow(pRenderContext, false);
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        render(pRenderContext);
    }
}
