package se.nornevan.software.trafficbuilder.controlled.rest.model;

/**
 * A code sent by the client: a typed command or a report such as the language. Field names are
 * the JSON keys.
 */
public class ClientCode {

    private String code;
    private String deviceid;
    private String clientid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }
}
