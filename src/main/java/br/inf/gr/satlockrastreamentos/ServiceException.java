/*
 * A checked exception that carries only a message.
 */
package br.inf.gr.satlockrastreamentos;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
