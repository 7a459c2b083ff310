// Stand-in for the PayMaya SDK's PayMayaCheckout (not served by any registry): opens no payment page and reports the checkout canceled.
package com.paymaya.sdk.android.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.paymaya.sdk.android.checkout.models.Checkout;

public class PayMayaCheckout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String clientKey;
    private final PayMayaCheckoutCallback callback;

    public PayMayaCheckout(String clientKey, PayMayaCheckoutCallback callback) {
        this.clientKey = clientKey;
        this.callback = callback;
    }

    /** No payment is taken here: the callback hears onCheckoutCanceled on the main thread. */
    public void execute(Activity activity, Checkout checkout) {
        handler.post(callback::onCheckoutCanceled);
    }

    /** The stand-in starts no screen, so no activity result is its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
