/*
 * Creates one WebService when the process starts and keeps it for every screen. All calls
 * therefore share one OkHttp client and its in-memory cookie store, so the session cookie from
 * login is sent on later calls until the process ends. Replies are posted to the main looper so
 * that callbacks may touch views.
 */
package br.inf.gr.satlockrastreamentos;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.net.CookieManager;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's WebService: its client keeps the session cookie that login sets, and replies
 * reach the callbacks on the main thread.
 */
public class MainApplication extends Application {

    private WebService service;

    @Override
    public void onCreate() {
        super.onCreate();
        Handler mainThread = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_url))
                .client(new OkHttpClient.Builder().cookieJar(new JavaNetCookieJar(new CookieManager())).build())
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebService.class);
    }

    public WebService getService() {
        return service;
    }
}
