package br.inf.gr.satlockrastreamentos.Model;

/** The server's reply to a notification setting. */
public class SetNotification extends Notification {
}
