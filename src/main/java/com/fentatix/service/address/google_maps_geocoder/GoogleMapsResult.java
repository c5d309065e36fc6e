/*
 * Top-level geocoding response as parsed by Gson. It gives access to the first entry of its
 * results list and throws a plain Exception when that list is null or empty.
 */
package com.fentatix.service.address.google_maps_geocoder;

import java.util.List;

public class GoogleMapsResult
{
    private List < GoogleMapsComponents > results;
    
    public GoogleMapsComponents getGoogleMapAddress ( ) throws Exception
    {
        if ( results == null || results.isEmpty ( ) )
        {
            throw new Exception ( );
        }
        
        return results.get ( 0 );
    }// getGoogleMapAddress
}// GoogleMapsResult
