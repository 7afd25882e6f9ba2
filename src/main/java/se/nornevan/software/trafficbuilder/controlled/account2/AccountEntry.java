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

    /** The Basic auth value the server takes in its Authorization header, as getHash. */
    public String getAuthentication() {
        return getHash();
    }

    /** The id the server gave the account, as getAccountId. */
    public long getClientId() {
        return getAccountId();
    }
}
