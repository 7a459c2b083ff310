package com.rensanix.loong.utils;

import rx.android.schedulers.AndroidSchedulers;
import rx.c_2;

public class RxSchedulers {

    /**
     * A new transformer is created per call, so each use gets its own type parameter T.
     */
    public static <T> c_2.c<T, T> ioToMainTransformer() {

        return new c_2.c<T, T>() {
            @Override
            public c_2<T> call(c_2<T> upstream) {
                return upstream.b(rx.f.a.b())
                        .a(AndroidSchedulers.mainThread());
            }
        };
    }
}
