/*
 * Reads the two fields only when the button is tapped, so the texts sent are the ones on screen at
 * that moment. The request goes through the one WebService held by MainApplication, whose client
 * keeps the cookie that a successful login sets, so later screens are already in session. Nothing
 * moves on until the reply arrives on the main thread.
 */
package br.inf.gr.satlockrastreamentos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import br.inf.gr.satlockrastreamentos.Model.User;

import retrofit2.Response;

/**
 * Logs in to the server, then opens MainActivity. A refused login is shown by WebServiceCallback
 * and the screen stays.
 */
public class LoginUser extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);

        final EditText email = findViewById(R.id.editTextEmail);
        final EditText password = findViewById(R.id.editTextPassword);

        findViewById(R.id.buttonLogin).setOnClickListener(v -> ((MainApplication) getApplication()).getService()
                .addSession(email.getText().toString(), password.getText().toString())
                .enqueue(new WebServiceCallback<User>(this) {
                    @Override
                    public void onSuccess(Response<User> response) {
                        startActivity(new Intent(LoginUser.this, MainActivity.class));
                        // finish() takes the login screen off the back stack, so Back from the
                        // device list leaves the app instead of returning here.
                        finish();
                    }
                }));
    }
}
