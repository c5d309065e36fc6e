/*
 * Holds one address component of a geocoding result as filled by Gson: its long and short text and
 * the type tags used to match it.
 */
package com.fentatix.service.address.google_maps_geocoder;

import java.util.List;

public class GoogleMapsAddressComponents
{
    private String long_name, short_name;
    private List < String > types;
    
    public final String getLong_name ( )
    {
        return long_name;
    }
    
    public final String getShort_name ( )
    {
        return short_name;
    }
    
    public final List < String > getTypes ( )
    {
        return types;
    }
}// GoogleMapsAddressComponents
