/*
 * Builds the app-wide Retrofit API once at startup and exposes it through a static instance, so
 * screens and models can reach the same ApiService.
 */
package com.rallerex.witkeyhelp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.rallerex.witkeyhelp.model.ApiService;

import retrofit2.Retrofit;

public class MyAPP extends Application {

    /**
     * Set in onCreate, so getInstance returns null only before the application object is created.
     */
    private static MyAPP instance;
    private ApiService api;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Posting callbacks through a main-looper Handler runs every Retrofit callback on the UI
        // thread, so callers can touch views directly.
        api = new Retrofit.Builder().baseUrl(getString(R.string.base_url)).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(ApiService.class);
    }

    public static MyAPP getInstance() {
        return instance;
    }

    public ApiService getApi() {
        return api;
    }
}
