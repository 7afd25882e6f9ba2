package se.nornevan.software.trafficbuilder.controlled.server;

import com.badlogic.gdx.Input;

import se.nornevan.software.trafficbuilder.controlled.browse.BrowseMapEntry;

/**
 * UI operations the server layer calls. The entry methods take an Input.TextInputListener type, display strings and a
 * list position.
 */
public interface MainView {

    void pause();

    void addEntry(Input.TextInputListener type, String name, String date, String status, int position);

    void showMessage(String message);

    default void applyConfig(StringCallback callback) { fetchPushToken(callback); }

    void reset();

    void removeEntry(Input.TextInputListener type, String name, String date, String status, int position);

    void showError(String errorMessage);

    int getSelectedIndex();

    boolean hasItem(String item);

    void updateEntry(Input.TextInputListener type, String name, String date, String status, int i);

    void start();

    void refresh();

    BrowseMapEntry getStats();

    /**
     * Single-method callback taken by applyConfig.
     */
    interface StringCallback {
        void onCalled(String value);

    }

    void loadAds(ServerConfig adsData, Listener listener);

    void showServerConfig(int rev, ServerConfig adsData);

    void resume();

    String getUserKey();

    /** Requests the push token; the callback receives it, or null when it could not be had. */
    void fetchPushToken(StringCallback callback);

    // The names the game calls, each joined to the entry above that does it.
    default void showTextInput(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) { addEntry(listener, title, initial, hint, maxLength); }

    default void showPasswordInput(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) { updateEntry(listener, title, initial, hint, maxLength); }

    default void showMultiLineInput(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) { removeEntry(listener, title, initial, hint, maxLength); }

    default void showTextAreaInput(Input.TextInputListener listener, String title, String initial, String hint, int maxLength) { removeEntry(listener, title, initial, hint, maxLength); }

    default void showToast(String text) { showError(text); }

    default void showBlockedMessage(String text) { showError(text); }

    default void openUrl(String url) { showMessage(url); }

    default void openStorePage() { reset(); }

    default void openDownloadPage() { reset(); }

    default void openUpdatePage() { reset(); }

    default void openUpdate() { reset(); }

    default boolean sendBugReport(String text) { return hasItem(text); }

    default String getDeviceId() { return getUserKey(); }

    default String getKey() { return getUserKey(); }

    default void hideKeyboard() { pause(); }

    default void setAdConfig(int platform, ServerConfig config) { showServerConfig(platform, config); }

    default void showAd(ServerConfig config, Listener listener) { loadAds(config, listener); }

    default void showBanner() { refresh(); }

    default void hideBanner() { start(); }

    default void showConsent() { resume(); }

    default int getTopInset() { return getSelectedIndex(); }

    /** Pixel height kept free for the banner, taken off the screen height for the UI scale. */
    default int getHeight() { return getSelectedIndex(); }

    default BrowseMapEntry getPendingBrowseEntry() { return getStats(); }

    /** Closes a text entry dialog that is still open. */
    void closeDialog();

}
