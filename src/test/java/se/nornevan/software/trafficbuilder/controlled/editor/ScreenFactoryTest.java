package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.connect.MapEditorFixture;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

/**
 * Every entry of ScreenFactory builds its own screen class, once the game has opened a map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreenFactoryTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
        TrafficSettings.getInstance().setTutsEnabled(false);
    }

    @AfterClass
    public static void stopGdx() {
        ScreenFactory.getInstance().dispose();
        app.exit();
    }

    @Test
    public void everyEntryBuildsItsScreen() throws Exception {
        MapEditorFixture.onGdx(() -> {
            new Level(GameMode.UNLIMITED);
            Field typesField = ScreenFactory.class.getDeclaredField("types");
            typesField.setAccessible(true);
            for (Object type : (Object[]) typesField.get(ScreenFactory.getInstance())) {
                Class<?> enumClass = type.getClass().isEnum() ? type.getClass() : type.getClass().getSuperclass();
                Field classField = enumClass.getDeclaredField("type");
                classField.setAccessible(true);
                @SuppressWarnings("unchecked")
                Class<? extends BaseScreen> screenClass = (Class<? extends BaseScreen>) classField.get(type);
                assertSame(type.toString(), screenClass, ScreenFactory.getInstance().get(screenClass).getClass());
            }
            return null;
        });
    }
}
