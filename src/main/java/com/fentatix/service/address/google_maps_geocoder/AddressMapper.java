/*
 * Converts geocoder data into android.location.Address objects: one overload reads the first
 * Google Maps geocoding result together with the queried Location, the other copies location text
 * fields from a PhotoMetadata. The geocoder path gives null unless a street name is found. The
 * metadata path returns an Address in every case, possibly with no fields set.
 */
package com.fentatix.service.address.google_maps_geocoder;

import android.location.Address;
import android.location.Location;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.util.Locale;

public class AddressMapper
{
    /**
     * Returns null when the response has no results or the first result has no street component;
     * otherwise fills city, street, house number, county, state and country, each an empty string
     * when that component is absent.
     */
    public static Address map ( GoogleMapsResult geocoderResult,
        Location location )
    {
        Address address = null;
        GoogleMapsComponents googleMapJSON;
        String roadName;
        
        try
        {
            googleMapJSON = geocoderResult.getGoogleMapAddress ( );
        }
        catch ( Exception e )
        {
            // getGoogleMapAddress throws when results is null or empty, so a response without any
            // match ends here with a null address.
            L.log ( AppPart.UNDEFINED,
                    LogLevel.ERROR,
                    AddressMapper.class,
                    "map()",
                    "Google Maps geocoder JSON exception!" );
            return address;
        }// catch
        
        roadName = googleMapJSON.getStreetName ( );
        
        // A result without a route component, such as one naming only a city, gives null even if
        // its other parts are present.
        if ( !StringUtils.isEmpty ( roadName ) )
        {
            String houseNumber, cityName, countyName, stateName, countryName;
            
            address = new Address ( Locale.getDefault ( ) );
            houseNumber = googleMapJSON.getHouseNumber ( );
            cityName = googleMapJSON.getCity ( );
            countyName = googleMapJSON.getCounty ( );
            stateName = googleMapJSON.getState ( );
            countryName = googleMapJSON.getCountry ( );
            address.setLocality ( cityName );
            // For street "Main Street" and number "12" the line is "Main Street 12".
            address.setAddressLine ( 0, roadName + " " + houseNumber );
            // Coordinates come from the queried location, not from the response.
            address.setLatitude ( location.getLatitude ( ) );
            address.setLongitude ( location.getLongitude ( ) );
            address.setFeatureName ( houseNumber );
            address.setThoroughfare ( roadName );
            address.setSubAdminArea ( countyName );
            address.setAdminArea ( stateName );
            address.setCountryName ( countryName );
            
        }// if
        
        return address;
    }// map
    
    public static Address map ( PhotoMetadata metadata )
    {
        String road, countryName, stateName, countyName, cityName;
        // Created before the null check, so null metadata returns an Address with no fields set
        // rather than null.
        Address address = new Address ( Locale.getDefault ( ) );
        
        if ( metadata != null )
        {
            address = new Address ( Locale.getDefault ( ) );
            road = metadata.getLocationAddress ( );
            cityName = metadata.getLocationCity ( );
            countyName = metadata.getLocationCounty ( );
            stateName = metadata.getLocationState ( );
            countryName = metadata.getLocationCountry ( );
            address.setLocality ( cityName );
            address.setAddressLine ( 0, road );
            address.setThoroughfare ( road );
            address.setSubAdminArea ( countyName );
            address.setAdminArea ( stateName );
            address.setCountryName ( countryName );
        }
        
        return address;
    }// map
}// AddressMapper
