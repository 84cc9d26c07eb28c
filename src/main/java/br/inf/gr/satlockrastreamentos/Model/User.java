/*
 * The user carried in the login reply, read by Gson.
 */
package br.inf.gr.satlockrastreamentos.Model;

public class User {

    private long id;
    private String email;
}
