package se.nornevan.software.trafficbuilder.controlled.editor;

import static org.junit.Assert.assertEquals;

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
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.ClassicScreen;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.CompleteState;
import se.nornevan.software.trafficbuilder.controlled.game.level.screens.TransitionScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.BaseScreen;
import se.nornevan.software.trafficbuilder.controlled.screens.ScreenFactory;
import se.nornevan.software.trafficbuilder.gamemode.GameMode;

/**
 * Job 8: the same map played as target score, unlimited and simulator, each through the game's
 * EditController as ScreenFactory builds it. Only the target score game ends when the level's
 * time is up. Under Robolectric, as retrofit looks for Android's classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlayModesTest {

    private static HeadlessApplication app;
    private static boolean tutorials;

    @BeforeClass
    public static void startGdx() {
        app = HeadlessGdx.start();
        // Tutorials off, as in the settings, so none of them holds the game.
        tutorials = TrafficSettings.getInstance().isTutsEnabled();
        TrafficSettings.getInstance().setTutsEnabled(false);
    }

    @AfterClass
    public static void stopGdx() {
        TrafficSettings.getInstance().setTutsEnabled(tutorials);
        ScreenFactory.getInstance().dispose();
        app.exit();
    }

    /** The play screen after the level has run past its end time, or what replaced it. */
    private static Class<?> playPastTheEnd(GameMode mode) throws Exception {
        return MapEditorFixture.onGdx(() -> {
            Level level = new Level(mode);
            level.context.getMapSettings().setPlayTime(3);
            BaseScreen play = Level.screen(mode.getPlayState());
            if (level.sandbox.isActive()) {
                // A simulator map opens in the sandbox; its play button runs it.
                level.sandboxMenu().onPlay();
                level.until(play::isActive);
            }
            long end = level.context.getLevel().getTargetTime();
            level.until(() -> level.context.getClock().getTime() > end);
            BaseScreen complete = Level.screen(CompleteState.class);
            return complete.isActive() ? CompleteState.class : play.isActive() ? play.getClass() : null;
        });
    }

    @Test
    public void onlyTargetScoreEndsAtTheLevelsTime() throws Exception {
        assertEquals(CompleteState.class, playPastTheEnd(GameMode.SCORE_COUNTER));
        assertEquals(ClassicScreen.class, playPastTheEnd(GameMode.UNLIMITED));
        assertEquals(TransitionScreen.class, playPastTheEnd(GameMode.SIMULATOR));
    }
}
