package com.dorbetor;

/**
 * Type of IPayIHActivity.paymentListener, a slot that nothing in this package fills or reads.
 */
public interface PaymentListener {
}
