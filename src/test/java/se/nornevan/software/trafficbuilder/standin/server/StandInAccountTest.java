package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.rest.CapacityHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.HighscoreHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.UserHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.WebServer;
import se.nornevan.software.trafficbuilder.controlled.rest.model.AccountInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.HighscoreUploadData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.MapScoreInfo;
import se.nornevan.software.trafficbuilder.controlled.rest.model.OtherUser;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;

/**
 * Accounts, follows, highscores and the server settings through the stand-in (jobs 17 and 22,
 * and what LoginScreen reads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StandInAccountTest {

    private StandIn standIn;
    private UserHandler users;

    @Before
    public void start() throws Exception {
        standIn = new StandIn();
        users = standIn.rest(UserHandler.class);
    }

    @After
    public void stop() {
        standIn.stop();
    }

    @Test
    public void registerLoginRenameAndLogInWithPassword() {
        String auth = standIn.register();
        // A freshly registered account has no maps yet.
        User user = StandIn.call(cb -> users.loginUser(auth, new LoginData(), cb));
        assertEquals(0, user.getMaps());

        User rename = new User();
        rename.setName("Builder");
        StandIn.<Response>call(cb -> users.updateUser(auth, rename, cb));
        AccountInfo password = new AccountInfo();
        password.setPassword("secret");
        password.setEnable(true);
        // After this, the account can also log in with the name set just above and this password.
        StandIn.<Response>call(cb -> users.assignPassword(auth, password, cb));

        // Logging in with name and password instead of id and key must reach the same user.
        User again = StandIn.call(cb -> users.loginUser(BasicAuth.encodeBasicAuth("Builder", "secret"), new LoginData(), cb));
        assertEquals(user.getObjectId(), again.getObjectId());
        assertTrue(again.isPasswordable());
        // A password login marks the account passwordable and hands back no key.
        assertNull(again.getKey());
    }

    @Test
    public void unknownAuthorizationGetsUnauthorized() {
        // A real user exists, yet a made-up id and key must get status 401, not a network error.
        standIn.register();
        assertEquals(401, StandIn.<User>status(cb -> users.loginUser(BasicAuth.encodeBasicAuth("1", "wrong"), new LoginData(), cb)));
    }

    @Test
    public void followAndUnfollowCountFollowers() {
        String fan = standIn.register();
        String author = standIn.register();
        // The author's id comes from logging in with its Authorization.
        long authorId = StandIn.<User>call(cb -> users.loginUser(author, new LoginData(), cb)).getObjectId();

        StandIn.<Response>call(cb -> users.followAuthor(fan, authorId, true, cb));
        OtherUser seen = StandIn.call(cb -> users.getUserInfo(fan, authorId, cb));
        assertTrue(seen.isFollowing());
        // One follow counts one follower, and the unfollow below brings it back to 0.
        assertEquals(1, seen.getFollowers());

        StandIn.<Response>call(cb -> users.followAuthor(fan, authorId, false, cb));
        seen = StandIn.call(cb -> users.getUserInfo(fan, authorId, cb));
        assertFalse(seen.isFollowing());
        assertEquals(0, seen.getFollowers());
    }

    @Test
    public void highscoresRankTheBestScorePerUser() {
        String first = standIn.register();
        String second = standIn.register();
        HighscoreHandler highscores = standIn.rest(HighscoreHandler.class);
        HighscoreUploadData low = new HighscoreUploadData();
        low.setScore(100);
        HighscoreUploadData high = new HighscoreUploadData();
        high.setScore(250);

        // Both users score on map 7: the first user 250, then the second 100. The answer to the
        // second upload lists both, with 250 on top and the second user's own row at 2.
        StandIn.<MapScoreInfo>call(cb -> highscores.registerScore(first, 7, high, cb));
        MapScoreInfo info = StandIn.call(cb -> highscores.registerScore(second, 7, low, cb));
        assertEquals(2, info.getTop().size());
        assertEquals(250, info.getTop().get(0).getScore());
        assertEquals(2, info.getMine().getRow());
    }

    @Test
    public void serverDataAndCapacityForLoginScreen() {
        ServerData data = StandIn.call(cb -> standIn.web(WebServer.class).getServerData(cb));
        assertFalse(data.isServerDown());
        // LoginScreen needs a positive map limit from the capacity endpoint.
        assertTrue(StandIn.<se.nornevan.software.trafficbuilder.controlled.rest.model.Capacity>call(
                cb -> standIn.rest(CapacityHandler.class).getCapacity(cb)).getMaxMaps() > 0);
        // getIsBlockedDevice takes no callback, so it runs synchronously on this thread.
        assertEquals("", standIn.web(WebServer.class).getIsBlockedDevice("device").getDeviceid());
    }
}
