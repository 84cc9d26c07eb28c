/*
 * Groups the row types of the report replies. Gson fills each nested class from one element of a
 * reply array, and Route reuses every field of Position.
 */
package br.inf.gr.satlockrastreamentos.Model;

/**
 * Rows of the server's reports. Times stay the server's strings.
 */
public class Report {

    public static class Route extends Position {
    }

    public static class Summary {

        private long deviceId;
        private double distance;
    }

    public static class Trip {

        private long deviceId;
        private String startTime;
        private String endTime;
    }

    /** A stop spans the same fields as a trip. */
    public static class Stops extends Trip {
    }

    /**
     * Matches rows such as {"deviceId":2,"type":"ignitionOff"}.
     */
    public static class DeviceEvent {

        private long deviceId;
        private String type;
        private String serverTime;
    }
}
