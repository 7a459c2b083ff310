package com.rensanix.loong.module.order.directions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.rensanix.loong.http.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Routes for the order maps: the Directions API URL between two points, a task that downloads the
 * route and decodes its overview polyline, and the hand-over to Google Maps navigation.
 */
public class DirectionsHelper {

    private static final String DIRECTIONS_URL = "https://maps.googleapis.com/maps/api/directions/json";

    /**
     * Driving route from origin to dest. The "loong.server" setting of ApiClient applies here too.
     */
    public static String getDirectionsUrl(LatLng origin, LatLng dest) {
        String url = DIRECTIONS_URL + "?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + dest.latitude + "," + dest.longitude + "&mode=driving";
        return ApiClient.serverUrl(url);
    }

    /**
     * Opens turn-by-turn navigation to the given point in Google Maps, or in whatever handles the
     * URI when Google Maps is not installed.
     */
    public static void launchGoogleNavigation(Activity activity, String lat, String lon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lon));
        intent.setPackage("com.google.android.apps.maps");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        activity.startActivity(intent);
    }

    /**
     * Downloads one route (execute(url)) off the main thread; points holds the decoded route once
     * it has finished, empty when the download or the reply failed.
     */
    public static class RouteDownloadTask extends AsyncTask<String, Void, List<LatLng>> {

        public List<LatLng> points = new ArrayList<>();

        @Override
        protected List<LatLng> doInBackground(String... urls) {
            try {
                Request request = new Request.Builder().url(urls[0]).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    JSONArray routes = new JSONObject(response.body().string()).getJSONArray("routes");
                    if (routes.length() > 0) {
                        return decodePolyline(routes.getJSONObject(0)
                                .getJSONObject("overview_polyline").getString("points"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<LatLng> result) {
            points = result;
        }
    }

    // Encoded polyline format of the Directions API: 5-bit chunks per value, deltas in 1e-5 degrees.
    static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> poly = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] result = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int value = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                result[k] = (value & 1) != 0 ? ~(value >> 1) : (value >> 1);
            }
            lat += result[0];
            lng += result[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
