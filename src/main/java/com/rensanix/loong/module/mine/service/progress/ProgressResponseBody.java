/*
 * Passes the wrapped body's content type and length through unchanged. When a listener is set,
 * source() returns a counting source built on the body's stream, with contentLength as the total
 * (-1 if unknown).
 */
package com.rensanix.loong.module.mine.service.progress;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {
    private final ResponseBody     responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.listener = progressListener;
    }
    @Override public MediaType contentType() { return responseBody.contentType(); }
    @Override public long contentLength()      { return responseBody.contentLength(); }
    /**
     * Closes only the source made by source() and logs any error. If source() was never called,
     * nothing is closed here.
     */
    @Override public void close()
    {
        if (bufferedSource != null) {
            try {
                bufferedSource.close();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override public BufferedSource source()
    {
        if (listener == null)
			{ return responseBody.source(); }
			// Each call builds a new counting chain and keeps it for close.
			bufferedSource= Okio.buffer(Okio.source(new ProgressInputStream(responseBody.source().inputStream(), listener, contentLength())));
			return bufferedSource;
    }
}
