/*
 * Wraps an asynchronous OkHttp GET in an RxJava Observable that emits the full response body as
 * one byte array and then completes. Each subscription starts its own request on the instance's
 * single client, and the callbacks, and so the subscriber's notifications, run on OkHttp's
 * dispatcher threads. A network or body-read failure ends the stream with onError, while a non-2xx
 * response emits nothing and just completes.
 */
package com.rensanix.loong.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;

public class FileDownloader {

    private OkHttpClient client = new OkHttpClient();

    public Observable<byte[]> fetchBytes(String url){
        return Observable.create(new Observable.OnSubscribe<byte[]>() {

            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {
                // The subscription is checked once, before the request is enqueued.
                if (subscriber.isUnsubscribed()){
                    return;
                }
                final Request request = new Request.Builder()
                        .url(url).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call okCall, IOException e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onResponse(Call okCall, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            byte[] bytes;
                            try {
                                bytes = response.body().bytes();
                            } catch (IOException e) {
                                subscriber.onError(e);
                                // Returning here keeps onCompleted from following onError.
                                return;
                            }
                            if (bytes != null) {
                                subscriber.onNext(bytes);
                            }
                        } else {
                            // On a non-2xx status the body is closed to release the connection,
                            // and no error is signalled.
                            response.body().close();
                        }
                        subscriber.onCompleted();
                    }
                });

            }

        });
    }
}
