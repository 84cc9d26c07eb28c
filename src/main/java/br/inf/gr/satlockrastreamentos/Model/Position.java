/*
 * One reported position of a device, filled from JSON by Gson.
 */
package br.inf.gr.satlockrastreamentos.Model;

public class Position {

    private long id;
    private long deviceId;
    private double latitude;
    private double longitude;
}
