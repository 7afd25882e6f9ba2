/*
 * Runs AndroidLauncher under Robolectric and checks what it does for the game: its layout, text
 * entry dialogs, toasts, started intents, push notifications, ads, back handling and permission
 * requests. Most tests launch the activity first, which sets Gdx.app and gives ErrorReporter the
 * view the tests then call. Work the launcher posts to the main looper runs only when a test idles
 * the looper, and work handed back to the game runs only through runGameFrame, so tests idle,
 * click, idle and run a frame in that order before asserting. The push tests set up the messaging
 * service alone, without launching.
 */
package se.nornevan.software.trafficbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.Manifest;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.nordenor.android.sdk.nativeads.view.SmartBannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.model.ServerData;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.Listener;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.controlled.server.ServerConfig;

/** AndroidLauncher's jobs under Robolectric, the game's Android host here. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    /**
     * Only create is run, not start or resume; idling the main looper afterwards runs whatever
     * create posted, so the view and layout exist before any assertion.
     */
    private AndroidLauncher launch(Intent intent) {
        AndroidLauncher activity = (intent == null ? Robolectric.buildActivity(AndroidLauncher.class)
                : Robolectric.buildActivity(AndroidLauncher.class, intent)).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainView view() {
        // Non-null only after a launch, as the first test asserts, so every test that uses it
        // launches first.
        return ErrorReporter.getInstance().getView();
    }

    /** Runs what was posted to the game, as its frame loop would (the GL thread never draws here). */
    private static void runGameFrame() {
        // The cast holds only after a launch, when Gdx.app is the launcher itself.
        Array<Runnable> posted = ((AndroidApplication) Gdx.app).getRunnables();
        List<Runnable> toRun = new ArrayList<>();
        // The runnables are copied and the array cleared under the array's own lock, then run
        // outside it, so a runnable that posts more work adds to the emptied array instead of the
        // one being walked.
        synchronized (posted) {
            for (Runnable r : posted) toRun.add(r);
            posted.clear();
        }
        for (Runnable r : toRun) r.run();
    }

    /**
     * Records what the game side receives; text stays null unless input is called, which the
     * cancel test relies on.
     */
    private static class Entry implements Input.TextInputListener {
        String text;
        boolean canceled;

        @Override
        public void input(String text) {
            this.text = text;
        }

        @Override
        public void canceled() {
            canceled = true;
        }
    }

    private static EditText entryField(AlertDialog dialog) {
        // The entry field sits in the dialog's custom area, either as its first child or as the
        // first child of a wrapping group; both layouts are accepted.
        View found = dialog.getWindow().getDecorView().findViewById(android.R.id.custom);
        ViewGroup custom = (ViewGroup) found;
        return (EditText) (custom.getChildAt(0) instanceof EditText ? custom.getChildAt(0)
                : ((ViewGroup) custom.getChildAt(0)).getChildAt(0));
    }

    private static AlertDialog shownDialog() {
        // Idles first because the dialog is opened by a posted task, then takes the most recent
        // dialog and insists it is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void onCreateBuildsTheGameViewInsideItsLayout() {
        AndroidLauncher activity = launch(null);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The content frame holds exactly one child, the launcher's RelativeLayout, with the GL
        // surface as its first child.
        assertEquals(1, content.getChildCount());
        RelativeLayout container = (RelativeLayout) content.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof GLSurfaceView);
        // Identity, not equality: the launcher itself is the libGDX application, which
        // runGameFrame's cast depends on.
        assertTrue(Gdx.app == activity);
        assertNotNull(view());
    }

    @Test
    public void singleLineEntryHandsTheTextCutToItsMaximum() {
        launch(null);
        Entry entry = new Entry();
        // Maximum length 5 with an empty initial text; the eight characters typed below come back
        // as the first five, abcde.
        view().showTextInput(entry, "Name", "", "hint", 5);
        AlertDialog dialog = shownDialog();
        EditText field = entryField(dialog);
        // Single-line means the multi-line flag bit is clear in the input type.
        assertEquals(0, field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        field.setText("abcdefgh");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects run on the main looper first, then the answer reaches the listener
        // when the game's posted work is run.
        shadowOf(Looper.getMainLooper()).idle();
        runGameFrame();
        assertEquals("abcde", entry.text);
        assertFalse(entry.canceled);
    }

    @Test
    public void passwordEntryIsMaskedAndHandsTheText() {
        launch(null);
        Entry entry = new Entry();
        view().showPasswordInput(entry, "Password", "", "", 4);
        AlertDialog dialog = shownDialog();
        EditText field = entryField(dialog);
        // Masked both by the transformation method and by the password variation bits; six typed
        // characters with a maximum of 4 arrive as secr.
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runGameFrame();
        assertEquals("secr", entry.text);
    }

    @Test
    public void cancelReportsACancel() {
        launch(null);
        Entry entry = new Entry();
        // The initial text x is not delivered on cancel, so text stays null and only canceled is
        // set.
        view().showTextInput(entry, "Name", "x", "", 10);
        AlertDialog dialog = shownDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runGameFrame();
        assertTrue(entry.canceled);
        assertNull(entry.text);
    }

    @Test
    public void showErrorShowsAToast() {
        launch(null);
        view().showError("Something failed");
        // The toast is raised by a posted task, so the looper is idled before reading the latest
        // toast's text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Something failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showMessageOpensTheLink() {
        AndroidLauncher activity = launch(null);
        view().showMessage("https://example.org/maps");
        // showMessage starts a view intent at once with the given link as its data; no idle is
        // needed here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/maps", started.getDataString());
    }

    @Test
    public void launchIntentReachesGetStatsOnce() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Both extras are strings; mapId 42 comes back as a long in the pending browse entry,
        // while no stats are loaded yet.
        intent.putExtra("type", "3");
        intent.putExtra("mapId", "42");
        launch(intent);
        BrowseMapEntry entry = view().getPendingBrowseEntry();
        assertNotNull(entry);
        assertEquals(42L, entry.getMapId());
        assertNull(view().getStats());
    }

    private static RemoteMessage message(String type) {
        // Builds a message from a bundle of string data; passing null as type leaves that key
        // mapped to null.
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("mapId", "42");
        data.putString("title", "New map");
        data.putString("body", "A map was shared");
        return new RemoteMessage(data);
    }

    @Test
    public void pushOfTypeThreePostsOnTheMapChannel() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Type 3 posts one notification on the ch_map channel, titled with the message's title
        // field.
        service.onMessageReceived(message("3"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("ch_map", posted.get(0).getChannelId());
        assertEquals("New map", shadowOf(posted.get(0)).getContentTitle());
    }

    @Test
    public void pushOfUnknownTypePostsNothing() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // An unknown numeric type, 9, posts nothing.
        service.onMessageReceived(message("9"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void pushWithoutANumericTypePostsNothing() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Neither a null type nor a non-numeric one posts anything, and neither call throws.
        service.onMessageReceived(message(null));
        service.onMessageReceived(message("map"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void pushTokenReachesTheGamesCallback() {
        launch(null);
        final String[] token = new String[1];
        // The token comes back through the callback after the looper is idled, and must be a
        // non-empty string.
        view().applyConfig(new MainView.StringCallback() {
            @Override
            public void onCalled(String value) {
                token[0] = value;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(token[0]);
        assertFalse(token[0].isEmpty());
    }

    @Test
    public void multiLineEntryTakesSeveralLines() {
        launch(null);
        Entry entry = new Entry();
        // Multi-line input sets the multi-line flag, shows at least 5 lines and keeps the newline
        // in the delivered text; its 22 characters stay under the maximum of 100.
        view().showMultiLineInput(entry, "Description", "", "hint", 100);
        AlertDialog dialog = shownDialog();
        EditText field = entryField(dialog);
        assertEquals(InputType.TYPE_TEXT_FLAG_MULTI_LINE, field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        assertEquals(5, field.getMinLines());
        field.setText("first line\nsecond line");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runGameFrame();
        assertEquals("first line\nsecond line", entry.text);
    }

    @Test
    public void bugReportOpensAMailWithTheReport() {
        AndroidLauncher activity = launch(null);
        // the main menu's report comes after the start has logged the player in
        User user = new User();
        // Logging in first gives the report its player; the body then starts with Id: and keeps
        // the description's line break.
        user.setObjectId(17);
        user.setKey("key");
        AccountManager.getInstance().login(user);
        // sendBugReport returns true and starts a mail intent: SENDTO with a mailto address and
        // the game's version in the subject.
        assertTrue(view().sendBugReport("It crashed\nafter loading"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("mailto", started.getData().getScheme());
        assertTrue(started.getStringExtra(Intent.EXTRA_SUBJECT).contains(String.valueOf(TrafficSettings.getVersion())));
        String body = started.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith("Id: "));
        assertTrue(body, body.contains("It crashed\nafter loading"));
    }

    /**
     * Looks at the container's direct children only; a view nested deeper is not found.
     */
    private static boolean holds(ViewGroup container, Class<?> type) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void bannerAndInterstitialWithNoFillLetTheGameGoOn() {
        AndroidLauncher activity = launch(null);
        ViewGroup container = (ViewGroup) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A one-element array, so the anonymous listener can count completions.
        final int[] completed = new int[1];
        Listener done = new Listener() {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        };

        // the fallback config, as the game sets it when the server is down: a banner of platform 0
        view().setAdConfig(0, new ServerConfig("ca-app-pub-0000000000000000/0000000000", 10));
        // After idling, the platform 0 banner is an AdView in the container and the view reports a
        // positive height; hiding it removes the AdView and brings the height back to 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holds(container, AdView.class));
        assertTrue(view().getHeight() > 0);
        // With no config, showAd calls the listener straight away, before any looper work.
        view().showAd(null, done);
        assertEquals(1, completed[0]);
        view().hideBanner();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holds(container, AdView.class));
        assertEquals(0, view().getHeight());

        // while hidden, the server's config picks platform 1 with interstitials; shown again, its
        // banner finds no fill, is dropped after the one failure allowed, and the next platform is
        // tried 30 s later
        ServerData data = new Gson().fromJson("{maxAdFailures: 1, epomAdUnit1: 'b1', epomServer: 'http://127.0.0.1:9/',"
                + " epomInterAdUnit1: 'i1', epomInterEnabledV101: true, epomInterTime: 60000, epomRefresh: 30,"
                + " platformFrom1: 0}", ServerData.class);
        // Gson reads the fields into ServerData, which is wrapped in a ServerConfig and used for
        // platform 1 by both the banner and the interstitial below.
        ServerConfig config = new ServerConfig(data);
        view().setAdConfig(1, config);
        view().showBanner();
        // runOneTask runs only the first posted task, so the banner is caught after it is added
        // but before its failure is handled; the following idle runs the rest and it is gone.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(holds(container, SmartBannerAdView.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(holds(container, SmartBannerAdView.class));
        // The next scheduled task's remaining time is measured against the looper's clock; idle
        // runs only tasks already due, so the delayed retry is still waiting.
        assertEquals(30_000L, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());

        // the interstitial found no fill either: the game's wait for it still ends, once
        view().showAd(config, done);
        // Counted right after showAd and again after idling: a second call from the failed
        // interstitial would make it 3.
        assertEquals(2, completed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, completed[0]);
    }

    @Test
    public void backReachesTheGamesScreen() throws Exception {
        AndroidLauncher activity = launch(null);
        // Headless GL, files and audio are put in place before game.create runs.
        Gdx.gl = Gdx.gl20 = HeadlessGdx.gl();
        // the platform's asset and sound files are read through file descriptors this JVM keeps
        // closed: the game's assets from the class path and silent sound instead, as on the desktop
        Gdx.files = new HeadlessFiles();
        Gdx.audio = new MockAudio();
        // Reads the launcher's trafficGame field through GameDriver, the game the activity hosts.
        TrafficBuilderGame game = GameDriver.field(activity, AndroidLauncher.class, "trafficGame");
        game.create();
        // Back does not finish the activity by itself; the game handles it in its next frame, and
        // the finish that follows runs once the looper is idled.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        runGameFrame();
        shadowOf(Looper.getMainLooper()).idle();
        // back on the first screen leaves the game
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onCreateAsksForMissingPermissionsAndForConsent() {
        // Logs are cleared first, so the consent check below sees only this test's entries.
        ShadowLog.clear();
        AndroidLauncher activity = launch(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // Request code 1, asking for phone state and external storage writing, in that order.
        assertEquals(1, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // Once both are granted, a second launch requests no permissions.
        assertNull(shadowOf(launch(null)).getLastRequestedPermission());

        // from the settings: the consent form is loaded; the stand-in has none and the code's listener hears so
        view().showConsent();
        shadowOf(Looper.getMainLooper()).idle();
        // The consent form fails to load here, and the failure reaches the launcher's listener,
        // seen through its log tag.
        assertTrue(ShadowLog.getLogsForTag("ST_TL3").toString().contains("onConsentFormError"));
    }
}
