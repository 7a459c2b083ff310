package com.rensanix.loong.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static OkHttpClient httpClient;

    public static <T> T createService(Class<T> serviceClass) {
        // Retrofit requires a base URL ending in '/'.
        return createService(serviceClass, "https://delivery.example/waimai/");
    }

    public static <T> T createService(Class<T> serviceClass, String baseUrl) {

        // Every createService call builds a new client and overwrites the static field, so
        // services never share one.
        buildHttpClient();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(serviceClass);
    }

    private static void buildHttpClient() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.a(new CookieInterceptor());
            builder.a(new HeaderInterceptor());
            builder.a(15, TimeUnit.SECONDS);
            builder.b(15, TimeUnit.SECONDS);
            builder.c(15, TimeUnit.SECONDS);
            httpClient = builder.build();
    }
}
