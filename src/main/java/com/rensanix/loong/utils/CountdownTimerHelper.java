/*
 * Bridges the platform CountDownTimer to a callback interface: every tick and the final finish are
 * forwarded to the CountdownListener stored by setListener.
 */
package com.rensanix.loong.utils;

import android.os.CountDownTimer;

public class CountdownTimerHelper extends CountDownTimer {
    CountdownListener listener;
    public CountdownTimerHelper(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
    public void setListener(CountdownListener listener){
        this.listener = listener;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // The listener is not null-checked, so setListener must run before start(), or the first
        // tick throws NullPointerException.
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinished();
    }

    public interface  CountdownListener {
        void onFinished();
        void onTick(long millisUntilFinished);
    }

}
