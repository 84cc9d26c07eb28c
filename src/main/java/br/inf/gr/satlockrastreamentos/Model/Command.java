/*
 * Request body of a command send; Gson writes both fields, e.g.
 * {"deviceId":7,"type":"engineStop"}.
 */
package br.inf.gr.satlockrastreamentos.Model;

public class Command {

    private long deviceId;
    private String type;

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
