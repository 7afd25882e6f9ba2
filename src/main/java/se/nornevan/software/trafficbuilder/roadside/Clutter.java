/*
 * Places a static street object chosen from ObjectCatalog.streetObjects. The chosen ClutterType
 * carries an id, a preview Image and the Scene used to build effects. The type starts as the first
 * catalog entry, can be switched by id through selectType, and is copied by attach. update and
 * setPlaying do nothing, so the object has no animation or playback state.
 */
package se.nornevan.software.trafficbuilder.roadside;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.ObjectCatalog;
import se.nornevan.software.trafficbuilder.model.entity.Element;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.TemplateCache;
import se.nornevan.software.trafficbuilder.lists.Identified;

public class Clutter extends Element {

    /**
     * Clutter
     */
    public static class ClutterType implements Identified {

        /** Type ID */
        private final int id;

        /** Source of created effects */
        private final Scene world;

        /** Image */
        private final Image image;

        /**
         * Builds the preview Image once and scales it by the same factor on both axes.
         */
        public ClutterType(int id, Scene world, TextureRegion texture, float scale) {
            this.id = id;
            this.world = world;
            this.image = new Image(texture);
            this.image.setScale(scale, scale);
        }

        public Image getImage() {
            return image;
        }

        @Override
        public int getId() {
            return id;
        }
    }

    /** Clutter type to use */
    private ClutterType mClutterType;

    public Clutter(Scene pScene) {
        super(pScene);
        // Every new instance starts with the first catalog entry, so the catalog must hold at
        // least one street object before any Clutter is created.
        setClutterType(ObjectCatalog.getInstance().streetObjects[0]);
    }

    @Override
    public void update(float delta) {
    }

    @Override
    public void setPlaying(boolean pIsPlaying) {
    }

    public void setClutterType(ClutterType pClutterType) {
        mClutterType = pClutterType;
    }

    public ClutterType getClutterType() {
        return mClutterType;
    }

    public void selectType(int pTypeId) {
        setClutterType(GameUtils.findInArrayById(ObjectCatalog.getInstance().streetObjects, pTypeId));
    }

    public int getTypeId() {
        return mClutterType.getId();
    }

    @Override
    public void attach(Element pElement) {
        super.attach(pElement);
        // Copy properties
        if (pElement instanceof Clutter)
            setClutterType(((Clutter)pElement).getClutterType());
    }

    public Element createEffect() {
        // The new effect is created by the type's own Scene. It then takes its properties from
        // that scene's template effect through attach.
        Element element = mClutterType.world.createEffect();
        element.attach(TemplateCache.getInstance().getTemplateEffect(mClutterType.world));
        return element;
    }
}
