/*
 * Defines a roadside barrier as a BuildingBlock built from shared Theme regions. Each of its two
 * side arguments is chosen by its own Theme.pickRegion call. Drawing is split across two passes:
 * drawTop handles only the shadow, and drawOverlay draws the block body.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.BuildingBlock;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Barrier extends BuildingBlock {

    public Barrier(Scene pScene) {
        super(
                pScene,
                Theme.getInstance().barrierTop,
                Theme.pickRegion(Theme.getInstance().barrierSides),
                Theme.pickRegion(Theme.getInstance().barrierSides),
                Theme.getInstance().barrierShadow,
                Theme.getInstance().barrierShadow,
                7,
                13,
                1,
                Color.WHITE
        );
        setRenderMask(6);
    }

    @Override
    public void drawTop(RenderContext pRenderContext) {
        // The shadow is refreshed before the toggle is checked, so its state is kept up to date
        // even while shadows are switched off.
        refreshShadow(pRenderContext);
        if (pRenderContext.isShadowEnabled())
            drawShadow(pRenderContext, false);
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        render(pRenderContext);
    }
}
