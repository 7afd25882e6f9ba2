/*
 * Describes a street lamp block whose tint is picked from a four-entry palette with ids 0 to 3;
 * the last entry is plain white. setColorOption updates both the stored option and the
 * BuildingBlock colour, and loading and attaching both rely on it. The option id is saved under
 * "c". The shadow is drawn in the top pass and the lamp body in the overlay pass.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.graphics.Color;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.scenery.BuildingBlock;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

public class StreetLamp extends BuildingBlock {

    /** Color options */
    public static final ColorOption[] PALETTE = {
            new ColorOption(ColorUtils.fromBytes(216, 32, 4, 255), 0),
            new ColorOption(ColorUtils.fromBytes(226, 201, 0, 255), 1),
            new ColorOption(ColorUtils.fromBytes(51, 51, 59, 255), 2),
            new ColorOption(Color.WHITE, 3),
    };

    /**
     * Initialised to PALETTE[0], the same colour given to the superclass constructor, so the field
     * and the drawn tint match from construction.
     */
    private ColorOption mColor = PALETTE[0];

    public StreetLamp(Scene pScene) {
        super(
                pScene,
                Theme.getInstance().streetLampTop,
                Theme.getInstance().streetLampSide,
                Theme.getInstance().streetLampSideShadow,
                Theme.getInstance().streetLampTopShadow,
                Theme.getInstance().streetLampLevelShadow,
                7,
                11,
                11,
                PALETTE[0].getColor()
        );
        setRenderMask(6);
    }

    public void setColorOption(ColorOption pColor) {
        // The field and setColor must change together. Otherwise saveState would write one colour
        // id while a different tint is drawn.
        mColor = pColor;
        setColor(mColor.getColor());
    }

    public ColorOption centerCorners() {
        return mColor;
    }

    @Override
    public void saveState(PropertyMap pProps) {
        super.saveState(pProps);

        pProps.putLogged("c", mColor.getId());
    }

    @Override
    public void loadState(IdMap<Integer> pIDs, PropertyMap pProps) {
        super.loadState(pIDs, pProps);

        // When "c" is absent the current option's id is used, so loading never changes the colour
        // without a stored value.
        setColorOption(ColorOption.findById(PALETTE, pProps.getInt("c", mColor.getId())));
    }

    @Override
    public void drawTop(RenderContext pRenderContext) {
        refreshShadow(pRenderContext);
        if (pRenderContext.isShadowEnabled())
            drawShadow(pRenderContext, false);
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        render(pRenderContext);
    }

    @Override
    public void attach(Element pElement) {
        super.attach(pElement);

        // Copy properties
        if (pElement instanceof StreetLamp)
            setColorOption(((StreetLamp)pElement).centerCorners());
    }
}
