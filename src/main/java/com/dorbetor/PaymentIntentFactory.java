package com.dorbetor;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the Intent that starts IPayIHActivity, carrying the extras it reads: the payment, the
 * result delegate and the payment method (0 payment page, 1 wallet page).
 */
public class PaymentIntentFactory {

	private static final PaymentIntentFactory INSTANCE = new PaymentIntentFactory();

	private PaymentIntentFactory() {
	}

	public static PaymentIntentFactory getInstance() {
		return INSTANCE;
	}

	public Intent createIntent(IPayIHPayment payment, Activity activity,
			PaymentResultDelegate resultDelegate, int method) {
		Intent intent = new Intent(activity, IPayIHActivity.class);
		intent.putExtra("com.dorbetor.android.IPAY_PAYMENT", payment);
		intent.putExtra("com.paypal.android.RESULT_DELEGATE", resultDelegate);
		intent.putExtra("com.dorbetor.android.IPAY_METHOD", method);
		return intent;
	}
}
