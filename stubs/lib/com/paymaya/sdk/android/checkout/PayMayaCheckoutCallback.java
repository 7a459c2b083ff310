// Stand-in for the PayMaya SDK's PayMayaCheckoutCallback (not served by any registry): only the members this app calls.
package com.paymaya.sdk.android.checkout;

public interface PayMayaCheckoutCallback {

    void onCheckoutSuccess(String checkoutInfo);

    void onCheckoutCanceled();

    void onCheckoutFailure(String errorMessage);
}
