/*
 * Plain data holder for a message text and a down flag; msg stays null and down stays false until
 * set.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class DiagnosticMsg {

    private String msg;
    private boolean down;

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
