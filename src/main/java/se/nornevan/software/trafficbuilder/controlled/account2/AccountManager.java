/*
 * Keeps the current account's credentials and a list of saved account entries in local files,
 * handing out one shared instance built on the first getInstance call. The constructor reads the
 * id and key from the auth file, or from the game preferences when that file is absent, and builds
 * the default entry's Basic auth value from them. It then loads the saved entries and any stored
 * uid. login and selectUser change the active entry and the current User, and addEntry,
 * removeEntry and saveEntries write the entry list back as JSON. logout saves and then drops the
 * shared instance, so the next getInstance reads the files again.
 */
package se.nornevan.software.trafficbuilder.controlled.account2;

import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.rest.model.User;

public class AccountManager {

    /**
     * Its hash is what ApiService.getAuthentication sends. loadEntries leaves it set, falling back
     * to defaultEntry when nothing else matches.
     */
    private AccountEntry activeEntry;
    private static AccountManager instance;
    private User user;
    private AccountEntry defaultEntry;
    private boolean loggedIn;
    /**
     * key belongs to the default entry and is kept here because saveAuth and isAuthMissing read
     * it. uid is the 48-digit id from getOrCreateUid, or the value read back from its file.
     */
    private String key, uid;
    /**
     * True when the credentials came from the session preferences rather than the auth file. Only
     * then does saveAuth write the auth file, and the write clears the flag so later calls skip
     * it.
     */
    private boolean fromSession;

    private final List<AccountEntry> entries = new ArrayList<AccountEntry>();

    private AccountManager() {
        loggedIn = false;
        defaultEntry = new AccountEntry();

        com.badlogic.gdx.files.FileHandle handle = Gdx.files.local("trafficlanesauth");
        TrafficSettings.Preferences preferences;
        // The auth file wins over the session preferences whenever it exists.
        if (handle.exists()) {
            preferences = new TrafficSettings.Preferences(handle);
            fromSession = false;
            System.out.println(">>> Loading auth from proper auth file.");
        } else {
            preferences = TrafficSettings.getInstance().getPreferences();
            fromSession = true;
            System.out.println(">>> Loading auth from session data.");
        }

        // Missing values read as id -1 and an empty key, which isAuthMissing then reports as
        // missing auth; the hash is still computed from them.
        long id = preferences.getLong("serverassigneduserid", -1);
        key = preferences.getString("userkey", "");
        defaultEntry.setAccountId(id);
        defaultEntry.computeHash(String.valueOf(id), key);

        // Copies session credentials into the auth file on first run, but only for a real id above
        // zero; an id of -1 or 0 leaves the file unwritten.
        if (!handle.exists() && id > 0) {
            saveAuth();
        }

        // Must run after the default entry is set up, because loadEntries may make defaultEntry
        // active and overwrite its key with the stored one.
        loadEntries();

        handle = Gdx.files.local("trafficlanesuid");
        if (handle.exists()) {
            this.uid = handle.readString();
        }
    }

    /**
     * Builds the instance, and so reads all three files, on the first call after start or after
     * logout.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    /**
     * References to the old instance kept from before this call still hold the old state; only
     * getInstance returns the rebuilt one.
     */
    public void logout() {
        saveAuth();
        instance = null;
    }

    /**
     * After the first write fromSession is false, so a later call only logs; login sets the flag
     * again to force a rewrite with new credentials.
     */
    private void saveAuth() {
        if (fromSession) {
            com.badlogic.gdx.files.FileHandle handle = Gdx.files.local("trafficlanesauth");
            TrafficSettings.Preferences preferences = new TrafficSettings.Preferences(handle);
            preferences.put("serverassigneduserid", defaultEntry.getAccountId());
            preferences.put("userkey", key);
            preferences.save();
            fromSession = false;
            System.out.println(">>> Saving auth to auth file.");
        } else {
            System.out.println(">>> Skipped saving auth to prevent corruption.");
        }
    }

    /**
     * Auth counts as missing when the id is negative, such as the -1 default, or when the key is
     * blank after trimming; an id of 0 passes.
     */
    public boolean isAuthMissing() {
        return defaultEntry.getAccountId() < 0 || key.trim().length() == 0;
    }

    /**
     * Needs a prior login, selectUser or setActiveEntry; before that user is null and this throws
     * NullPointerException.
     */
    public long getUserId() {
        return user.getObjectId();
    }

    /**
     * Replaces the default entry's id and Basic auth value with the user's, then stores the user's
     * name as the entry key, which findEntry matches on. Setting fromSession makes saveAuth
     * rewrite the auth file every time.
     */
    public void login(User user) {
        loggedIn = true;
        this.user = user;
        key = user.getKey();

        defaultEntry.setAccountId(user.getObjectId());
        defaultEntry.computeHash(String.valueOf(user.getObjectId()), key);
        defaultEntry.setKey(user.getName());

        fromSession = true;
        saveAuth();
    }

    /**
     * Searches saved entries for the user's id, but a match on defaultEntry replaces any saved
     * match. If nothing matches, the old active entry stays and its key is still overwritten with
     * the user's name.
     */
    public void selectUser(User user) {
        this.user = user;

        if (activeEntry.getAccountId() != user.getObjectId()) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getAccountId() == user.getObjectId()) {
                    activeEntry = entries.get(i);
                    break;
                }
            }

            if (defaultEntry.getAccountId() == user.getObjectId()) {
                activeEntry = defaultEntry;
            }
        }

        activeEntry.setKey(user.getName());
    }

    /**
     * The hash argument only matters on the first build. Later calls, or a uid read from the file,
     * return the stored value unchanged.
     */
    public String getOrCreateUid(String hash) {
        if (uid == null) {
            // 14 digits derived from the hash, followed by 34 random digits
            Random random = new Random(hash.hashCode());
            // Seeding with hash.hashCode() makes the first 14 digits identical on every run for
            // the same hash string.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 14; i++) {
                builder.append(random.nextInt(10));
            }

            // A fresh unseeded Random makes the last 34 digits differ between runs, so two
            // installs with the same hash still get different uids.
            random = new Random();
            for (int i = 0; i < 34; i++) {
                builder.append(random.nextInt(10));
            }

            uid = builder.toString();
            com.badlogic.gdx.files.FileHandle handle = Gdx.files.local("trafficlanesuid");
            handle.writeString(uid, false);
        }

        return uid;
    }


    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void clearLoggedIn() {
        loggedIn = false;
    }

    public User getUser() {
        return user;
    }

    public AccountEntry getDefaultEntry() {
        return defaultEntry;
    }

    public List<AccountEntry> getEntries() {
        return entries;
    }

    /**
     * Each change to the list is written straight to the accounts file.
     */
    public void addEntry(AccountEntry accountEntry) {
        entries.add(accountEntry);
        saveEntries();
    }

    public void removeEntry(AccountEntry accountEntry) {
        entries.remove(accountEntry);
        saveEntries();
    }

    public AccountEntry getActiveEntry() {
        return activeEntry;
    }

    public void setActiveEntry(AccountEntry activeEntry, User user) {
        this.activeEntry = activeEntry;
        this.user = user;
    }

    /**
     * Matches by entry key, which login and selectUser set to the user's name. Saved entries are
     * checked before defaultEntry, and null comes back when neither matches.
     */
    public AccountEntry findEntry(String key) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getKey().equals(key)) {
                return entries.get(i);
            }
        }

        if (defaultEntry.getKey() != null && defaultEntry.getKey().equals(key)) {
            return defaultEntry;
        }
        return null;
    }

    /**
     * The entry whose id equals the stored active id becomes active, and the stored key goes to
     * defaultEntry. With no file, or no matching id, defaultEntry is active.
     */
    private void loadEntries() {
        com.badlogic.gdx.files.FileHandle handle = Gdx.files.local("trafficlanesaccs");
        entries.clear();
        activeEntry = null;
        if (handle.exists()) {
            String json = handle.readString();
            Gson gson = new Gson();
            AccountStore accountStore = gson.fromJson(json, AccountStore.class);
            entries.addAll(accountStore.getEntries());

            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getAccountId() == accountStore.getActiveId()) {
                    activeEntry = entries.get(i);
                    break;
                }
            }

            defaultEntry.setKey(accountStore.getKey());
        }

        if (activeEntry == null) {
            activeEntry = defaultEntry;
        }

    }

    /**
     * Stores the active entry's id, not the entry, so loadEntries finds it again by id. When
     * defaultEntry is active and absent from the list, no saved entry matches on load, so
     * defaultEntry becomes active again.
     */
    public void saveEntries() {
        AccountStore accountStore = new AccountStore();
        accountStore.setActiveId(activeEntry.getAccountId());
        accountStore.setEntries(entries);
        accountStore.setKey(defaultEntry.getKey());

        Gson gson = new Gson();
        String json = gson.toJson(accountStore);

        com.badlogic.gdx.files.FileHandle handle = Gdx.files.local("trafficlanesaccs");
        handle.writeString(json, false);
    }

    /**
     * JSON shape of the accounts file, which Gson fills and reads through its fields.
     */
    private static class AccountStore {
        private List<AccountEntry> entries;
        private long activeId;
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public long getActiveId() {
            return activeId;
        }

        public void setActiveId(long activeId) {
            this.activeId = activeId;
        }

        public List<AccountEntry> getEntries() {
            return entries;
        }

        public void setEntries(List<AccountEntry> entries) {
            this.entries = entries;
        }
    }

}
