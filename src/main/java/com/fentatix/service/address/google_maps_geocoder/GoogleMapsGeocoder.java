/*
 * Reverse-geocodes a Location by calling the Google Maps geocoding web service, parsing its JSON
 * with Gson into GoogleMapsResult and handing the first result to AddressMapper. Any failure along
 * the way yields null.
 */
package com.fentatix.service.address.google_maps_geocoder;

import android.location.Address;
import android.location.Location;

import com.belladati.httpclientandroidlib.client.methods.HttpGet;
import com.belladati.httpclientandroidlib.impl.client.BasicResponseHandler;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.cloud.client.HttpConnectionClient;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

public class GoogleMapsGeocoder
{
    private final static String URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=";
    
    /**
     * Performs a blocking network request on the calling thread.
     */
    public static Address getAddressFromGoogleMaps ( Location location )
    {
        // The language parameter is the default locale's language and country, e.g. "en-US". The
        // coordinates use Java's default double formatting.
        Locale locale = Locale.getDefault ( );
        // For latitude 48.1 and longitude 11.5 the query starts "latlng=48.1,11.5&sensor=false"; a
        // locale with no country, such as plain "en", adds just "language=en" with no dash.
        String url = URL + location.getLatitude ( ) + "," + location.getLongitude ( )
            + "&sensor=false&language=" + locale.getLanguage ( )
            + ( locale.getCountry ( ).isEmpty ( ) ? "" : "-" + locale.getCountry ( ) );
        String jsonResponse;
        Address address;
        HttpGet request;
        Gson gson;
        GoogleMapsResult googleMapsResult;
        
        try
        {
            request = new HttpGet ( url );
            // BasicResponseHandler returns the body as a string and throws for status codes of 300
            // and above, which the catch turns into null.
            jsonResponse = HttpConnectionClient.getHttpClient ( )
                    .execute ( request, new BasicResponseHandler ( ) );
            // The naming policy maps camelCase field names to snake_case JSON keys; the model
            // classes' fields already use snake_case, so they map unchanged.
            gson = new GsonBuilder ( )
                    .setFieldNamingPolicy ( FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES )
                    .create ( );
            googleMapsResult = gson.fromJson ( jsonResponse, GoogleMapsResult.class );
            address = AddressMapper.map ( googleMapsResult, location );
        }
        catch ( Exception e )
        {
            // Network, HTTP and JSON errors all end here and return null with a warning.
            address = null;
            L.log ( AppPart.UNDEFINED,
                    LogLevel.WARNING,
                    GoogleMapsGeocoder.class,
                    "getAddressFromGoogleMaps()",
                    e.getMessage ( ) );
        }// catch
        
        return address;
    }// getAddressFromGoogleMaps
}// GoogleMapsGeocoder
