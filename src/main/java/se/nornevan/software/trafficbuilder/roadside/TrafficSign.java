/*
 * Represents a traffic sign drawn from a Variant taken from ObjectCatalog.groundTypes. Each
 * Variant bundles an id, the texture drawn in the scene, a tint and a preview Image scaled by two.
 * drawTop casts a small shadow scaled by camera zoom when shadows are on, and drawOverlay draws
 * the tinted texture. The variant is saved by id under "v", looked up again on load or by
 * setVariant, and copied by attach.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.a.a.a.IdMap;
import se.a.a.a.PropertyMap;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.Bounds;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.lists.Identified;

public class TrafficSign extends Element {

    /**
     * Traffic sign variant
     */
    public static class Variant implements Identified {

        private final int id;

        private final TextureRegion texture;
        private final Color tint;
        private final Image image;

        public Variant(int id, TextureRegion texture, Color tint) {
            super();
            this.id = id;
            this.texture = texture;
            this.tint = tint;
            this.image = new Image(texture);
            // Only the preview Image is scaled; drawOverlay draws the raw texture at its native
            // size.
            this.image.setScale(2f);
        }

        @Override
        public int getId() {
            return id;
        }

        public Image getImage() {
            return image;
        }

        public Color getTint() {
            return tint;
        }
    }

    /** Traffic sign variant */
    private Variant mVariant;

    public TrafficSign(Scene pScene) {
        super(pScene);

        // Apply default state
        mVariant = ObjectCatalog.getInstance().groundTypes[0];

        // New signs start with the first groundTypes entry, so that array must not be empty when a
        // sign is created.
        setRenderMask(6);
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void setPlaying(boolean pIsPlaying) {
    }

    @Override
    public void drawTop(RenderContext pRenderContext) {
        if (pRenderContext.isShadowEnabled()) {
            pRenderContext.pushState();
            pRenderContext.resetState();

            // Shadow
            float shadow = pRenderContext.getCamera().getZoom()*4;
            // With shadow = zoom*4 and a negative width, the region is drawn mirrored from
            // x+shadow back to x. At zoom 1 it covers x to x+4 and y-4 to y+4.
            pRenderContext.getBatch().draw(Theme.getInstance().indicatorRegion, x + shadow, y - 4, -shadow, 8);

            pRenderContext.popState();
        }
    }

    @Override
    public void drawOverlay(RenderContext pRenderContext) {
        // Restore state
        pRenderContext.resetState();

        // resetState runs first, so the variant's tint replaces any colour left from earlier
        // drawing. The texture's corner sits at x-4, y-8.
        pRenderContext.setTint(mVariant.getTint());
        pRenderContext.getBatch().draw(mVariant.texture, x - 4, y - 8);
    }

    @Override
    public void updateBounds() {
        super.updateBounds();
        // A fixed 40-by-20 box centred on the position, replacing the bounds the superclass
        // computed.
        mBoundingBox.setBounds(x - 20, y - 10, 40, 20);
    }

    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    public void setVariant(int pID) {
        mVariant = GameUtils.findInArrayById(ObjectCatalog.getInstance().groundTypes, pID);
    }

    public int getVariantId() {
        return mVariant.getId();
    }

    @Override
    public void saveState(PropertyMap pProps) {
        super.saveState(pProps);

        pProps.putLogged("v", mVariant.getId());
    }

    @Override
    public void loadState(IdMap<Integer> pIDs, PropertyMap pProps) {
        super.loadState(pIDs, pProps);

        // The current id is the fallback for a missing "v" key. Bounds are refreshed once the
        // variant is resolved.
        mVariant = GameUtils.findInArrayById(
                ObjectCatalog.getInstance().groundTypes,
                pProps.getInt("v", mVariant.getId()));
        updateBounds();
    }

    @Override
    public void attach(Element pElement) {
        super.attach(pElement);

        // Copy properties
        if (pElement instanceof TrafficSign)
            setVariant(((TrafficSign)pElement).getVariantId());
    }
}
