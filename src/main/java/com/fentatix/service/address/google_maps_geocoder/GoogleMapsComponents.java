/*
 * Holds the address components of one geocoding result and looks up text by component type. Each
 * public getter maps to a type tag through GoogleMapsAddressType and delegates to getValue, which
 * scans the list.
 */
package com.fentatix.service.address.google_maps_geocoder;

import com.fentatix.cloudprovider.common.StringUtils;

import java.util.List;

public class GoogleMapsComponents
{
    private List < GoogleMapsAddressComponents > address_components;
    
    public String getHouseNumber ( )
    {
        return getValue ( GoogleMapsAddressType.HOUSE_NUMBER, false );
    }// getHouseNumber
    
    public String getStreetName ( )
    {
        return getValue ( GoogleMapsAddressType.STREET, false );
    }// getStreetName
    
    public String getCity ( )
    {
        return getValue ( GoogleMapsAddressType.CITY, false );
    }// getCity
    
    public String getCounty ( )
    {
        return getValue ( GoogleMapsAddressType.COUNTY, false );
    }// getCounty
    
    public String getState ( )
    {
        return getValue ( GoogleMapsAddressType.STATE, false );
    }// getState
    
    public String getCountry ( )
    {
        return getValue ( GoogleMapsAddressType.COUNTRY, false );
    }// getCountry
    
    /**
     * Scans components in list order and uses the first whose types contain type.value. It returns
     * that component's long name, or its short name when the long name is empty or useShortName is
     * set, and returns "" when no component matches. For example, a component with long_name
     * "Bavaria", short_name "BY" and types ["administrative_area_level_1"] makes getState() return
     * "Bavaria".
     */
    private String getValue ( GoogleMapsAddressType type,
        boolean useShortName )
    {
        String result = "";
        
        for ( GoogleMapsAddressComponents component : address_components )
        {
            if ( !component.getTypes ( ).contains ( type.value ) )
            {
                continue;
            }// if
            
            result = component.getLong_name ( );
            
            if ( StringUtils.isEmpty ( result ) || useShortName )
            {
                result = component.getShort_name ( );
            }// if
            
            return result;
        }// for
        
        return result;
    }// getValue
    
    public enum GoogleMapsAddressType
    {
        HOUSE_NUMBER( "street_number" ), STREET(
            "route" ), CITY( "locality" ), COUNTY(
            "administrative_area_level_2" ), STATE(
            "administrative_area_level_1" ), COUNTRY(
            "country" );
        
        /**
         * The type tag as it appears in a component's types list.
         */
        public String value;
        
        GoogleMapsAddressType ( String value )
        {
            this.value = value;
        }// GoogleMapsAddressType
    }
}// GoogleMapsComponents
