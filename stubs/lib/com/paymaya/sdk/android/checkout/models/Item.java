// Stand-in for the PayMaya SDK's Item model (not served by any registry): only the members this app calls.
package com.paymaya.sdk.android.checkout.models;

public class Item {

    private final String name;
    private final int quantity;
    private final TotalAmount totalAmount;

    public Item(String name, int quantity, TotalAmount totalAmount) {
        this.name = name;
        this.quantity = quantity;
        this.totalAmount = totalAmount;
    }
}
