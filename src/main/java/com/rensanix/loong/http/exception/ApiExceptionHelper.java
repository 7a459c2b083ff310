/*
 * Turns any Throwable into an ApiException with a numeric code and a localized message read from
 * the App string resources. HTTP 401 and HTTP 410 responses get their own codes and messages, and
 * every other failure shares the server exception text.
 */
package com.rensanix.loong.http.exception;

import android.text.TextUtils;

import com.rensanix.loong.App;
import com.rensanix.loong.R;

import retrofit2.adapter.rxjava.HttpException;

public class ApiExceptionHelper {

    public static ApiException toApiException(Throwable throwable) {
        ApiException exception;
        if (throwable instanceof HttpException) {
            // The test works on the exception text, and any message containing "HTTP 401" counts,
            // so the exact-equality check matches nothing extra.
            if (TextUtils.equals("HTTP 401 Unauthorized", throwable.getMessage()) || throwable.getMessage().contains("HTTP 401")){
                exception = new ApiException(throwable, 401);
                exception.message = App.getInstance().getString(R.string.unlogin);
            } else if (TextUtils.equals("HTTP 410 Gone", throwable.getMessage()) || throwable.getMessage().contains("HTTP 410")){
                exception = new ApiException(throwable, 410);
                exception.message = App.getInstance().getString(R.string.account_login_other_platform);
            }else {
                // Any other HTTP status becomes 1004; a throwable that is not an HttpException
                // gets 1000 below, and both show the server exception text.
                exception = new ApiException(throwable, 1004);
                exception.message = App.getInstance().getString(R.string.server_exception);
            }
        } else {
            exception = new ApiException(throwable, 1000);
            exception.message = App.getInstance().getString(R.string.server_exception);
        }
        return exception;
    }

}
