package se.nornevan.software.trafficbuilder.controlled.rest.model;

/**
 * Body of the password assignment. enable turns password login on for the account.
 */
public class AccountInfo {

    private String password;
    private boolean enable;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
