// Stand-in for the old Places API's Places (only androidx builds are served): clients that connect at once, answering from the places of the backend stand-in's seed.
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class Places {

    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<Api.ApiOptions.NoOptions>(
            "Places.GEO_DATA_API", new ClientBuilder(), new Api.ClientKey<LocalClient>());

    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = new Api<Api.ApiOptions.NoOptions>(
            "Places.PLACE_DETECTION_API", new ClientBuilder(), new Api.ClientKey<LocalClient>());

    public static final GeoDataApi GeoDataApi = new LocalGeoDataApi();

    // The places searches and look-ups can find: those of the backend stand-in's seed (its shops,
    // as its nearbysearch/json reads them), when that seed is on the class path.
    private static final List<Entry> PLACES = seedPlaces();

    private Places() {
    }

    private static List<Entry> seedPlaces() {
        List<Entry> places = new ArrayList<Entry>();
        InputStream in = Places.class.getResourceAsStream("/server/seed.json");
        // Without the seed on the class path, every look-up and search finds nothing, yet still
        // reports success.
        if (in == null) {
            return places;
        }
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("sellers")) {
            JsonObject s = element.getAsJsonObject();
            places.add(new Entry(s.get("id").getAsString(), s.get("sellerName").getAsString(), s.get("location").getAsString(),
                    new LatLng(s.get("lat").getAsDouble(), s.get("lon").getAsDouble())));
        }
        return places;
    }

    private static final class Entry implements Place, AutocompletePrediction {

        private final String placeId;
        private final String name;
        private final String address;
        private final LatLng latLng;

        Entry(String placeId, String name, String address, LatLng latLng) {
            this.placeId = placeId;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        /**
         * matchStyle is ignored, so the text carries no highlight spans; the Places API applies
         * that style to the parts that match the query.
         */
        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return name;
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return address;
        }
    }

    private static final class LocalGeoDataApi implements GeoDataApi {

        @Override
        public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
            List<Entry> found = new ArrayList<Entry>();
            for (String placeId : placeIds) {
                for (Entry entry : PLACES) {
                    if (entry.placeId.equals(placeId)) {
                        found.add(entry);
                        break;
                    }
                }
            }
            // The result is complete at once and no request is sent; the Places API answers
            // through Google Play services.
            return PendingResults.immediatePendingResult(new PlaceBuffer(Status.RESULT_SUCCESS, found), client);
        }

        // Places whose name or address holds the query, ignoring case; bounds and filter are not applied.
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
                String query, LatLngBounds bounds, AutocompleteFilter filter) {
            String wanted = query.toLowerCase(Locale.ROOT);
            List<Entry> found = new ArrayList<Entry>();
            for (Entry entry : PLACES) {
                if (entry.name.toLowerCase(Locale.ROOT).contains(wanted)
                        || entry.address.toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.add(entry);
                }
            }
            return PendingResults.immediatePendingResult(
                    new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, found), client);
        }
    }

    private static final class ClientBuilder extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {

        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new LocalClient(looper, callbacks);
        }
    }

    // Needs no service: reports the binding, then the connection, on the GoogleApiClient's looper,
    // in the order GoogleApiClient expects them.
    private static final class LocalClient implements Api.Client {

        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks callbacks;
        private volatile boolean connecting;
        private volatile boolean connected;

        LocalClient(Looper looper, GoogleApiClient.ConnectionCallbacks callbacks) {
            this.handler = new Handler(looper);
            this.callbacks = callbacks;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks progress) {
            connecting = true;
            handler.post(() -> progress.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS)));
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(() -> {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                callbacks.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connecting = false;
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks signOutCallbacks) {
            signOutCallbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
