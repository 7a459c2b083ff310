package com.dorbetor;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs the payment request that IPayIHActivity posts. The request text carries the merchant's
 * MerchantKey; the signature is an HMAC-SHA256 of the whole text under that key, appended as
 * "&Signature=<hex>". encode turns the signed bytes into URL-safe Base64 for the "key" field.
 */
public class PayloadSigner {

	public byte[] sign(String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(merchantKey(data).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return (data + "&Signature=" + hex).getBytes(StandardCharsets.UTF_8);
	}

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	// value of "MerchantKey=" in the request text; empty when absent
	private static String merchantKey(String data) {
		for (String pair : data.split("&")) {
			if (pair.startsWith("MerchantKey=")) {
				return pair.substring("MerchantKey=".length());
			}
		}
		return "";
	}
}
