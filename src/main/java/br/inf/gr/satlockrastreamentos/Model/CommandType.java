/*
 * One command type that the server lists for a device, read by Gson.
 */
package br.inf.gr.satlockrastreamentos.Model;

public class CommandType {

    private String type;

    public String getType() {
        return type;
    }
}
