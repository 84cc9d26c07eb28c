/*
 * Sits between Retrofit and the screens. Retrofit calls onResponse for any HTTP reply and
 * onFailure when the call itself fails, and subclasses supply only onSuccess. The context is kept
 * so the toast can be shown.
 */
package br.inf.gr.satlockrastreamentos;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful reply to onSuccess. A reply with an error status becomes a ServiceException
 * and, like a failed call, is shown to the user and logged.
 */
public abstract class WebServiceCallback<T> implements Callback<T> {

    private final Context context;

    public WebServiceCallback(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only a status from 200 to 299 passes. For example, 401 with the message Client Error
        // becomes "Erro 401 Client Error".
        if (response.isSuccessful()) {
            onSuccess(response);
        } else {
            onFailure(call, new ServiceException("Erro " + response.code() + " " + response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(WebServiceCallback.class.getSimpleName(), t);
        // The toast shows the throwable's message, so a status error shows its code and reason.
        Toast.makeText(context, t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
