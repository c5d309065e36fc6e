/*
 * Reverse-geocodes locations and delivers the Address to observers registered under string keys.
 * getAddress starts a ReverseGeocodingTask, which queries the platform Geocoder off the main
 * thread. When that yields nothing and a Wi-Fi or mobile network is connected, the task falls back
 * to GoogleMapsGeocoder. onPostExecute replaces a null result with a blank Address and broadcasts
 * it to every observer still reachable. The static getAddressFromLocation does the same two-step
 * lookup synchronously for callers that need a return value.
 */
package com.fentatix.service.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.service.address.google_maps_geocoder.GoogleMapsGeocoder;
import com.fentatix.sync.NetworkUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AddressService {

    /**
     * Weak values let an observer be garbage collected without unregistering, but its entry stays
     * until unregister removes the key.
     */
    private final Map<String, WeakReference<AddressObserver>> addressClients;

    public AddressService() {
        this.addressClients = new ConcurrentHashMap<>();
    }

    /**
     * Returns at once; the result reaches every observer registered at broadcast time, not just
     * the caller, and each call starts a new task, so overlapping calls broadcast separately.
     */
    public void getAddress(Location location) {
        new ReverseGeocodingTask().execute(location);
    }

    /**
     * A key that is already present keeps its original observer; registering again under the same
     * key does not replace it.
     */
    public void register(String key, AddressObserver addressClient) {
        if (!addressClients.containsKey(key)) {
            this.addressClients.put(key, new WeakReference<>(addressClient));
        }

        if (!addressClients.isEmpty()) {
            L.log(AppPart.UNDEFINED, LogLevel.DEBUG, AddressService.class, "register()", "Number of clients registered: " + addressClients.size());
        }
    }

    public void unregister(String location) {
        addressClients.remove(location);
        if (addressClients.isEmpty()) {
            L.log(AppPart.UNDEFINED, LogLevel.DEBUG, AddressService.class, "unregister()", "No more address clients requesting address!");
        }
    }

    /**
     * ConcurrentHashMap iteration is weakly consistent, so concurrent register or unregister does
     * not throw; cleared weak references are skipped.
     */
    private void broadcastAddress(Address address) {
        for (Map.Entry<String, WeakReference<AddressObserver>> entry : addressClients.entrySet()) {
            String key = entry.getKey();
            AddressObserver addressClient = entry.getValue().get();
            if (addressClient != null) {
                addressClient.onAddressAvailable(address);
                L.log(AppPart.UNDEFINED, LogLevel.DEBUG, AddressService.class, "broadcastAddress()", "Sending address " + address.getAddressLine(0) + " to: " + key + "!");
            }
        }
    }

    //Private methods

    private Address getAlternativeAddress(WeakReference<Context> mContext, Location location) {
        // Returns null without a connected Wi-Fi or mobile network, and onPostExecute then turns
        // that null into a blank address.
        Address altAddress = null;
        if (networkConnectionAvailable(mContext)) {
            altAddress = GoogleMapsGeocoder.getAddressFromGoogleMaps(location);
        }
        return altAddress;

    }

    /**
     * Only connected networks whose type name is WIFI or MOBILE (ignoring case) count; any other
     * type name leaves the result false.
     */
    private boolean networkConnectionAvailable(WeakReference<Context> mContext) {
        boolean conn = false;
        ConnectivityManager conMgr = (ConnectivityManager) mContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = conMgr.getAllNetworkInfo();
        boolean wifiConn = false;
        boolean mobileConn = false;
        for (NetworkInfo network : networks) {
            if (network.isConnected()) {
                String networkType = network.getTypeName();
                if ("WIFI".equalsIgnoreCase(networkType)) {
                    wifiConn = true;
                } else if ("MOBILE".equalsIgnoreCase(networkType)) {
                    mobileConn = true;
                }
            }
        }

        if (wifiConn || mobileConn) {
            conn = true;
        }
        return conn;
    }

    /**
     * Helper method used to obtain address data based on geo location data (latitude/longitude),
     * using the platform geocoder first and Google Maps as a fallback
     *
     * @param latitude  - latitude
     * @param longitude - longitude
     * @return Address if any (otherwise null is returned)
     */
    public static Address getAddressFromLocation(double latitude, double longitude) {
        Context appCtx = FotoInApplication.getAppContext();
        Address address = null;
        // Coordinates of exactly 0,0 count as no location, and without a network the method
        // returns null without trying either geocoder.
        if (( latitude != 0 || longitude != 0) && NetworkUtil.isNetworkAvailable(appCtx)) {
            if (Geocoder.isPresent()) {
                Geocoder gc = new Geocoder(appCtx, Locale.getDefault());
                try {
                    // Only the first match is requested; an IOException is logged and leaves
                    // address null so the fallback below runs.
                    List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
                    address = addresses != null && !addresses.isEmpty() ? addresses.get(0) : null;
                } catch (IOException e) {
                    L.log(AppPart.UNDEFINED, LogLevel.ERROR, AddressService.class, "getAddressFromLocation()", "Error fetching address: " + e.getMessage());
                }
            }

            // Runs when the platform geocoder is absent, threw an IOException or found nothing.
            if (address == null) {
                Location loc = new Location("Fotoin location");
                loc.setLatitude(latitude);
                loc.setLongitude(longitude);
                address = GoogleMapsGeocoder.getAddressFromGoogleMaps(loc);
            }
        }

        return address;
    }

    /**
     * A non-static inner class, so onPostExecute can call broadcastAddress on the enclosing
     * service.
     */
    private class ReverseGeocodingTask extends AsyncTask<Location, Void, Address> {

        /**
         * Captures the application context once; doInBackground uses it for both the Geocoder and
         * the network check.
         */
        private final WeakReference<Context> contextWeakReference;

        ReverseGeocodingTask() {
            this.contextWeakReference = new WeakReference<>(FotoInApplication.getAppContext());
        }

        @Override
        protected Address doInBackground(Location... params) {
            Location location = params[0];
            List<Address> addresses = null;
            if (Geocoder.isPresent()) {
                Geocoder gc = new Geocoder(this.contextWeakReference.get(), Locale.getDefault());
                try {
                    addresses = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    String errMsg = e.getMessage();
                    L.log(AppPart.UNDEFINED, LogLevel.ERROR, ReverseGeocodingTask.class, "doInBackground", "Geocoding failed with message: " + errMsg + "!! Try with alternative geocoder!");
                } catch (IllegalArgumentException ex) {
                    // Geocoder throws this for latitude outside -90..90 or longitude outside
                    // -180..180; catching it lets the alternative geocoder still run.
                    String errMsg = ex.getMessage();
                    L.log(AppPart.UNDEFINED, LogLevel.ERROR, ReverseGeocodingTask.class, "doInBackground", "Coordinates not valid! Geocoding failed with message: " + errMsg + "!! Try with alternative geocoder!");
                }
            }

            // A non-empty platform result wins; otherwise the alternative lookup runs on this
            // background thread, keeping its network work off the UI thread.
            return addresses != null && !addresses.isEmpty() ? addresses.get(0) : getAlternativeAddress(this.contextWeakReference, location);
        }

        @Override
        protected void onPostExecute(Address address) {
            super.onPostExecute(address);

            // Observers never receive null: a failed lookup yields the blank address with
            // coordinates 0,0.
            if (address == null) {
                address = AddressCreator.getEmptyAddress();
            }
            broadcastAddress(address);
        }

    }
}
