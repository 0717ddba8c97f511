/*
 * Keeps one Retrofit-built Api for the process, with Gson reading replies and callbacks delivered
 * on the main thread through the main executor. Each getInstance call compares the stored "url"
 * preference with the url the current client was built from, and builds a new client whenever they
 * differ.
 */
package com.ralsarix.eld.api;

import android.content.Context;

import androidx.core.content.ContextCompat;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClint {
    private static RetrofitClint instance;
    /**
     * Kept only to detect a change of the stored url.
     */
    private final String url;
    private final Api api;

    private RetrofitClint(Context context, String url) {
        this.url = url;
        api = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
                .create(Api.class);
    }

    // The base url comes from the provisioning QR; a new one gets a new client.
    public static synchronized RetrofitClint getInstance(Context context) {
        // Gives "" when no url is stored; Retrofit's baseUrl throws IllegalArgumentException for
        // an empty url or one not ending in "/".
        String url = context.getSharedPreferences("phoneStatus", Context.MODE_PRIVATE).getString("url", "");
        if (instance == null || !instance.url.equals(url)) {
            // The application context is stored so the client does not hold on to the activity or
            // service that asked for it.
            instance = new RetrofitClint(context.getApplicationContext(), url);
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
