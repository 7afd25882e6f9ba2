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

        f(false);

        dial = new Image(Theme.getInstance().dialTexture);
        b(dial);

        primaryHand = new Image(Theme.getInstance().handTexture);
        b(primaryHand);
        primaryHand.e(10);
        primaryHand.d(2, primaryHand.l());
        // Each hand is placed relative to the dial's centre, offset by the hand's own p() and q().
        primaryHand.a(dial.i() + dial.k() / 2 - primaryHand.p(), dial.j() + dial.l() / 2 - primaryHand.q());

        secondaryHand = new Image(Theme.getInstance().handTexture);
        b(secondaryHand);
        secondaryHand.e(20);
        secondaryHand.d(2, secondaryHand.l());
        secondaryHand.a(dial.i() + dial.k() / 2 - secondaryHand.p(), dial.j() + dial.l() / 2 - secondaryHand.q());

        // The widget takes the dial's size.
        c(dial.k(), dial.l());
    }

    @Override
    public void a (float delta) {
        super.a(delta);

        final float hour = dataSource.getHourOfDay();
        // Minutes become a fraction of an hour. For example, 30 gives 0.5, which is 180 degrees.
        final float minute = dataSource.getFractionalMinute() / 60;

        // A 12-hour dial: hour 15 gives 450 degrees, the same position as hour 3.
        primaryHand.g(hour / 12 * 360);
        secondaryHand.g(minute*360);
    }
}
