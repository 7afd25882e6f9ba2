/*
 * Checks that the sound manager stops effects, loops and music once the settings panel mutes them,
 * and that a fresh manager keeps that choice. It also checks that the crossing's proximity volume
 * peaks at the view's centre. Each test gets a headless application, local files in a temporary
 * folder and cleared preferences, and Gdx.audio is swapped for a proxy whose sounds and music log
 * each play, loop and pause into played. Taps go through the panel's own ClickListeners found by
 * reflection, and settle waits out music work posted to the application thread before the log is
 * read.
 */
package se.nornevan.software.trafficbuilder.controlled.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import se.nornevan.software.trafficbuilder.HeadlessGdx;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.overlay.CoordinateMapper;
import se.nornevan.software.trafficbuilder.screens.SettingsMenu;

/**
 * Effects and music as the settings panel mutes and unmutes them (job 4). Gdx.audio is a mock under
 * the headless backend, so it is replaced by one that notes what the game plays.
 */
public class SoundManagerTest {

    /**
     * A fresh folder for each test holds the local files, so settings saved by one test are not
     * read by the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HeadlessApplication app;
    /**
     * The Files that keepLocalFilesIn returns, put back into Gdx.files in stop.
     */
    private Files files;
    /** "file method" for every play, loop and pause the game asks for. */
    private final List<String> played = new CopyOnWriteArrayList<>();

    @Before
    public void start() {
        app = HeadlessGdx.start();
        files = HeadlessGdx.keepLocalFilesIn(folder.getRoot());
        TrafficSettings.getInstance().clearPreferences();
        // Every Audio call except newSound and newMusic returns null; those two hand back logging
        // proxies for the file asked for.
        Gdx.audio = (Audio) Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("newSound")) return noting(Sound.class, (FileHandle) args[0]);
                    if (method.getName().equals("newMusic")) return noting(Music.class, (FileHandle) args[0]);
                    return null;
                });
    }

    private Object noting(Class<?> type, FileHandle file) {
        // A sound or track whose asset file does not exist fails the test as it loads, before
        // anything plays.
        assertTrue("missing " + file.path(), file.exists());
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            // Only these three calls are logged, as path and method name, for example
            // "sound/sfx/score.ogg play"; other calls such as stop or setVolume leave no entry.
            if (name.equals("play") || name.equals("loop") || name.equals("pause")) {
                played.add(file.path() + " " + name);
            }
            // A proxy may not return null for a primitive result, which would throw
            // NullPointerException, so long, boolean and float get fixed values; play and loop
            // thus return the id 1.
            Class<?> result = method.getReturnType();
            if (result == long.class) return 1L;
            if (result == boolean.class) return false;
            if (result == float.class) return 0f;
            return null;
        });
    }

    @After
    public void stop() {
        // Disposing the singleton lets the next getInstance build a new manager, as the first test
        // relies on.
        SoundManager.getInstance().dispose();
        TrafficSettings.getInstance().clearPreferences();
        Gdx.files = files;
        app.exit();
    }

    /** A tap on one of the settings panel's toggles. */
    private static void tap(SettingsMenu panel, String toggle) throws Exception {
        // The toggle is a private field of the panel, reached by name; a name that does not match
        // throws NoSuchFieldException.
        Field field = SettingsMenu.class.getDeclaredField(toggle);
        field.setAccessible(true);
        Actor button = (Actor) field.get(panel);
        for (EventListener listener : button.getListeners()) {
            // Each ClickListener on the button is fired directly with a null event at (0, 0),
            // without going through a stage.
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(null, 0, 0);
            }
        }
    }

    /** Waits for the runnables playMusic posts to the application's thread. */
    private static void settle() throws InterruptedException {
        final Object done = new Object();
        // The monitor is held before posting, and wait releases it, so the runnable cannot notify
        // before the wait begins. Runnables run in the order they were posted, so earlier posts
        // are done when this one runs, and the wait gives up after five seconds rather than hang.
        synchronized (done) {
            Gdx.app.postRunnable(() -> {
                synchronized (done) {
                    done.notify();
                }
            });
            done.wait(5000);
        }
    }

    @Test
    public void mutedFromTheSettingsPlaysNothingUntilUnmutedEvenAfterARestart() throws Exception {
        // Dropping any earlier manager makes getInstance start from the cleared preferences, where
        // sound is on.
        SoundManager.getInstance().dispose();
        SoundManager sound = SoundManager.getInstance();
        assertTrue(sound.isSoundEnabled());
        sound.playEffect(SoundManager.score);
        sound.playLoop(SoundManager.siren, 1f);
        sound.updateEffects(0.1f);
        sound.playMusic();
        settle();
        // The effect was asked for first, so it heads the log; the track comes last because it
        // starts only in the runnables that settle waits for.
        assertEquals("sound/sfx/score.ogg play", played.get(0));
        assertTrue(played.contains("sound/sfx/siren.ogg loop"));
        assertTrue(played.get(played.size() - 1).matches("sound/music/.*ogg play"));

        SettingsMenu panel = new SettingsMenu();
        panel.beforeLayout();
        tap(panel, "soundToggle");
        tap(panel, "musicToggle");
        assertFalse(sound.isSoundEnabled());
        assertFalse(sound.isMusicEnabled());
        // Muting music pauses the track that was playing.
        assertTrue(played.get(played.size() - 1).matches("sound/music/.*ogg pause"));
        played.clear();
        sound.playEffect(SoundManager.score);
        sound.playLoop(SoundManager.rain, 1f);
        sound.updateEffects(0.1f);
        sound.playMusic();
        settle();
        // While muted, the effect, the rain loop and the music all log nothing.
        assertEquals("[]", played.toString());

        // The next start reads the choice back from the settings file.
        SoundManager.getInstance().dispose();
        TrafficSettings.getInstance().clearPreferences();
        sound = SoundManager.getInstance();
        // The new manager comes up muted for both effects and music even though the preferences
        // were cleared again.
        assertFalse(sound.isSoundEnabled());
        assertFalse(sound.isMusicEnabled());

        // The same panel is laid out again before the tap; one tap on soundToggle turns effects
        // back on and leaves music muted.
        panel.beforeLayout();
        tap(panel, "soundToggle");
        assertTrue(sound.isSoundEnabled());
        sound.playEffect(SoundManager.crashLight);
        // The log was cleared after muting and nothing was logged since, so the crash effect is
        // its only entry.
        assertEquals(1, played.size());
        assertTrue(played.get(0).startsWith("sound/sfx/crash_"));
    }

    @Test
    public void crossingIsLoudestAtTheMiddleOfTheZoomedInView() throws Exception {
        // An 800 x 600 view at zoom 2: the world point (200, 150) is drawn at its middle.
        ProximityVolume crossing = ProximityVolume.getInstance();
        // Zoom 2 doubles both coordinates, so (200, 150) maps to (400, 300), the middle of the 800
        // by 600 view.
        crossing.setView(new CoordinateMapper(null) {
            @Override public float worldToScreenX(float x, float y) { return x * 2; }
            @Override public float worldToScreenY(float x, float y) { return y * 2; }
            @Override public float getViewportWidth() { return 800; }
            @Override public float getViewportHeight() { return 600; }
        });
        // The volume is reset before accumulating, so this one point alone decides it.
        crossing.resetVolume();
        crossing.accumulate(200, 150);
        // The private volume field is read by reflection; a point at the view's centre must give
        // full volume 1, within 0.001.
        Field volume = ProximityVolume.class.getDeclaredField("volume");
        volume.setAccessible(true);
        assertEquals(1f, volume.getFloat(crossing), 0.001f);
        crossing.release();
    }
}
