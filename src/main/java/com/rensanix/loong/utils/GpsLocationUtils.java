/*
 * Reads the device's last known position from the platform LocationManager, preferring a cached
 * GPS fix and falling back to the network provider, and turns coordinates into a place name with
 * Geocoder. Each method is static and looks up LocationManager from the passed context on every
 * call. One listener, created when the class loads, forwards each fix to the static callback if
 * one is set, and removeLocationUpdates detaches that same instance. The location lookups return
 * null when the needed permission is missing, and getNetworkLocation also returns null when the
 * network provider is off.
 */
package com.rensanix.loong.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * GPSを使用して現在地の座標と緯度経度を取得する
 */

public class GpsLocationUtils {

	/**
	 * Created once in the static block, so the instance removed by removeLocationUpdates is the
	 * one any registration would use.
	 */
	private static LocationListener locationListener;
	/**
	 * Receiver for forwarded fixes; while it is null, fixes reaching the listener are dropped.
	 */
	private static LocationCallback callback;

	/**
	 * 最後に取得した位置情報を返す。
	 * GPSプロバイダの位置が取得できない場合はNETWORKプロバイダの位置を返す。
	 * ACCESS_FINE_LOCATION権限が許可されていない場合はnullを返す。
	 *
	 * @return Location
	 */
	@SuppressWarnings("ResourceType")
	@Nullable
	public static Location getLastLocation(Context context) {
		LocationManager locationService = getLocationManager(context);
		Location location = null;
		// Fine-location permission is required here even though the fallback below only needs
		// coarse; without it neither provider is tried.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		if (locationService.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			location = locationService.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location != null) {
			return location;
		}
		// Reached when GPS is off or has no cached fix; the result can still be null.
		return getNetworkLocation(context);
	}

	public static String getLocalityName(Context context, double latitude, double longitude){
		// Addresses come back in the device's default locale, so names follow the system language.
		Geocoder gcd = new Geocoder(context, Locale.getDefault());
		List<Address> addresses = null;
		String localityName = "";
		try {
			// Asks for at most one address; an IOException is printed and the empty string is
			// returned.
			addresses = gcd.getFromLocation(latitude, longitude, 1);

			if(addresses == null || addresses.size() == 0) return "";

			localityName = addresses.get(0).getLocality();

			// Falls back to the country name when there is no locality; the result can still be
			// null if the address has neither field.
			if(TextUtils.isEmpty(localityName))
				localityName = addresses.get(0).getCountryName();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return localityName;
	}

	@SuppressWarnings("ResourceType")
	@Nullable
	public static Location getNetworkLocation(Context context) throws NullPointerException {
		LocationManager locationManager = getLocationManager(context);
		// Coarse permission is enough on this path, unlike getLastLocation.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return null;
		}
		return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public static void removeLocationUpdates(Context context) {
		if (locationListener != null) {
			LocationManager locationManager = getLocationManager(context);

			// Removal is skipped only when both permissions are denied; either one allows it.
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
					ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			locationManager.removeUpdates(locationListener);
		}
	}

	@NonNull
	private static LocationManager getLocationManager(@NonNull Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Only new fixes are forwarded; status and provider enable or disable events are ignored.
	 */
	private static class ForwardingLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (callback != null) {
				callback.onLocationReceived(location);
			}
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}
	}

	public interface LocationCallback {
		void onLocationReceived(@NonNull Location newLocation);
	}

	static {
		locationListener = new ForwardingLocationListener();
	}

	public GpsLocationUtils() {
	}

}
