// Stand-in for the PayMaya SDK's Buyer model (not served by any registry): only the members this app calls.
package com.paymaya.sdk.android.checkout.models;

public class Buyer {

    private final String firstName;
    private final String middleName;
    private final String lastName;

    public Buyer(String firstName, String middleName, String lastName) {
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
    }
}
