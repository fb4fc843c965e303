/*
 * Adapts Retrofit's callback to IModel.AsyncCallback. On a successful response the body is read as
 * a string and handed to the subclass's getSuc. A non-2xx status or an IOException while reading
 * goes through onFailure, which reports only the fixed message given to the constructor.
 */
package com.rallerex.witkeyhelp.model.util;

import com.rallerex.witkeyhelp.model.IModel;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback implements retrofit2.Callback<ResponseBody> {

    private final IModel.AsyncCallback callback;
    private final String message;

    public Callback(IModel.AsyncCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                // The return skips the shared failure path below, so only a readable, successful
                // body reaches getSuc.
                getSuc(response.body().string());
                return;
            }
        } catch (IOException ignored) {
        }
        // The Throwable is null here, so onFailure must not rely on it; it uses only the stored
        // message.
        onFailure(call, null);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onError(message);
    }

    public abstract void getSuc(String body);
}
