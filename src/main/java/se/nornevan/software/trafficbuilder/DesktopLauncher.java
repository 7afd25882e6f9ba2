package se.nornevan.software.trafficbuilder;

import java.awt.GraphicsEnvironment;
import java.util.UUID;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import org.apache.commons.codec.digest.DigestUtils;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.server.Listener;
import se.nornevan.software.trafficbuilder.controlled.server.MainView;
import se.nornevan.software.trafficbuilder.controlled.server.ServerConfig;

/**
 * Desktop start: LWJGL3 hosts the game, and the MainView does the platform's part with the
 * desktop's own means. Text entry uses a small Swing dialog, since LWJGL3's getTextInput does
 * nothing; messages and errors are logged; links open in the desktop's browser; there are no
 * ads, no banner and no push. The game's server is set with the system properties
 * trafficbuilder.rest and trafficbuilder.web (README).
 */
public class DesktopLauncher implements MainView {

    private JOptionPane openDialog;

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Traffic Builder");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new TrafficBuilderGame(new DesktopLauncher()), config);
    }

    // Text entry: single line, multi line and password, cut to the maximum length like the
    // Android dialog; the answer reaches the listener on the game's thread.

    @Override
    public void addEntry(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) {
        showInputDialog(listener, title, initial, maxLength, new JTextField(initial, 24));
    }

    @Override
    public void updateEntry(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) {
        showInputDialog(listener, title, initial, maxLength, new JPasswordField(initial, 24));
    }

    @Override
    public void removeEntry(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) {
        showInputDialog(listener, title, initial, maxLength, new JTextArea(initial, 5, 32));
    }

    private void showInputDialog(final Input.TextInputListener listener, final String title, final String initial,
            final int maxLength, final JTextComponent input) {
        if (GraphicsEnvironment.isHeadless()) {
            Gdx.app.error("DesktopLauncher", "No display for text entry: " + title);
            Gdx.app.postRunnable(listener::canceled);
            return;
        }
        SwingUtilities.invokeLater(() -> {
            Object field = input instanceof JTextArea ? new JScrollPane(input) : input;
            Object[] options = {Strings.get("mm_ok"), Strings.get("mm_cancel")};
            JOptionPane pane = new JOptionPane(field, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
                    null, options, options[0]);
            openDialog = pane;
            pane.createDialog(title).setVisible(true);
            openDialog = null;
            if (options[0].equals(pane.getValue())) {
                String result = input.getText();
                if (maxLength > 0 && result.length() > maxLength) {
                    result = result.substring(0, maxLength);
                }
                final String text = result;
                Gdx.app.postRunnable(() -> listener.input(text));
            } else {
                Gdx.app.postRunnable(listener::canceled);
            }
        });
    }

    @Override
    public void closeDialog() {
        SwingUtilities.invokeLater(() -> {
            JOptionPane pane = openDialog;
            if (pane != null) {
                pane.setValue(JOptionPane.CLOSED_OPTION);
            }
        });
    }

    @Override
    public void showMessage(String url) {
        if (!Gdx.net.openURI(url)) {
            Gdx.app.log("DesktopLauncher", "Link: " + url);
        }
    }

    @Override
    public void showError(String errorMessage) {
        Gdx.app.error("DesktopLauncher", errorMessage);
    }

    @Override
    public void reset() {
        // The store page: the desktop start has none.
        Gdx.app.log("DesktopLauncher", "No store page on the desktop");
    }

    @Override
    public boolean hasItem(String bugReport) {
        // A bug report goes by mail on Android; here it is logged.
        Gdx.app.error("DesktopLauncher", "Bug report: " + bugReport);
        return false;
    }

    @Override
    public String getUserKey() {
        // A key made once on this machine and kept with the game's preferences, hashed like
        // the Android device id.
        Preferences preferences = Gdx.app.getPreferences("trafficbuilder-desktop");
        String id = preferences.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.putString("deviceId", id);
            preferences.flush();
        }
        return DigestUtils.md5Hex(id).toUpperCase();
    }

    @Override
    public void fetchPushToken(StringCallback callback) {
        // No push messages on the desktop.
        callback.onCalled(null);
    }

    @Override
    public void loadAds(ServerConfig adsData, Listener listener) {
        // No ads: the game goes on at once.
        listener.onComplete();
    }

    @Override
    public void showServerConfig(int rev, ServerConfig adsData) {
    }

    @Override
    public int getSelectedIndex() {
        // No banner takes room on the desktop.
        return 0;
    }

    @Override
    public BrowseMapEntry getStats() {
        // No launch intent on the desktop.
        return null;
    }

    @Override
    public void pause() {
    }

    @Override
    public void start() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void resume() {
    }
}
