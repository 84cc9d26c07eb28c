/*
 * Sends through the platform's default SmsManager, one message per text and in list order, with no
 * sent or delivery callbacks.
 */
package br.inf.gr.satlockrastreamentos.util;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.List;

public class AlertasUteis {

    /** Sends each text to the phone as an SMS. */
    public void SendSmsEseye(Context context, String phone, List<String> commands) {
        SmsManager smsManager = SmsManager.getDefault();
        for (String command : commands) {
            smsManager.sendTextMessage(phone, null, command, null, null);
        }
    }
}
