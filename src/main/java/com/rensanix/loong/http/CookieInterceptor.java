package com.rensanix.loong.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.rensanix.loong.App;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {

            String cookieTemp = "";
            // A fresh set for each response means saving replaces any stored cookies instead of
            // merging them.
            HashSet<String> cookieBuffer = new HashSet<>();
            List<String> cookies = originalResponse.headers("Set-Cookie");
            for (String header : cookies) {
                // This keeps text through the first ';': "tokenKey=abc; Path=/" gives
                // "tokenKey=abc;". With no ';', indexOf is -1 and the result is "".
                cookieTemp = header.substring(0,header.indexOf(";")+1);
                if (cookieTemp.contains("tokenKey")){
                    cookieBuffer.add(cookieTemp);
                    SharedPreferences.Editor cookiePrefs = App.getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
                    cookiePrefs.putStringSet("cookie", cookieBuffer);
                    // commit writes synchronously on the calling network thread.
                    cookiePrefs.commit();
                }
            }
        }
        return originalResponse;
    }
}
