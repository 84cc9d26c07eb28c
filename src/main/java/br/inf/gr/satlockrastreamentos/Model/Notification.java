/*
 * A notification setting as Gson reads it from the server's JSON.
 */
package br.inf.gr.satlockrastreamentos.Model;

public class Notification {

    private long id;
    private String type;
    private long userId;
    private boolean web;
}
