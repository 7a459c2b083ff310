/*
 * Wraps an OkHttp response body so that reading its source() reports byte progress. A null body or
 * listener fails at once with IllegalArgumentException.
 */
package com.rensanix.loong.module.mine.service.progress;

import okhttp3.ResponseBody;

public class ProgressBodies {
    public static ResponseBody wrap(ResponseBody responseBody, ThrottledProgressListener progressListener) {
        if (responseBody == null) {
            throw new IllegalArgumentException("responseBody == null");
        }
        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener == null");
        }
        return new ProgressResponseBody(responseBody, progressListener);
    }
}
