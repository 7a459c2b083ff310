// Stand-in for the PayMaya SDK's TotalAmount model (not served by any registry): only the members this app calls.
package com.paymaya.sdk.android.checkout.models;

import java.math.BigDecimal;

public class TotalAmount {

    private final BigDecimal value;
    private final String currency;

    public TotalAmount(BigDecimal value, String currency) {
        this.value = value;
        this.currency = currency;
    }
}
