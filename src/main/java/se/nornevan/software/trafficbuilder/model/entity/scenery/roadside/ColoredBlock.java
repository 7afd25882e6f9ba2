/*
 * A building block tinted with one of four colour options. Its choice is saved by id, restored on
 * load and copied from another coloured block it is attached to. setColor(ColorOption) keeps the
 * option and the drawn tint together, and both loading and attaching go through it.
 */
package se.nornevan.software.trafficbuilder.model.entity.scenery.roadside;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.scenery.BuildingBlock;

public class ColoredBlock extends BuildingBlock {

    public static final ColorOption[] PALETTE = new ColorOption[] {
            new ColorOption( ColorUtils.fromBytes( 17, 155, 247, 255), 0),
            new ColorOption( ColorUtils.fromBytes(110, 191, 120, 255), 1),
            new ColorOption( ColorUtils.fromBytes(113,  88,  69, 255), 2),
            new ColorOption( ColorUtils.fromBytes( 51,  51,  59, 255), 3) };

    /**
     * Starts at PALETTE[0], matching the tint passed to the constructor.
     */
    private ColorOption mColor = PALETTE[0];

    public ColoredBlock(Scene scene) {
        super(scene,
                Theme.getInstance().region046,
                Theme.getInstance().region047,
                Theme.getInstance().region048,
                Theme.getInstance().region049,
                Theme.getInstance().region050,
                4f, 7f, 7f, PALETTE[0].getColor());

        setRenderMask(6);
    }

    public void setColor(ColorOption color) {
        mColor = color;
        setColor(color.getColor());
    }

    public ColorOption getColorOption() {
        return mColor;
    }

    @Override
    public void saveState(PropertyMap properties) {
        super.saveState(properties);
        properties.putLogged("c", mColor.getId());
    }

    @Override
    public void loadState(IdMap<Integer> map, PropertyMap properties) {
        super.loadState(map, properties);
        // A block saved without key c keeps its current option, PALETTE[0] for a new block,
        // because that id is the default.
        setColor(ColorOption.findById(PALETTE, properties.getInt("c", mColor.getId())));
    }

    @Override
    public void drawTop(RenderContext renderContext) {
        // refreshShadow runs even when shadows are off; only the drawing depends on the setting.
        refreshShadow(renderContext);
        if (renderContext.isShadowEnabled()) {
            drawShadow(renderContext, false);
        }
    }

    @Override
    public void drawOverlay(RenderContext renderContext) {
        render(renderContext);
    }

    @Override
    public void attach(Element other) {
        super.attach(other);
        // Attaching to another ColoredBlock takes over its option; other elements leave the colour
        // as it was.
        if (other instanceof  ColoredBlock) {
            setColor(((ColoredBlock)other).getColorOption());
        }
    }
}
