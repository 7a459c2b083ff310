/*
 * Builds the Google Maps info window for the order detail map by filling one view with the
 * marker's title and a second line. If the marker's snippet is longer than 12 characters, that
 * line shows the snippet in two colours. Otherwise it shows the distance from the saved device
 * coordinates to the seller's coordinates. The map calls getInfoWindow or getInfoContents for each
 * marker, and both routes go through fillInfoWindow.
 */
package com.rensanix.loong.module.order.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.rensanix.loong.R;
import com.rensanix.loong.config.AppPrefs;
import com.rensanix.loong.module.order.bean.OrderDetailInfo;
import com.rensanix.loong.module.order.util.GeoDistance;
import com.rensanix.loong.utils.DoubleUtil;

public class OrderMapInfoAdapter implements GoogleMap.InfoWindowAdapter {
    private final Activity activity;
    /**
     * Inflated once with no parent and reused for every marker, so each fill overwrites whatever
     * the previous marker wrote into it.
     */
    private View infoContents;

    private OrderDetailInfo orderDetail;

    public OrderMapInfoAdapter(Activity context, OrderDetailInfo orderDetail) {
        this.activity = context;
        this.infoContents = activity.getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        this.orderDetail = orderDetail;
    }

    private void fillInfoWindow(Marker marker, View view) {
        ImageView badge = view.findViewById(R.id.badge);
        badge.setImageResource(R.mipmap.icon_order_detail_map);

        String text = marker.getTitle();
        TextView tvTitle = view.findViewById(R.id.title);
        if (text != null) {
            // The span covers the whole title, index 0 to its length, so all of the text is drawn
            // black.
            SpannableString title = new SpannableString(text);
            title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }

        // The saved coordinates are strings parsed as doubles; a null value or non-numeric text
        // makes Double.parseDouble throw before anything is drawn. The distance is computed even
        // when the snippet branch ends up being used.
        String lat = AppPrefs.getLatitude();
        String lon = AppPrefs.getLongitude();
        double distance = GeoDistance.distanceMeters(Double.parseDouble(lat), Double.parseDouble(lon), orderDetail.sellerLat, orderDetail.sellerLon);

        String snippet = marker.getSnippet();
        TextView tvSnippet = view.findViewById(R.id.snippet);
        // Only snippets longer than 12 characters are coloured: characters 0 to 9 turn magenta, 10
        // and 11 keep the default colour, and 12 onward turn blue. A 15-character snippet
        // therefore gets blue on characters 12 to 14.
        if (snippet != null && (snippet.length() > 12)) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.MAGENTA), 0, 10, 0);
            snippetText.setSpan(new ForegroundColorSpan(Color.BLUE), 12, snippet.length(), 0);
            tvSnippet.setText(snippetText);
        } else {
            // Chinese puts the distance label before the number, while other languages put the
            // number first and the "away" text after it.
            if (TextUtils.equals(AppPrefs.getLanguage(), "zh")) {
                // Distances of 1000 m or more switch to kilometres: 2500 m formats 2.5 with " km",
                // while 800 m formats 800 with " m".
                if (distance >= 1000) {
                    tvSnippet.setText(activity.getResources().getString(R.string.distance)+DoubleUtil.formatNumber(distance / 1000) + " km");
                } else {
                    tvSnippet.setText(activity.getResources().getString(R.string.distance)+DoubleUtil.formatNumber(distance) + " m");
                }
            } else {
                if (distance >= 1000) {
                    tvSnippet.setText(DoubleUtil.formatNumber(distance / 1000) + "km " + activity.getResources().getString(R.string.away));
                } else {
                    tvSnippet.setText(DoubleUtil.formatNumber(distance) + "m " + activity.getResources().getString(R.string.away));
                }
            }

        }
    }

    /**
     * getInfoWindow and getInfoContents both fill and return the same shared view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        fillInfoWindow(marker, infoContents);
        return infoContents;
    }

    @Override
    public View getInfoContents(Marker marker) {
        fillInfoWindow(marker, infoContents);
        return infoContents;
    }
}
