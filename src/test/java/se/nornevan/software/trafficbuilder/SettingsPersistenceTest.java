/*
 * Checks that TrafficSettings saves to a local Preferences file and that a new instance reads it
 * back. Local files go to a temporary folder. Before and after each test the settings instance is
 * cleared, so getInstance builds a new one that loads from that folder.
 */
package se.nornevan.software.trafficbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

/**
 * Settings as the settings panels keep them: set on TrafficSettings' instance, saved to its own
 * Preferences file and read back by the next start's load. The file goes to a temporary folder.
 */
public class SettingsPersistenceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HeadlessApplication app;
    private Files files;

    /**
     * The redirect has to come before the clear, so the next load reads the empty temporary
     * folder.
     */
    @Before
    public void startGdx() {
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder.getRoot());
        // The next getInstance() loads from the temporary folder.
        TrafficSettings.getInstance().clearPreferences();
    }

    /**
     * Clearing again keeps this test's instance away from later tests. Gdx.files is restored
     * before exit.
     */
    @After
    public void stopGdx() {
        TrafficSettings.getInstance().clearPreferences();
        Gdx.files = files;
        app.exit();
    }

    @Test
    public void savedSettingsAreReadBackAtTheNextLoad() {
        TrafficSettings settings = TrafficSettings.getInstance();
        settings.setKmh(false);
        settings.setMinsBetweenAutosave(12);
        settings.setYellowBeforeRed(3);
        settings.setLeftHanded(true);
        settings.setFallbackAd("banner-2");
        settings.crashTutShown.set(true);
        settings.save();
        // save has written the named file into the temporary folder.
        assertTrue(Gdx.files.local("trafficlanes3data").exists());

        settings.clearPreferences();
        TrafficSettings loaded = TrafficSettings.getInstance();
        // The instance is a new one, so the values below come from the file, not from memory.
        assertNotSame(settings, loaded);
        assertFalse(loaded.isKmh());
        assertEquals(12, loaded.getMinsBetweenAutosave());
        assertEquals(3, loaded.getYellowBeforeRed());
        assertTrue(loaded.isLeftHanded());
        assertEquals("banner-2", loaded.getFallbackAd());
        assertTrue(loaded.crashTutShown.get());
        // A flag that was never set stays false after the round trip.
        assertFalse(loaded.classicTutShown.get());
    }

    @Test
    public void withoutAFileTheDefaultsHold() {
        // Precondition: no saved file exists, so every value below is a default.
        assertFalse(Gdx.files.local("trafficlanes3data").exists());
        TrafficSettings settings = TrafficSettings.getInstance();
        assertTrue(settings.isKmh());
        assertEquals(5, settings.getMinsBetweenAutosave());
        assertTrue(settings.isAutosaveEnabled());
        assertEquals(null, settings.getServerData());
    }
}
