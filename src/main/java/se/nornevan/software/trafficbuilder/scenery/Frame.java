/*
 * Static scenery block drawn as a box: four walls whose corners close a 182 by 54 rectangle around
 * the object's position, one wider top piece, and four shadows. Drawing is split over two passes,
 * with the walls drawn in drawShadow and the shadows in drawEffects. update keeps a fixed-size
 * bounding box around the current position, while animation and play state are ignored.
 */
package se.nornevan.software.trafficbuilder.scenery;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.gamemode.RenderContext;
import se.nornevan.software.trafficbuilder.model.entity.Scene;
import se.nornevan.software.trafficbuilder.model.entity.Vehicle;
import se.nornevan.software.trafficbuilder.model.Bounds;

public class Frame extends Vehicle {

    public Frame(Scene scene) {
        super(scene);

        // Each side ends where the next begins, going (-91,27) to (91,27) to (91,-27) to (-91,-27)
        // and back, so the four walls enclose the footprint without gaps.
        setSides(new Side[]{
                new Side(Theme.getInstance().frameLongSide, Theme.getInstance().frameLongSideShade,
                        -91, 27, 91, 27, 21),
                new Side(Theme.getInstance().frameShortSide, Theme.getInstance().frameShortSideShade,
                        91, 27, 91, -27, 21),
                new Side(Theme.getInstance().frameLongSide, Theme.getInstance().frameLongSideShade,
                        91, -27, -91, -27, 21),
                new Side(Theme.getInstance().frameShortSide, Theme.getInstance().frameShortSideShade,
                        -91, -27, -91, 27, 21)
        });

        // The top spans x from -113 to 113, so it reaches 22 units past each short wall.
        setTops(new Top[] {
                new Top(Theme.getInstance().frameTop, Theme.getInstance().frameTopShade, -113, -27, 113, 27, 21)
        });

        setShadows(new Shadow[] { new Shadow(), new Shadow(), new Shadow(), new Shadow() });
        setRenderMask(24);
    }

    @Override
    public void animate(float time) {
    }


    @Override
    public void update() {
        super.update();

        // Recomputed on every update from the current position, so a frame at (100, 50) gets a 400
        // by 400 box spanning x -100..300 and y -150..250.
        mBoundingBox.setBounds(getX() - 200, getY() - 200, 400, 400);
    }

    @Override
    public void drawShadow(RenderContext context) {
        context.prepareSprites();

        drawSides(context);
    }

    @Override
    public void drawEffects(RenderContext context) {
        context.prepareShadows();

        drawShadows(context);
    }


    @Override
    public Bounds getBounds() {
        return mBoundingBox;
    }

    @Override
    public void setPlaying(boolean playing) {
    }

}
