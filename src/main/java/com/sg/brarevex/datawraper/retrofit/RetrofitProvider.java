package com.sg.brarevex.datawraper.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.b.a;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.m;

public class RetrofitProvider {


    private static okhttp3.b.a loggingInterceptor;
    private static m retrofit = null;
    private static OkHttpClient okHttpClient;
    private static m adRetrofit = null;

    static {
        loggingInterceptor = new okhttp3.b.a(s -> {
        });
        loggingInterceptor.c(a.a_2.BODY);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().d(serviceClass);
    }


    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().d(serviceClass);
    }



    private static m getRetrofitForConsent() {
        if (retrofit != null)
            return retrofit;
        m.b_2 builder = new m.b_2();
        builder.b("http://consent.example:8081/");
        builder.f(getHttpClient());
        builder.a(GsonConverterFactory.create());
        retrofit = builder.d();
        return retrofit;
    }

    private static m getAdRetrofit() {
        if (adRetrofit != null)
            return adRetrofit;
        m.b_2 builder = new m.b_2();
        builder.b("http://ads.example/");
        builder.f(getHttpClient());
        builder.a(GsonConverterFactory.create());
        adRetrofit = builder.d();
        return adRetrofit;
    }

    private static m getRetrofit() {
        if (retrofit != null)
            return retrofit;
        m.b_2 builder = new m.b_2();
        builder.b("http://ads.example/");
        builder.f(getHttpClient());
        builder.a(GsonConverterFactory.create());
        retrofit = builder.d();
        return retrofit;
    }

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
