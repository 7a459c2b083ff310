// Stand-in for the PayMaya SDK's Checkout model (not served by any registry): only the members this app calls.
package com.paymaya.sdk.android.checkout.models;

import java.util.List;

public class Checkout {

    private final TotalAmount totalAmount;
    private final Buyer buyer;
    private final List<Item> items;
    private final String requestReferenceNumber;
    private final RedirectUrl redirectUrl;

    public Checkout(TotalAmount totalAmount, Buyer buyer, List<Item> items, String requestReferenceNumber,
            RedirectUrl redirectUrl) {
        this.totalAmount = totalAmount;
        this.buyer = buyer;
        this.items = items;
        this.requestReferenceNumber = requestReferenceNumber;
        this.redirectUrl = redirectUrl;
    }
}
