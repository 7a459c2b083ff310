package com.dorbetor;

import java.io.Serializable;

/**
 * Receives the outcome of a payment made in IPayIHActivity. It travels to the activity as an
 * intent extra, so implementations must be Serializable.
 */
public interface PaymentResultDelegate extends Serializable {

	void onPaymentSucceeded(String transId, String refNo, String amount, String remark,
			String authCode, String ccName, String ccNo, String sBankName, String sCountry);

	void onPaymentFailed(String transId, String refNo, String amount, String remark,
			String errDesc, String ccName, String ccNo, String sBankName, String sCountry);

	void onPaymentCanceled(String transId, String refNo, String amount, String remark,
			String errDesc, String ccName, String ccNo, String sBankName, String sCountry);

	void onRequeryResult(String merchantCode, String refNo, String amount, String result);

	void onConnectionError(String merchantCode, String transId, String refNo, String amount,
			String remark, String language, String country);
}
