package com.rensanix.loong.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rensanix.loong.App;
import com.rensanix.loong.module.mine.helper.AppInfoUtils;
import com.rensanix.loong.utils.DeviceUtils;
import com.rensanix.loong.utils.PreferenceUtils;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request.Builder builder =  chain.request().newBuilder();

        // "config"/"cookie" are the same file and key that CookieInterceptor writes.
        SharedPreferences preferences = App.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
        // This is null until CookieInterceptor has saved at least one tokenKey cookie.
        HashSet<String> cookie = (HashSet<String>) preferences.getStringSet("cookie", null);
        if (cookie != null) {
            for (String coo : cookie) {
                builder.addHeader("Cookie", coo);
            }
        }

        String position = PreferenceUtils.getStringPreference("language");
        // A missing or empty language falls back to "zh".
        if (TextUtils.isEmpty(position)){
            position = "zh";
        }
        builder.header("Accept-Language", position);
        builder.header("v", AppInfoUtils.getAppVersion(App.getInstance()));
        builder.header("deviceCode", DeviceUtils.getDeviceId(App.getInstance()));
        return chain.proceed(builder.build());
    }
}
