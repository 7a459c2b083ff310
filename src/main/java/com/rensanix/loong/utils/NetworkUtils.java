/*
 * Reports whether the device has an active network that is both connected and available, returning
 * false when the connectivity service or the active network info is missing.
 */
package com.rensanix.loong.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

	public static Boolean isNetworkAvailable(Context context) {
		// 本机网卡服务
		ConnectivityManager connectivityManager = (ConnectivityManager)
				context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 无法获取服务时直接返回false
		if (connectivityManager == null) {
			return false;
		}

		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		// 没有可用网卡时直接返回false
		if (info == null) {
			return false;
		}

		return info.isConnected() && info.isAvailable();
	}
}
