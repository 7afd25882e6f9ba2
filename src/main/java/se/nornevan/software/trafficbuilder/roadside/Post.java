/*
 * Defines a post as a BuildingBlock built from the shared Theme's post top, side and shadow
 * regions, tinted white. drawTop covers only the shadow, and drawOverlay renders the post itself.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.graphics.Color;

import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.BuildingBlock;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class Post extends BuildingBlock {

    public Post(Scene pScene) {
        super(
                pScene,
                Theme.getInstance().postTop,
                Theme.getInstance().postSide,
                Theme.getInstance().postSideShadow,
                Theme.getInstance().postTopShadow,
                Theme.getInstance().postLevelShadow,
                3,
                30,
                9,
                Color.WHITE
        );
        setRenderMask(6);
    }

    @Override
    public void drawTop(RenderContext pRenderContext) {
        // Refreshing happens on every top pass; the shadow is drawn only when the render context
        // has shadows enabled.
        refreshShadow(pRenderContext);
        if (pRenderContext.isShadowEnabled())
            drawShadow(pRenderContext, false);
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        render(pRenderContext);
    }
}
