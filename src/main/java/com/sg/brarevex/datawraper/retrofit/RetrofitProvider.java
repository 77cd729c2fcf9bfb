/*
 * Builds and caches two Retrofit instances that turn service interfaces into HTTP clients: one for
 * the consent server and one for the ad server. Both share one OkHttpClient with 60-second connect
 * and read timeouts and a body-level logging interceptor. Both decode JSON with Gson and deliver
 * callbacks through a main-looper Handler. Each base URL is read from a system property, with a
 * built-in default, only when its instance is first built. A property must therefore be set before
 * the first create call to take effect.
 */
package com.sg.brarevex.datawraper.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class RetrofitProvider {

    /** System properties that point the consent and ad servers elsewhere (e.g. at this machine). */
    public static final String CONSENT_BASE_URL_KEY = "brarevex.consentBaseUrl";
    public static final String ADS_BASE_URL_KEY = "brarevex.adsBaseUrl";


    private static HttpLoggingInterceptor loggingInterceptor;
    private static Retrofit retrofit = null;
    private static OkHttpClient okHttpClient;
    private static Retrofit adRetrofit = null;
    /** Callbacks run on the main thread, as Retrofit does by itself on a device. */
    private static final Executor mainThreadExecutor = command -> new Handler(Looper.getMainLooper()).post(command);

    static {
        // Each formatted log line is passed to this lambda, which does nothing with it.
        loggingInterceptor = new HttpLoggingInterceptor(s -> {
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * Each call makes a new proxy for the interface, but the Retrofit behind it is built once and
     * then reused.
     */
    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().create(serviceClass);
    }


    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().create(serviceClass);
    }



    /**
     * Cached after the first build, so later changes to the consent property are not seen.
     */
    private static Retrofit getRetrofitForConsent() {
        if (retrofit != null)
            return retrofit;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(System.getProperty(CONSENT_BASE_URL_KEY, "http://consent.example:8081/"));
        builder.client(getHttpClient());
        builder.callbackExecutor(mainThreadExecutor);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
        return retrofit;
    }

    private static Retrofit getAdRetrofit() {
        if (adRetrofit != null)
            return adRetrofit;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(System.getProperty(ADS_BASE_URL_KEY, "http://ads.example/"));
        builder.client(getHttpClient());
        builder.callbackExecutor(mainThreadExecutor);
        builder.addConverterFactory(GsonConverterFactory.create());
        adRetrofit = builder.build();
        return adRetrofit;
    }

    private static Retrofit getRetrofit() {
        if (retrofit != null)
            return retrofit;
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(System.getProperty(ADS_BASE_URL_KEY, "http://ads.example/"));
        builder.client(getHttpClient());
        builder.callbackExecutor(mainThreadExecutor);
        builder.addConverterFactory(GsonConverterFactory.create());
        retrofit = builder.build();
        return retrofit;
    }

    /**
     * Built on first use and handed to both Retrofit builders, so they share one connection pool,
     * one set of timeouts and one interceptor.
     */
    private static OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        return okHttpClient;
    }
}
