/*
 * A tracker as the server's JSON describes it. Gson fills the private fields by name, and the
 * class has no setters.
 */
package br.inf.gr.satlockrastreamentos.Model;

import java.util.Map;

public class Device {

    private long id;
    private String name;
    private String phone;
    private String model;
    /** Holds the tracker's SMS password under "password". */
    private Map<String, String> attributes;

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getModel() {
        return model;
    }

    /**
     * Null when the server's JSON has no attributes object, since Gson leaves missing fields
     * unset.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    /** The device list shows the name. */
    @Override
    public String toString() {
        return name;
    }
}
