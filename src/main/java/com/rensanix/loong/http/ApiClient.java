package com.rensanix.loong.http;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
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
                    .baseUrl(serverUrl(baseUrl))
                    .client(httpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            return retrofit.create(serviceClass);
    }

    /**
     * With the system property "loong.server" set (e.g. "http://127.0.0.1:8080"), scheme, host
     * and port of the base URL are swapped for it and the path is kept; unset, the URL stands.
     */
    public static String serverUrl(String baseUrl) {
        String server = System.getProperty("loong.server");
        if (server == null || server.isEmpty()) {
            return baseUrl;
        }
        HttpUrl target = HttpUrl.parse(server);
        return HttpUrl.parse(baseUrl).newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port())
                .build().toString();
    }

    private static void buildHttpClient() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.addInterceptor(new CookieInterceptor());
            builder.addInterceptor(new HeaderInterceptor());
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            httpClient = builder.build();
    }
}
