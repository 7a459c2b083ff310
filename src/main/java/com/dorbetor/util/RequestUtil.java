package com.dorbetor.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestUtil {

	/*
	 * Range of the allocated ID numbers [1...16777215] (3 bytes)
	 */
	private static final AtomicInteger counter = new AtomicInteger(1);

	/**
	 * Returns the current value and advances the counter with compare-and-set, retrying if another
	 * thread got there first. After 16777215 (0xFFFFFF) the next value is 1, so 0 is never
	 * returned.
	 */
	public static int nextRequestId() {
		for (;;) {
			int result = counter.get();
			int newValue = result + 1;
			if (newValue > 0xFFFFFF)
				newValue = 1;
			if (counter.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	/**
	 * BASE64 decoder
	 *
	 * @param key
	 *            The BASE64 encoded key
	 * @return The decoded string
	 */
	public static final String base64Decode(String key)
			throws UnsupportedEncodingException {
		// Malformed input makes Base64.decode throw IllegalArgumentException rather than return
		// null.
		byte[] base64Bits = Base64.decode(key, Base64.DEFAULT);
		if (base64Bits != null) {
			return new String(base64Bits, "UTF-8");
		} else {
			return "";
		}
	}

}
