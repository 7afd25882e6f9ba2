/*
 * Clock-style dial: on every act it reads the time of day from a WeatherCycle and rotates two hand
 * images. Each hand's pivot (its origin) is placed on the dial's centre. Layout is disabled so
 * these manual positions stay; the group takes the dial's size.
 */
package se.nornevan.software.trafficbuilder.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import se.nornevan.software.trafficbuilder.vehicle.WeatherCycle;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;

/**
 * Dial with an hour hand and a minute hand.
 */
public class Speedometer extends LayoutGroup {
    private final WeatherCycle dataSource;


    private final Actor dial;
    private final Actor primaryHand;
    private final Actor secondaryHand;

    public Speedometer(WeatherCycle cycleSource) {
        this.dataSource = cycleSource;

        setLayoutEnabled(false);

        dial = new Image(Theme.getInstance().dialTexture);
        addActor(dial);

        primaryHand = new Image(Theme.getInstance().handTexture);
        addActor(primaryHand);
        primaryHand.setHeight(10);
        // The origin sits at x 2 at the hand's top end, so rotation pivots there; subtracting the
        // origin in setPosition below puts that point on the dial's centre.
        primaryHand.setOrigin(2, primaryHand.getHeight());
        // Each hand is placed relative to the dial's centre, offset by the hand's own getOriginX() and getOriginY().
        primaryHand.setPosition(dial.getX() + dial.getWidth() / 2 - primaryHand.getOriginX(), dial.getY() + dial.getHeight() / 2 - primaryHand.getOriginY());

        secondaryHand = new Image(Theme.getInstance().handTexture);
        addActor(secondaryHand);
        secondaryHand.setHeight(20);
        secondaryHand.setOrigin(2, secondaryHand.getHeight());
        secondaryHand.setPosition(dial.getX() + dial.getWidth() / 2 - secondaryHand.getOriginX(), dial.getY() + dial.getHeight() / 2 - secondaryHand.getOriginY());

        // Sized after the hands are placed, because their positions come from the dial's own
        // bounds at its default position.
        setSize(dial.getWidth(), dial.getHeight());
    }

    @Override
    public void act (float delta) {
        super.act(delta);

        final float hour = dataSource.getHourOfDay();
        final float minute = dataSource.getFractionalMinute() / 60;

        // scene2d rotations are in degrees, counterclockwise. Hour 3 gives 90, and hour 15 gives
        // 450, the same angle. A fractional minute of 30 becomes 0.5 and gives 180 for the other
        // hand.
        primaryHand.setRotation(hour / 12 * 360);
        secondaryHand.setRotation(minute*360);
    }
}
