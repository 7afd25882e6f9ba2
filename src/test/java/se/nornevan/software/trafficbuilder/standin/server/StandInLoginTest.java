package se.nornevan.software.trafficbuilder.standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import retrofit.RetrofitError;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.codec.BasicAuth;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.UserHandler;
import se.nornevan.software.trafficbuilder.controlled.rest.model.LoginData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;

/**
 * The login of LoginScreen against the stand-in (job 17): a new account is registered, its key is
 * kept by AccountManager in local storage and logs in again after a restart; and the error the
 * screens get while the server is down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StandInLoginTest {

    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private StandIn standIn;
    private UserHandler users;
    private Files previousFiles;

    @Before
    public void start() throws Exception {
        standIn = new StandIn();
        users = standIn.rest(UserHandler.class);
        // AccountManager and the settings keep their files in local storage: here a fresh folder.
        previousFiles = Gdx.files;
        Gdx.files = new FolderFiles(storage.getRoot());
    }

    @After
    public void stop() {
        AccountManager.getInstance().logout();
        TrafficSettings.getInstance().clearPreferences();
        Gdx.files = previousFiles;
        standIn.stop();
    }

    @Test
    public void registeredAccountKeepsItsKeyAndLogsInAgain() {
        AccountManager manager = AccountManager.getInstance();
        assertTrue(manager.isAuthMissing());

        // As LoginScreen does on a device without stored auth.
        User user = StandIn.call(cb -> users.registerUser(new User(), cb));
        manager.login(user);
        assertFalse(manager.isAuthMissing());
        assertTrue(manager.isLoggedIn());
        String auth = manager.getDefaultEntry().getAuthentication();
        assertEquals(BasicAuth.encodeBasicAuth(String.valueOf(user.getObjectId()), user.getKey()), auth);
        assertEquals(user.getObjectId(), StandIn.<User>call(cb -> users.loginUser(auth, new LoginData(), cb)).getObjectId());

        // A new start reads the kept key back and logs in with it.
        manager.logout();
        AccountManager restored = AccountManager.getInstance();
        assertNotSame(manager, restored);
        assertFalse(restored.isAuthMissing());
        assertEquals(user.getObjectId(), restored.getDefaultEntry().getClientId());
        assertEquals(auth, restored.getDefaultEntry().getAuthentication());
        User again = StandIn.call(cb -> users.loginUser(restored.getDefaultEntry().getAuthentication(), new LoginData(), cb));
        restored.selectUser(again);
        assertEquals(user.getObjectId(), restored.getUserId());
        assertTrue(new File(storage.getRoot(), "trafficlanesauth").exists());
    }

    @Test
    public void anAccountNameIsLookedUpBeforeAnyLogin() {
        // As LoginListener does when an account is added while the start could not log in.
        AccountManager manager = AccountManager.getInstance();
        assertNull(manager.findEntry("Builder"));
    }

    @Test
    public void serverDownGivesANetworkErrorWithoutAnswer() {
        standIn.stopServer();
        // NetworkScreen keeps NETWORK errors for its "networkdiagnos" message; LoginScreen shows
        // the server-down reason.
        RetrofitError error = StandIn.<User>error(cb -> users.registerUser(new User(), cb));
        assertEquals(RetrofitError.Kind.NETWORK, error.getKind());
        assertNull(error.getResponse());
    }

    /** Local files in one folder; the other kinds are not used here. */
    private static final class FolderFiles implements Files {
        private final File folder;

        FolderFiles(File folder) {
            this.folder = folder;
        }

        @Override
        public FileHandle getFileHandle(String path, FileType type) {
            return type == FileType.Local ? local(path) : new FileHandle(path);
        }

        @Override
        public FileHandle classpath(String path) {
            return new FileHandle(path);
        }

        @Override
        public FileHandle internal(String path) {
            return new FileHandle(path);
        }

        @Override
        public FileHandle external(String path) {
            return new FileHandle(path);
        }

        @Override
        public FileHandle absolute(String path) {
            return new FileHandle(path);
        }

        @Override
        public FileHandle local(String path) {
            return new FileHandle(new File(folder, path));
        }

        @Override
        public String getExternalStoragePath() {
            return folder.getPath();
        }

        @Override
        public boolean isExternalStorageAvailable() {
            return false;
        }

        @Override
        public String getLocalStoragePath() {
            return folder.getPath();
        }

        @Override
        public boolean isLocalStorageAvailable() {
            return true;
        }
    }
}
