/*
 * Plain data holder pairing a device id with a message text; it has no checks, and either field
 * stays null unless set.
 */
package se.nornevan.software.trafficbuilder.controlled.rest.model;

public class DeviceBlock {

    private String deviceid;
    private String msg;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
