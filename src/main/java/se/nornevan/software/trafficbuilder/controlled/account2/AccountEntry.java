package se.nornevan.software.trafficbuilder.controlled.account2;

import se.nornevan.software.trafficbuilder.codec.BasicAuth;

/**
 * Stored account. AccountManager puts the user name in key, and setKey never changes hash.
 */
public class AccountEntry {

    private long accountId;
    private String key;
    private String hash;

    public String getHash() {
        return hash;
    }

    /**
     * The name and key arguments here are unrelated to the key field.
     */
    public void computeHash(String name, String key) {
        hash = BasicAuth.encodeBasicAuth(name, key);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
}
