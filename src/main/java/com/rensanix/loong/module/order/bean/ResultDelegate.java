/*
 * Receives the payment library's result callbacks and turns each one into three static strings on
 * OrderPayActivity: payDescription, pendingResultInfo and payTitle. Because that state is static
 * and shared, whichever callback runs last decides what is stored. payTitle is built as one
 * "Label\t= value" line per argument, joined by "\n".
 */
package com.rensanix.loong.module.order.bean;

import com.dorbetor.PaymentResultDelegate;
import com.rensanix.loong.module.order.ui.OrderPayActivity;

import java.io.Serializable;

public class ResultDelegate implements PaymentResultDelegate, Serializable {

	/**
	 * Fixed so the serialized form stays stable across builds. The class has no instance fields,
	 * so only its identity is written.
	 */
	private static final long serialVersionUID = 10001L;

	/**
	 * transId is received here but not put into payTitle.
	 */
	@Override
	public void onConnectionError(String merchantCode, String transId,
								  String refNo, String amount, String remark, String language,
								  String country) {
		// All three fields are overwritten together, which replaces anything an earlier callback
		// left.
		OrderPayActivity.payDescription = "CONNECTION ERROR";
		OrderPayActivity.pendingResultInfo = "The transaction has been cancelled.";
		OrderPayActivity.payTitle = "Merchant Code\t= " + merchantCode + "\n"
				+ "RefNo\t\t= " + refNo + "\n" + "Amount\t= "
				+ amount + "\n" + "Remark\t= " + remark + "\n" + "Language\t= "
				+ language + "\n" + "Country\t= " + country + "\n"
				+ "ErrDesc\t= Had connection error while connecting to IPay server";
	}

	@Override
	public void onPaymentCanceled(String transId, String refNo,
								  String amount, String remark, String errDesc, String ccName,
								  String ccNo, String sBankName, String sCountry) {
		OrderPayActivity.payDescription = "CANCELED";
		OrderPayActivity.pendingResultInfo = "The transaction has been cancelled.";
		OrderPayActivity.payTitle = "TransId\t= " + transId + "\n"
				+ "RefNo\t\t= " + refNo + "\n" + "Amount\t= "
				+ amount + "\n" + "Remark\t= " + remark + "\n" + "ErrDesc\t= "
				+ errDesc + "\n" + "CCName\t= " + ccName + "\n" + "CCNo\t= "
				+ ccNo + "\n" + "S_bankname\t= " + sBankName + "\n"
				+ "S_country\t= " + sCountry;

	}

	/**
	 * pendingResultInfo takes errDesc exactly as given, so a null errDesc stays null there. Inside
	 * payTitle, string concatenation prints the same null as "ErrDesc\t= null".
	 */
	@Override
	public void onPaymentFailed(String transId, String refNo, String amount,
								String remark, String errDesc, String ccName, String ccNo,
								String sBankName, String sCountry) {
		OrderPayActivity.payDescription = "FAILURE";
		OrderPayActivity.pendingResultInfo = errDesc;
				OrderPayActivity.payTitle = "TransId\t= " + transId + "\n"
						+ "RefNo\t\t= " + refNo + "\n" + "Amount\t= "
						+ amount + "\n" + "Remark\t= " + remark + "\n" + "ErrDesc\t= "
						+ errDesc + "\n" + "CCName\t= " + ccName + "\n" + "CCNo\t= "
						+ ccNo + "\n" + "S_bankname\t= " + sBankName + "\n"
						+ "S_country\t= " + sCountry;
	}

	/**
	 * Same layout as the cancel and fail texts, except that the AuthCode line takes the place of
	 * ErrDesc.
	 */
	@Override
	public void onPaymentSucceeded(String transId, String refNo, String amount,
								   String remark, String authCode, String ccName, String ccNo,
								   String sBankName, String sCountry) {
		OrderPayActivity.payDescription = "SUCCESS";
		OrderPayActivity.pendingResultInfo = "You have successfully completed your transaction.";
		OrderPayActivity.payTitle = "TransId\t= " + transId + "\n"
				+ "RefNo\t\t= " + refNo + "\n" + "Amount\t= "
				+ amount + "\n" + "Remark\t= " + remark + "\n" + "AuthCode\t= "
				+ authCode + "\n" + "CCName\t= " + ccName + "\n" + "CCNo\t= "
				+ ccNo + "\n" + "S_bankname\t= " + sBankName + "\n"
				+ "S_country\t= " + sCountry;
	}

	@Override
	public void onRequeryResult(String merchantCode, String refNo,
								String amount, String result) {
		OrderPayActivity.payDescription = "Requery Result";
		// Set to an empty string rather than null, so readers can use it without a null check.
		OrderPayActivity.pendingResultInfo = "";
		OrderPayActivity.payTitle = "MerchantCode\t= " + merchantCode + "\n"
				+ "RefNo\t\t= " + refNo + "\n" + "Amount\t= "
				+ amount + "\n" + "Result\t= " + result;
	}
}
