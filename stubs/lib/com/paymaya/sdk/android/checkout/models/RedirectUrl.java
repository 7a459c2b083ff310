// Stand-in for the PayMaya SDK's RedirectUrl model (not served by any registry): only the members this app calls.
package com.paymaya.sdk.android.checkout.models;

public class RedirectUrl {

    private final String success;
    private final String failure;
    private final String cancel;

    public RedirectUrl(String success, String failure, String cancel) {
        this.success = success;
        this.failure = failure;
        this.cancel = cancel;
    }
}
