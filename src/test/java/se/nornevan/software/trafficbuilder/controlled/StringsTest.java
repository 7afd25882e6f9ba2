package se.nornevan.software.trafficbuilder.controlled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import se.nornevan.software.trafficbuilder.model.entity.Scene;

/**
 * Reads the texts of assets/strings.txt through libGDX's headless backend, in the language the
 * settings start with (English).
 */
public class StringsTest {

    private static HeadlessApplication app;

    @BeforeClass
    public static void startGdx() {
        app = new HeadlessApplication(new ApplicationAdapter() {});
    }

    @AfterClass
    public static void stopGdx() {
        Strings.getInstance().dispose();
        app.exit();
    }

    @Test
    public void knownKeyGivesItsText() {
        // A key in the file gives its text.
        assertEquals("OK", Strings.get("mm_ok"));
    }

    @Test
    public void formatKeyTakesItsArgument() {
        // The text has one placeholder, which String.format fills.
        assertEquals("An unexpected error occurred: IOException - disk full",
                String.format(Strings.get("err_unknown"), "IOException - disk full"));
    }

    @Test
    public void everyMapElementHasItsName() {
        for (Scene type : Scene.values()) {
            // The check is that no name still starts with the key prefix. Since an unknown key
            // comes back as the key itself, this shows each element's key was found.
            assertFalse(type.name(), type.getName().startsWith("el_"));
        }
    }

    @Test
    public void unknownKeyGivesTheKeyItself() {
        // A key that is not in the file comes back unchanged.
        assertEquals("no_such_key", Strings.get("no_such_key"));
    }
}
