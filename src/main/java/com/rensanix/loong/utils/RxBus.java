package com.rensanix.loong.utils;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * Process-wide event bus. post pushes any object into one serialized PublishProcessor, and observe
 * returns a Flowable filtered to a given type, so subscribers receive only events posted after
 * they subscribe.
 */
public class RxBus {

    private final FlowableProcessor<Object> subject = PublishProcessor.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return RxBusHolder.INSTANCE;
    }

    public <T> Flowable<T> observe(Class<T> type) {
        return subject.ofType(type);
    }

    public void post(Object object) {
        subject.onNext(object);
    }

    private static class RxBusHolder {
        /**
         * Created when RxBusHolder first loads, which happens on the first getInstance call.
         */
        private static final RxBus INSTANCE = new RxBus();
    }

}
