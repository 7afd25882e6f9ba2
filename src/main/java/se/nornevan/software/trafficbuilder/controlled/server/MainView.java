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

    void applyConfig(StringCallback callback);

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


}
