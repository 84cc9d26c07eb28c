/*
 * Shows the app version for a short delay, then opens LoginUser. onCreate reads the version from
 * the package manager, displays it and starts a background thread. The thread sleeps 3.5 seconds
 * and launches the login screen unless the activity is already finishing. onPause finishes the
 * activity, so Back does not return to the splash.
 */
package br.inf.gr.satlockrastreamentos;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class SplashActivity extends AppCompatActivity {

    TextView textViewSobre;
    private String versionName;
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_entrada);

        getVersionInfo();
        textViewSobre = findViewById(R.id.textViewVersao);
        textViewSobre.setText("Versão :  " + versionName);

        // The launch happens in finally, so an interrupt shortens the wait instead of skipping the
        // login screen.
        Thread timerThread = new Thread(){
          public void run(){
            try {
              sleep(3500);

            } catch (InterruptedException e) {
              e.printStackTrace();
            }finally {
              Intent intent = new Intent(SplashActivity.this, LoginUser.class);
              if (!isFinishing()) startActivity(intent);
            }
          }
        };
         timerThread.start();

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Removes the splash once it is covered, so Back does not return to it. Once it is
        // finishing, the timer thread no longer starts LoginUser.
        finish();
    }

    /**
     * The defaults "" and -1 stay if the package lookup fails; only versionName is shown, and
     * versionCode is stored.
     */
    private void getVersionInfo(){
        versionName = "";
        versionCode = -1;

        PackageInfo packageInfo;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
