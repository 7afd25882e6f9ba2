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
import com.badlogic.gdx.utils.Array;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.server.ErrorReporter;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;

/** AndroidLauncher's jobs under Robolectric, the game's Android host here. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    private AndroidLauncher launch(Intent intent) {
        AndroidLauncher activity = (intent == null ? Robolectric.buildActivity(AndroidLauncher.class)
                : Robolectric.buildActivity(AndroidLauncher.class, intent)).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainView view() {
        return ErrorReporter.getInstance().getView();
    }

    /** Runs what was posted to the game, as its frame loop would (the GL thread never draws here). */
    private static void runGameFrame() {
        Array<Runnable> posted = ((AndroidApplication) Gdx.app).getRunnables();
        List<Runnable> toRun = new ArrayList<>();
        synchronized (posted) {
            for (Runnable r : posted) toRun.add(r);
            posted.clear();
        }
        for (Runnable r : toRun) r.run();
    }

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
        View found = dialog.getWindow().getDecorView().findViewById(android.R.id.custom);
        ViewGroup custom = (ViewGroup) found;
        return (EditText) (custom.getChildAt(0) instanceof EditText ? custom.getChildAt(0)
                : ((ViewGroup) custom.getChildAt(0)).getChildAt(0));
    }

    private static AlertDialog shownDialog() {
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
        assertEquals(1, content.getChildCount());
        RelativeLayout container = (RelativeLayout) content.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(Gdx.app == activity);
        assertNotNull(view());
    }

    @Test
    public void singleLineEntryHandsTheTextCutToItsMaximum() {
        launch(null);
        Entry entry = new Entry();
        view().showTextInput(entry, "Name", "", "hint", 5);
        AlertDialog dialog = shownDialog();
        EditText field = entryField(dialog);
        assertEquals(0, field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        field.setText("abcdefgh");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Something failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showMessageOpensTheLink() {
        AndroidLauncher activity = launch(null);
        view().showMessage("https://example.org/maps");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/maps", started.getDataString());
    }

    @Test
    public void launchIntentReachesGetStatsOnce() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("type", "3");
        intent.putExtra("mapId", "42");
        launch(intent);
        BrowseMapEntry entry = view().getPendingBrowseEntry();
        assertNotNull(entry);
        assertEquals(42L, entry.getMapId());
        assertNull(view().getStats());
    }

    private static RemoteMessage message(String type) {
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
        service.onMessageReceived(message("9"));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void pushTokenReachesTheGamesCallback() {
        launch(null);
        final String[] token = new String[1];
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
}
